/*
 * Shows a map image fetched over the network, picked from four fixed URLs by the current hour, and
 * lets the user open it enlarged in a zoomable overlay. onCreateView binds the views, reads the
 * hour with hora() and passes the chosen URL to cargarImagen. cargarImagen queues a Volley request
 * and shows a progress dialog until the success or error callback fills the thumbnail. Tapping the
 * thumbnail copies its drawable into the overlay and attaches PhotoViewAttacher. The close button
 * hides the overlay, and onDestroyView releases the queue, the tagged requests and the dialog.
 */
package ralrono.myapplication.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class mapa_view extends Fragment {/*class para manejar mapas y cargarlos en su respectiva imageview*/


    public ImageView img,imgGran,cerrar;


    public ProgressDialog progreso;
    private int hora, minutos;
    public View vista;
    public RelativeLayout fragment;
    PhotoViewAttacher photoViewAttacher;
    RequestQueue requestQueue;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        vista = inflater.inflate(R.layout.fragment_mapa_view, container, false);
        img = (ImageView) vista.findViewById(R.id.Image);
        requestQueue = Volley.newRequestQueue(getContext());
        imgGran=(ImageView) vista.findViewById(R.id.imgGrande);
        cerrar=(ImageView) vista.findViewById(R.id.cerrar);
        fragment= (RelativeLayout) vista.findViewById(R.id.fracm);
        // The queue made above is replaced here, so its threads are stopped first.
        requestQueue.stop();
        requestQueue = Volley.newRequestQueue(getContext());
        fragment.setVisibility(View.INVISIBLE);
        // hora() has to run before Cargarimg, which reads hora. Otherwise hora keeps its default 0
        // and the first time slot is chosen every time.
        hora();

        Cargarimg(img);

        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.setVisibility(View.VISIBLE);
                // Copies whatever drawable img holds at tap time, so a tap made before the
                // response arrives shows what img showed then.
                imgGran.setImageDrawable(img.getDrawable());
                imgGran.setScaleType(ImageView.ScaleType.CENTER);
                photoViewAttacher = new PhotoViewAttacher(imgGran);

            }
        });
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.setVisibility(View.INVISIBLE);
            }
        });

        return vista;
    }
    public void cargarmapa(String url){
        Uri uri = Uri.parse(url);
        Glide.with(getContext())
                .load(uri)
                .placeholder(R.drawable.cargando)
                .error(R.drawable.error)
                .into(img);
        img.setScaleType(ImageView.ScaleType.CENTER);

    }
    /**
     * Works like cargarmapa but skips both of Glide's caches, so each call fetches url again. The
     * img parameter hides the field of the same name.
     */
    public void cargarGif(String url, ImageView img){
        Uri uri = Uri.parse(url);
        Glide.with(getContext())
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.cargando)
                .error(R.drawable.error)
                .into(img);
        img.setScaleType(ImageView.ScaleType.CENTER);
    }
    /**
     * Returns true when the text after the last dot, trimmed and ignoring case, is gif. For
     * "dir/mapa.gif" the dot is at 8 and the last slash at 3, so "gif" is compared and matches.
     * For "dir.v/mapa" the dot (3) comes before the slash (5), so the extension stays empty and
     * the result is false; with no dot at all it is also false.
     */
    private boolean isGif(String imagen) {
        String extension = "";
        int i = imagen.lastIndexOf('.');
        int p = Math.max(imagen.lastIndexOf('/'), imagen.lastIndexOf('\\'));
        if (i > p) {
            extension = imagen.substring(i+1);
        }
        return extension.trim().equalsIgnoreCase("gif");

    }

    private void Cargarimg(ImageView img) {/* metodo que carga el mapa segun la hora*/
        // The slots are hours 0–5, 6–11, 12–17 and 18–23. For example, at 14:30 hora is 14, so the
        // third URL is requested.
        if (hora >= 0 && hora < 6)
            cargarImagen("http://203.0.113.10/Telmet/mapastv/maphoy/tv00.jpg",img);
        else if (hora >= 6 && hora < 12)
            cargarImagen("http://203.0.113.10/Telmet/mapastv/maphoy/tv06.jpg",img);
        else if (hora >= 12 && hora < 18)
            cargarImagen("http://203.0.113.10/Telmet/mapastv/maphoy/tv12.jpg",img);
        else
            cargarImagen("http://203.0.113.10/Telmet/mapastv/maphoy/tv18.jpg",img);

    }

    private void hora() {
            /*Method to get hour */
        Time t = new Time(Time.getCurrentTimezone());
        t.setToNow();
        minutos = t.minute;
        hora = t.hour;
    }

    public void cargarImagen(String url, final ImageView img) {
        /*Load image from network*/

        progreso=new ProgressDialog(getContext());
        // The dialog is shown before the request is queued and closed in both the success and the
        // error callback.
        progreso.show();
        progreso.setMessage("Cargando...");
        // Only spaces are percent-encoded, so "a b.jpg" becomes "a%20b.jpg". Other characters pass
        // through unchanged.
        String url1=url.replace(" ","%20");

        // A maximum width and height of 0 tell Volley to decode the bitmap at full size, with no
        // downscaling.
        ImageRequest imageRequest = new ImageRequest(
                url1,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        img.setImageBitmap(response);
                        progreso.dismiss();
                    }
                },
                0,
                0,
                ImageView.ScaleType.CENTER,
                null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getContext(),"Error de conexion, verificar conexion a internet",Toast.LENGTH_SHORT).show();
                        /*Error message*/
                        img.setImageResource(R.drawable.error);
                        progreso.dismiss();
                    }
                });
        // Tagging the request with this fragment lets onDestroyView drop every request this
        // instance queued with one cancelAll call.
        imageRequest.setTag(this);
        requestQueue.add(imageRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled requests get neither callback, so neither callback touches the views after
        // this point. progreso is non-null here because every branch of Cargarimg calls
        // cargarImagen during onCreateView.
        requestQueue.cancelAll(this);
        requestQueue.stop();
        progreso.dismiss();
    }
}
