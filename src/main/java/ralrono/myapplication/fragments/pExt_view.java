/*
 * Shows one image downloaded from a fixed URL and lets the user open it in a zoomable overlay.
 * onCreateView creates the Volley queue, hides the overlay and passes the URL to cargarImagen,
 * which shows a progress dialog until a callback sets the bitmap or the error drawable. Tapping
 * the thumbnail copies its current drawable into imgGran and attaches PhotoViewAttacher, and
 * cerrar hides the overlay. onDestroyView cancels this fragment's tagged requests, stops the queue
 * and closes the dialog.
 */
package ralrono.myapplication.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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

public class pExt_view extends Fragment {
    public ImageView img,cerrar,imgGran;
    public View vista;

    PhotoViewAttacher photoViewAttacher;
    RequestQueue requestQueue;
    public RelativeLayout fragment;
    public ProgressDialog progreso;
    private int hora, minutos;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        vista = inflater.inflate(R.layout.fragment_pext_view, container, false);
        img = (ImageView) vista.findViewById(R.id.Image);
        requestQueue = Volley.newRequestQueue(getContext());
        imgGran=(ImageView) vista.findViewById(R.id.imgGrande);
        cerrar=(ImageView) vista.findViewById(R.id.cerrar);
        fragment= (RelativeLayout) vista.findViewById(R.id.fracm);
        fragment.setVisibility(View.INVISIBLE);
        // The queue was created just above, so it exists before this first and only request is
        // added. The request runs asynchronously, and the scale type below is set before the
        // bitmap arrives.
        cargarImagen("http://203.0.113.10/Telmet/mapastv/maphoy/4.png",img);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.setVisibility(View.VISIBLE);
                // If the download has not finished, the overlay gets whatever img was showing at
                // that moment.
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
    /**
     * Glide shows the cargando drawable while loading and the error drawable if the load fails,
     * then the thumbnail is set to CENTER.
     */
    public void cargarmapa(String url){
        Uri uri = Uri.parse(url);
        Glide.with(getContext())
                .load(uri)
                .placeholder(R.drawable.cargando)
                .error(R.drawable.error)
                .into(img);
        img.setScaleType(ImageView.ScaleType.CENTER);

    }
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
     * Takes the extension only when the last dot follows the last slash or backslash. For
     * "mapa.png", i is 4 and p is -1, so "png" is compared and the result is false. For "a.gif/x",
     * i is 1 and p is 5, so the extension is empty and the result is false.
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

    public void cargarImagen(String url, final ImageView img) {
        /*Load image from network*/

        progreso=new ProgressDialog(getContext());
        progreso.show();
        progreso.setMessage("Cargando...");
        // Only spaces are rewritten as %20; any other character that needs escaping is sent as it
        // is.
        String url1=url.replace(" ","%20");

        // Max width and height 0 mean Volley keeps the decoded bitmap at its full size.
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
        // The tag ties the request to this fragment so that cancelAll(this) can find it later.
        imageRequest.setTag(this);
        requestQueue.add(imageRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled requests deliver no callback. progreso is already set here because
        // onCreateView always calls cargarImagen.
        requestQueue.cancelAll(this);
        requestQueue.stop();
        progreso.dismiss();
    }
}
