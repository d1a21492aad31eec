/*
 * Shows a grid of small images and, when certain ones are tapped, downloads a larger picture from
 * a fixed web address into a zoomable overlay. onCreateView looks up every view, builds a Volley
 * queue, hides the overlay and sets one click handler per image. The handlers that load call
 * cargarImagen and then attach a PhotoViewAttacher to imgGran. cargarImagen shows a progress
 * dialog and queues a tagged ImageRequest whose callbacks fill the target view, refresh the
 * attacher and close the dialog. Tapping cerrar hides the overlay again, and onDestroyView cancels
 * the tagged requests, stops the queue and closes any dialog.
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

public class actual_view extends Fragment {
    public View vista;
    public TextView cav;
    /**
     * Overlay layout (R.id.fracm) shown while a large picture is displayed; onCreateView hides it
     * and cerrar hides it again.
     */
    public RelativeLayout fragment;
    public ImageView imgGran;
    public ImageView cerrar;
    public ImageView imgpri;
    public ImageView imgart;
    public ImageView imghab;
    public ImageView imgmay;
    public ImageView imgmtz;
    public ImageView imgcfg;
    public ImageView imgvcl;
    public ImageView imgssp;
    public ImageView imgcav;
    public ImageView imgcmg;
    public ImageView imgltu;
    public ImageView imghol;
    public ImageView imggra;
    public ImageView imgscu;
    public ImageView imggtm;
    public ImageView imgijv;
    /**
     * Holds the dialog from the latest cargarImagen or cargarGif call, and stays null until one of
     * them runs, which is why onDestroyView checks it.
     */
    public ProgressDialog progreso;
    /**
     * Replaced by a new attacher on imgGran at each loading tap; the Volley callbacks call
     * update() on whichever attacher it holds when they run.
     */
    PhotoViewAttacher photoViewAttacher;
    /**
     * Built per view in onCreateView and stopped in onDestroyView, so a recreated view gets a
     * fresh queue.
     */
    RequestQueue requestQueue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        vista=inflater.inflate(R.layout.fragment_tactual_view,container,false);
        cav=(TextView)vista.findViewById(R.id.CAV);

        fragment=(RelativeLayout) vista.findViewById(R.id.fracm);
        imgGran=(ImageView)vista.findViewById(R.id.imageGrande);
        cerrar=(ImageView)vista.findViewById(R.id.cerrar);
        imgpri=(ImageView)vista.findViewById(R.id.imagePRI);
        imgart=(ImageView)vista.findViewById(R.id.imageART);
        imghab=(ImageView)vista.findViewById(R.id.imageHAB);
        imgmay=(ImageView)vista.findViewById(R.id.imageMAY);
        imgmtz=(ImageView)vista.findViewById(R.id.imageMTZ);
        imgcfg=(ImageView)vista.findViewById(R.id.imageCFG);
        imgvcl=(ImageView)vista.findViewById(R.id.imageVCL);
        imgssp=(ImageView)vista.findViewById(R.id.imageSSP);
        imgcav=(ImageView)vista.findViewById(R.id.imageCAV);
        imgcmg=(ImageView)vista.findViewById(R.id.imageCMG);
        imgltu=(ImageView)vista.findViewById(R.id.imageLTU);
        imghol=(ImageView)vista.findViewById(R.id.imageHOL);
        imggra=(ImageView)vista.findViewById(R.id.imageGRA);
        imgscu=(ImageView)vista.findViewById(R.id.imageSCU);
        imggtm=(ImageView)vista.findViewById(R.id.imageGTM);
        imgijv=(ImageView)vista.findViewById(R.id.imageIJV);

        requestQueue= Volley.newRequestQueue(getContext());
        // Starts hidden, so only the grid shows until a loading image is tapped.
        fragment.setVisibility(View.INVISIBLE);

        imgpri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imgart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is shown before the download is queued. Volley delivers its response
                // on the main thread after this handler returns, so the attacher created two lines
                // below already exists when the callback calls update().
                fragment.setVisibility(View.VISIBLE);
                cargarImagen("http://estaciones.example/provincias/art.jpg",imgGran);
                // MATRIX scaling lets the image matrix, which the attacher sets, position and zoom
                // the picture.
                imgGran.setScaleType(ImageView.ScaleType.MATRIX);
                // Each tap makes a new attacher; the previous one is dropped from the field.
                photoViewAttacher=new PhotoViewAttacher(imgGran);

            }
        });
        imghab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.setVisibility(View.VISIBLE);
                // This name already holds an encoded space; cargarImagen replaces only literal
                // spaces, so the existing %20 is passed through unchanged.
                cargarImagen("http://estaciones.example/provincias/la%20.jpg",imgGran);
                imgGran.setScaleType(ImageView.ScaleType.MATRIX);
                photoViewAttacher=new PhotoViewAttacher(imgGran);
            }
        });
        imgmay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imgmtz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.setVisibility(View.VISIBLE);
                cargarImagen("http://estaciones.example/provincias/mat.jpg",imgGran);
                imgGran.setScaleType(ImageView.ScaleType.MATRIX);
                photoViewAttacher=new PhotoViewAttacher(imgGran);
            }
        });
        imgcfg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imgvcl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.setVisibility(View.VISIBLE);
                cargarImagen("http://estaciones.example/provincias/vil.jpg",imgGran);
                imgGran.setScaleType(ImageView.ScaleType.MATRIX);
                photoViewAttacher=new PhotoViewAttacher(imgGran);
            }
        });
        imgssp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imgcav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.setVisibility(View.VISIBLE);
                cargarImagen("http://estaciones.example/provincias/cie.jpg",imgGran);
                imgGran.setScaleType(ImageView.ScaleType.MATRIX);
                photoViewAttacher=new PhotoViewAttacher(imgGran);
            }
        });
        imgcmg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imgltu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imghol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imggra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.setVisibility(View.VISIBLE);
                cargarImagen("http://estaciones.example/provincias/gra.jpg",imgGran);
                imgGran.setScaleType(ImageView.ScaleType.MATRIX);
                photoViewAttacher=new PhotoViewAttacher(imgGran);
            }
        });
        imgscu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imggtm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.setVisibility(View.VISIBLE);
                cargarImagen("http://estaciones.example/provincias/gua.jpg",imgGran);
                imgGran.setScaleType(ImageView.ScaleType.MATRIX);
                photoViewAttacher=new PhotoViewAttacher(imgGran);
            }
        });
        imgijv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.setVisibility(View.VISIBLE);
                cargarImagen("http://estaciones.example/provincias/isl.jpg",imgGran);
                imgGran.setScaleType(ImageView.ScaleType.MATRIX);
                photoViewAttacher=new PhotoViewAttacher(imgGran);
            }
        });
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the overlay; imgGran keeps its last picture, and a request still in
                // flight will still fill it.
                fragment.setVisibility(View.INVISIBLE);
            }
        });
        return vista;
    }
    /**
     * Loads the given URI through Glide with disk and memory caching both turned off, so each call
     * fetches the file again, with the cargando1 placeholder and the error drawable on failure.
     */
    public void cargarGif(String gif, ImageView img){
        Uri uri=Uri.parse(gif);
        progreso=new ProgressDialog(getContext());
        progreso.show();
        progreso.setMessage("Cargando...");
        Glide
                .with(getContext())
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.cargando1)
                .error(R.drawable.error)
                .into(img);
        img.setScaleType(ImageView.ScaleType.MATRIX);
        // Glide's into() starts the load and returns at once, so the dialog closes here before the
        // picture arrives; the placeholder shows in the meantime.
        progreso.dismiss();
    }
    /**
     * Every call creates a new dialog and stores it in progreso. The callbacks close whatever
     * dialog that field holds when they run.
     */
    public void cargarImagen(String url, final ImageView img){
        progreso=new ProgressDialog(getContext());
        progreso.show();
        progreso.setMessage("Cargando...");
        // Example: "a b.jpg" becomes "a%20b.jpg"; every other character is passed as it is.
        String url1=url.replace(" ","%20");
        // Max width and height of 0 make Volley decode the bitmap at full size without
        // downscaling; the arguments are url, success listener, max width, max height, scale type,
        // bitmap config and error listener.
        ImageRequest imageRequest= new ImageRequest(url1,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        img.setImageBitmap(bitmap);
                        // Recomputes the attacher's matrix for the new bitmap's size; this relies
                        // on the click handler having set photoViewAttacher before the response
                        // arrives.
                        photoViewAttacher.update();
                        progreso.dismiss();
                    }
                }

                , 0, 0, ImageView.ScaleType.CENTER, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getContext(),"Error de conexion, verificar conexion a internet",Toast.LENGTH_SHORT).show();
                // On failure the error drawable replaces whatever imgGran showed, and the attacher
                // is refreshed for it as well.
                img.setImageResource(R.drawable.error);
                photoViewAttacher.update();
                progreso.dismiss();

            }
        });
        // The tag lets onDestroyView cancel all of this fragment's pending requests in one call.
        imageRequest.setTag(this);
        requestQueue.add(imageRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled requests deliver no callbacks, so none of the listeners above touches the
        // destroyed views; stopping the queue then ends its dispatcher threads.
        requestQueue.cancelAll(this);
        requestQueue.stop();
        // progreso is still null if no loading image was ever tapped.
        if (progreso != null) {
            progreso.dismiss();
        }
    }
}
