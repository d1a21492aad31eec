/*
 * Loads one radar image over the network into a pinch-zoomable view. onCreateView inflates the
 * layout, creates a Volley queue and starts cargarImagen, which shows a progress dialog and queues
 * an ImageRequest tagged with this fragment. The success or error callback puts the bitmap or an
 * error drawable into img, refreshes the PhotoViewAttacher and dismisses the dialog. onDestroyView
 * cancels the requests by that tag and stops the queue, so the fields img, photoViewAttacher,
 * progreso and requestQueue are shared by creation, the callbacks and teardown.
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

public class radar_view extends Fragment {
    public ProgressDialog progreso;
    public ImageView img;
    public View vista;
    RequestQueue requestQueue;
    PhotoViewAttacher photoViewAttacher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        vista = inflater.inflate(R.layout.fragment_radar_view, container, false);

        img = (ImageView) vista.findViewById(R.id.Imagen);
        // A queue is created on each view creation and its threads start at once; onDestroyView
        // stops it, so each view has its own queue.
        requestQueue = Volley.newRequestQueue(getContext());

        // The request is asynchronous and Volley delivers its result on the main thread, so the
        // scale type and attacher below are in place before the bitmap is set, and the callbacks
        // update the attacher to fit it.
        cargarImagen("http://www.meteoradares.cu/image/CAR_MAX_CMOSAIC.png");
        // FIT_XY stretches the bitmap to the view's full width and height, ignoring its aspect
        // ratio.
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        // The attacher adds zoom and pan gestures to img; because it keeps its own matrix for the
        // current drawable, the callbacks call update() after swapping the image.
        photoViewAttacher = new PhotoViewAttacher(img);
        return vista;
    }

    public void cargarGif(String ruta) {
        Uri uri = Uri.parse(ruta);
        Glide.with(getContext())
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.cargando)
                .error(R.drawable.error).into(img);
    }

    private boolean isGif(String imagen) {
        String extension = "";
        int i = imagen.lastIndexOf('.');
        int p = Math.max(imagen.lastIndexOf('/'), imagen.lastIndexOf('\\'));
        if (i > p) {
            extension = imagen.substring(i + 1);
        }
        return extension.trim().equalsIgnoreCase("gif");
    }

    //imagen
    public void cargarImagen(String url) {
        // The dialog is kept in a field so the callbacks and onDestroyView can dismiss it.
        progreso = new ProgressDialog(getContext());
        progreso.show();
        progreso.setMessage("Cargando...");
        // Only spaces are escaped, e.g. "a b.png" becomes "a%20b.png"; other characters go through
        // unchanged.
        String url1 = url.replace(" ", "%20");
        // The 0, 0 maximum sizes after this listener make Volley decode the bitmap at its full
        // size, so the CENTER scale type passed with them has no effect on the result.
        ImageRequest imageRequest = new ImageRequest(url1, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                img.setImageBitmap(response);
                photoViewAttacher.update();
                progreso.dismiss();
            }
        }, 0, 0, ImageView.ScaleType.CENTER, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Error de conexion, verificar conexion a internet", Toast.LENGTH_SHORT).show();
                img.setImageResource(R.drawable.error);
                photoViewAttacher.update();
                progreso.dismiss();

            }
        });

        // The tag lets onDestroyView cancel this request with cancelAll(this); cancelled requests
        // get neither callback.
        imageRequest.setTag(this);
        requestQueue.add(imageRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling before stopping keeps pending callbacks from touching img after the view is
        // gone.
        requestQueue.cancelAll(this);
        requestQueue.stop();
        progreso.dismiss();
    }

}
