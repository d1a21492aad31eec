/*
 * Shows a dated heading and three images downloaded from fixed addresses, each of which can be
 * opened in a zoomable overlay. onCreateView reads the clock through hora() and dates the heading
 * today between hours 4 and 16, or tomorrow otherwise. It then calls cargar(), which opens one
 * progress dialog, queues three tagged Volley requests and closes the dialog with a 3-second
 * timer. Tapping an image copies its drawable into imgGran under a new PhotoViewAttacher, act
 * reloads all three, and cerrar hides the overlay. onDestroyView cancels the tagged requests,
 * stops the queue and dismisses the dialog.
 */
package ralrono.myapplication.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ralrono.myapplication.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import uk.co.senab.photoview.PhotoViewAttacher;

public class home_view extends Fragment {
public View vista;
public ImageView act;
public ImageView img1;
public ImageView img2;
public ImageView img3;
public TextView pronostico;
public RelativeLayout fragment;
public ImageView imgGran;
public ImageView cerrar;
RequestQueue requestQueue;
public ProgressDialog progreso;
PhotoViewAttacher photoViewAttacher;
/**
 * Day of month for tomorrow, set only in the branch that shows tomorrow's date.
 */
int diam;
    /**
     * Filled by hora(): mes is 1-based (1 to 12) and hora runs from 0 to 23.
     */
    private int dia,mes,anno,hora,minutos;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        vista=inflater.inflate(R.layout.fragment_home_view,container,false);
        img1=(ImageView) vista.findViewById(R.id.tarde);
        img2=(ImageView)vista.findViewById(R.id.noche);
        img3=(ImageView)vista.findViewById(R.id.temp);
        imgGran=(ImageView) vista.findViewById(R.id.imgGrande);
        cerrar=(ImageView)vista.findViewById(R.id.cerrar);
        fragment=(RelativeLayout)vista.findViewById(R.id.fracm);
        pronostico=(TextView)vista.findViewById(R.id.textView2);
        act=(ImageView)vista.findViewById(R.id.actualizar);
        requestQueue= Volley.newRequestQueue(getContext());

        fragment.setVisibility(View.INVISIBLE);
        hora();
            pronostico.setText("Pronóstico para hoy " + dia + "/" + mes + "/" + anno);
        // Hours 4 through 16 inclusive count as today. At 16:59 hora is 16 and the heading shows
        // today, while at 17:00 or 03:00 it shows tomorrow.
        if(hora>=4&&hora<=16) {
           pronostico.setText("Pronóstico para hoy " + dia + "/" + mes + "/" + anno);
       }else{
            // normalize() carries the day past a month's end into the next month and year.
            Time manana=new Time(Time.getCurrentTimezone());
            // mes-1 turns the 1-based month back into Time's 0-based month, and dia+1 may pass the
            // month's length: day 31 of a 31-day month gives 32, which becomes day 1 of the next
            // month.
            manana.set(dia+1,mes-1,anno);
            manana.normalize(false);
            diam=manana.monthDay;
            // month+1 converts the normalized 0-based month back to 1-based for display.
            pronostico.setText("Pronóstico para mañana "+diam+"/"+(manana.month+1)+"/"+manana.year);

        }

        // Loads the three images once at creation; act calls it again to refresh them.
        cargar();

        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.setVisibility(View.VISIBLE);
                // Shares the image's current drawable, so the overlay shows the layout or error
                // drawable if that download has not succeeded.
                imgGran.setImageDrawable(img1.getDrawable());
                imgGran.setScaleType(ImageView.ScaleType.CENTER);
                photoViewAttacher=new PhotoViewAttacher(imgGran);
            }
        });
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.setVisibility(View.VISIBLE);
                imgGran.setImageDrawable(img2.getDrawable());
                imgGran.setScaleType(ImageView.ScaleType.CENTER);
                photoViewAttacher=new PhotoViewAttacher(imgGran);
            }
        });
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.setVisibility(View.VISIBLE);
                imgGran.setImageDrawable(img3.getDrawable());
                imgGran.setScaleType(ImageView.ScaleType.CENTER);
                photoViewAttacher=new PhotoViewAttacher(imgGran);
            }
        });
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.setVisibility(View.INVISIBLE);
            }
        });
        act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cargar();
            }
        });
        return vista;
    }
    /**
     * Glide load with both caches disabled, so each call fetches again, with the target stretched
     * by FIT_XY.
     */
    public void cargarGif(String gif, ImageView img){
        Uri uri=Uri.parse(gif);
        Glide
                .with(getContext())
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.cargando)
                .error(R.drawable.error)
                .into(img);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
    }
    /**
     * Same extension test as in ciclon_view: "x/y.gif" is true, while a dot before the last slash
     * or no dot at all gives false.
     */
    private boolean isGif(String imagen){
        String extension="";
        int i=imagen.lastIndexOf('.');
        int p=Math.max(imagen.lastIndexOf('/'),imagen.lastIndexOf('\\'));
        if(i>p){
            extension=imagen.substring(i+1);
        }
        return extension.trim().equalsIgnoreCase("gif");
    }
    /**
     * Takes a snapshot of the current local time into the fields; Time.month is 0-based, hence the
     * increment of mes.
     */
    private void hora()
    {
        Time t=new Time(Time.getCurrentTimezone());
        t.setToNow();
        dia=t.monthDay;
        mes=t.month;
        anno=t.year;
        mes++;
        hora=t.hour;
        minutos=t.minute;
    }
    /**
     * This version leaves the progress dialog to cargar() and only fills img, or sets the error
     * drawable on failure.
     */
    public void cargarImagen(String url, final ImageView img){
        String url1=url.replace(" ","%20");
        ImageRequest imageRequest= new ImageRequest(url1,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        img.setImageBitmap(bitmap);
                    }
                }

                , 0, 0, ImageView.ScaleType.CENTER, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getContext(),"Error de conexion, verificar conexion a internet",Toast.LENGTH_SHORT).show();
                img.setImageResource(R.drawable.error);
            }
        });
        // Tagged with the fragment so that onDestroyView's cancelAll(this) removes all three
        // pending requests.
        imageRequest.setTag(this);
        requestQueue.add(imageRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.cancelAll(this);
        requestQueue.stop();
        // progreso is non-null here because onCreateView always calls cargar(), which assigns it.
        progreso.dismiss();
    }
    /**
     * Starts the three requests in parallel under one dialog, and a timer closes that dialog.
     */
    public void cargar(){
        // One dialog covers all three requests; their callbacks never close it.
        progreso=new ProgressDialog(getContext());
        progreso.show();
        progreso.setMessage("Cargando...");
        cargarImagen("http://203.0.113.10/Telmet/mapastv/maphoy/1.png",img1);
        cargarImagen("http://203.0.113.10/Telmet/mapastv/maphoy/2.png",img2);
        cargarImagen("http://203.0.113.10/Telmet/mapastv/maphoy/3.png",img3);
        // the dialog is closed after a fixed delay, not when the images arrive
        CountDownTimer countDownTimer=new CountDownTimer(3000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // progreso is read when the timer ends, so this closes the dialog from the most
                // recent cargar() call.
                progreso.dismiss();
            }
        };
        countDownTimer.start();
    }
}
