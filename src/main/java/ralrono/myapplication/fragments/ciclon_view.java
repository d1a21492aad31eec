/*
 * Shows one map image downloaded when the view is created and lets the user open it in a zoomable
 * overlay. onCreateView builds a Volley queue, hides the overlay and calls cargarImagen, which
 * shows a progress dialog and queues a tagged request that fills img and closes the dialog.
 * Tapping img copies its current drawable into imgGran and attaches a PhotoViewAttacher, and
 * cerrar hides the overlay. onDestroyView cancels the tagged requests, stops the queue and
 * dismisses the dialog.
 */
package ralrono.myapplication.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

public class ciclon_view extends Fragment {
public View vista;
public ImageView img;
RequestQueue requestQueue;
public ProgressDialog progreso;
public ImageView imgGran;
public ImageView cerrar;
public RelativeLayout fragment;
PhotoViewAttacher photoViewAttacher;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        vista=inflater.inflate(R.layout.fragment_ciclon_view,container,false);
        img=(ImageView)vista.findViewById(R.id.Image);
        requestQueue= Volley.newRequestQueue(getContext());
        imgGran=(ImageView) vista.findViewById(R.id.imgGrande);
        cerrar=(ImageView)vista.findViewById(R.id.cerrar);
        fragment=(RelativeLayout)vista.findViewById(R.id.fracm);
        fragment.setVisibility(View.INVISIBLE);
        cargarImagen("http://203.0.113.10/Telmet/mapastv/maphoy/Ciclones.png",img);
        // This is set right after the request is queued; the bitmap arrives later through
        // setImageBitmap, and the ImageView keeps this scale type.
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.setVisibility(View.VISIBLE);
                // Shares the drawable img holds at tap time, so a tap before the download finishes
                // shows whatever img had from the layout.
                imgGran.setImageDrawable(img.getDrawable());
                photoViewAttacher=new PhotoViewAttacher(imgGran);

            }
        });
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.setVisibility(View.INVISIBLE);
            }
        });
        return vista;
    }
    /**
     * Glide load into the img field with both caches off and CENTER scaling; unlike cargarImagen
     * it uses no dialog and no Volley tag, so onDestroyView does not cancel it.
     */
    public void cargarmapa(String gif){
        Uri uri=Uri.parse(gif);
        Glide
                .with(getContext())
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.cargando)
                .error(R.drawable.error)
                .into(img);
        img.setScaleType(ImageView.ScaleType.CENTER);

    }
    /**
     * Like cargarmapa, but it loads into the given view and keeps Glide's default caching.
     */
    public void cargarGif(String gif, ImageView img){
        Uri uri=Uri.parse(gif);
        Glide
                .with(getContext())
                .load(uri)
                .placeholder(R.drawable.cargando)
                .error(R.drawable.error)
                .into(img);
        img.setScaleType(ImageView.ScaleType.CENTER);
    }
    /**
     * Takes the text after the last dot only if that dot comes after the last slash or backslash:
     * "a/b.GIF" gives i=3, p=1, so "GIF" matches; "d.v/f" gives i=1, p=3, so the extension is
     * empty and the result is false, as with no dot at all.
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
     * Success puts the bitmap into img and closes the dialog; failure only shows a toast and
     * closes it, leaving img's previous drawable in place.
     */
    public void cargarImagen(String url, final ImageView img){
        progreso=new ProgressDialog(getContext());
        progreso.show();
        progreso.setMessage("Cargando...");
        String url1=url.replace(" ","%20");
        ImageRequest imageRequest= new ImageRequest(url1,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        img.setImageBitmap(bitmap);
                        progreso.dismiss();
                    }
                }

                , 0, 0, ImageView.ScaleType.CENTER, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getContext(),"Error de conexion, verificar conexion a internet",Toast.LENGTH_SHORT).show();
                progreso.dismiss();

            }
        });
        imageRequest.setTag(this);
        requestQueue.add(imageRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.cancelAll(this);
        requestQueue.stop();
        // progreso is always set by this point because onCreateView calls cargarImagen, which
        // assigns it.
        progreso.dismiss();
    }
}
