/*
 * Shows sixteen image views, and when one is tapped, downloads the image at that view's fixed URL
 * into a zoomable overlay. onCreateView binds every view, creates one Volley queue and hides the
 * overlay. Each of the sixteen listeners then shows the overlay, passes its own URL to
 * cargarImagen with imgGran as the target and attaches a new PhotoViewAttacher. cargarImagen shows
 * a progress dialog and queues a tagged request whose callbacks set the bitmap or the error
 * drawable, refresh the attacher and close the dialog. onDestroyView cancels the tagged requests,
 * stops the queue and closes any dialog still showing.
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

public class pronostico_view extends Fragment {
    public View vista;
    public ProgressDialog progreso;
    public ImageView imgGran,cerrar;
    public TextView cav;
    /**
     * The sixteen tap targets: each one only starts a download into imgGran and never receives an
     * image itself.
     */
    public ImageView imgpri,imgart,imghab,imgmay,imgmtz,imgcfg,imgvcl,imgssp,imgcav,imgcmg,imgltu,imghol,imggra,imgscu,imggtm,imgijv;
    RequestQueue requestQueue;
    public RelativeLayout fragment;
    PhotoViewAttacher photoViewAttacher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        vista = inflater.inflate(R.layout.fragment_pronostico_view, container, false);
        cav = (TextView) vista.findViewById(R.id.CAV);
        fragment=(RelativeLayout) vista.findViewById(R.id.fracm);
        imgGran=(ImageView) vista.findViewById(R.id.imageGrande);
        cerrar=(ImageView) vista.findViewById(R.id.cerrar);
        imgpri=(ImageView) vista.findViewById(R.id.imagePRI);
        imgart=(ImageView) vista.findViewById(R.id.imageART);
        imghab=(ImageView) vista.findViewById(R.id.imageHAB);
        imgmay=(ImageView) vista.findViewById(R.id.imageMAY);
        imgmtz=(ImageView) vista.findViewById(R.id.imageMTZ);
        imgcfg=(ImageView)vista.findViewById(R.id.imageCFG);
        imgvcl=(ImageView)vista.findViewById(R.id.imageVCL);
        imgssp=(ImageView)vista.findViewById(R.id.imageSSP);
        imgcav=(ImageView) vista.findViewById(R.id.imageCAV);
        imgcmg=(ImageView) vista.findViewById(R.id.imageCMG);
        imgltu=(ImageView) vista.findViewById(R.id.imageLTU);
        imghol=(ImageView) vista.findViewById(R.id.imageHOL);
        imggra=(ImageView) vista.findViewById(R.id.imageGRA);
        imgscu=(ImageView) vista.findViewById(R.id.imageSCU);
        imggtm=(ImageView) vista.findViewById(R.id.imageGTM);
        imgijv=(ImageView) vista.findViewById(R.id.imageIJV);
        // A single queue serves every listener, so requests from different taps share it until
        // onDestroyView stops it.
        requestQueue = Volley.newRequestQueue(getContext());
        // The overlay starts hidden, so only the grid shows until a view is tapped.
        fragment.setVisibility(View.INVISIBLE);



        // All sixteen listeners follow the same steps and differ only in the URL they pass. Adding
        // a new image view needs a layout id, a field, a findViewById call and one more listener
        // of this shape.
        imgpri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.setVisibility(View.VISIBLE);
                // The download starts before the attacher below exists. This is safe only because
                // the callbacks that use photoViewAttacher run later on the main thread.
                cargarImagen("http://203.0.113.10/Telmet/PronoProv/PRI.jpg",imgGran);
                imgGran.setScaleType(ImageView.ScaleType.CENTER);
                // A new attacher is created on every tap, replacing the previous one, and it is
                // bound to imgGran while imgGran still shows the old drawable. The callback's
                // update call later makes it account for the new bitmap.
                photoViewAttacher = new PhotoViewAttacher(imgGran);

            }
        });
        // Same steps as the listener above; only the requested path differs.
        imgart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.setVisibility(View.VISIBLE);
                cargarImagen("http://203.0.113.10/Telmet/PronoProv/ART.jpg",imgGran);
                imgGran.setScaleType(ImageView.ScaleType.CENTER);
                photoViewAttacher = new PhotoViewAttacher(imgGran);

            }
        });
        imghab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.setVisibility(View.VISIBLE);
                cargarImagen("http://203.0.113.10/Telmet/PronoProv/HAB.jpg",imgGran);
                imgGran.setScaleType(ImageView.ScaleType.CENTER);
                photoViewAttacher = new PhotoViewAttacher(imgGran);

            }
        });
        imgmay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.setVisibility(View.VISIBLE);
                cargarImagen("http://203.0.113.10/Telmet/PronoProv/MAY.jpg",imgGran);
                imgGran.setScaleType(ImageView.ScaleType.CENTER);
                photoViewAttacher = new PhotoViewAttacher(imgGran);

            }
        });
        imgmtz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.setVisibility(View.VISIBLE);
                cargarImagen("http://203.0.113.10/Telmet/PronoProv/MTZ.jpg",imgGran);
                imgGran.setScaleType(ImageView.ScaleType.CENTER);
                photoViewAttacher = new PhotoViewAttacher(imgGran);

            }
        });
        imgcfg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.setVisibility(View.VISIBLE);
                cargarImagen("http://203.0.113.10/Telmet/PronoProv/CFG.jpg",imgGran);
                imgGran.setScaleType(ImageView.ScaleType.CENTER);
                photoViewAttacher = new PhotoViewAttacher(imgGran);

            }
        });
        imgvcl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.setVisibility(View.VISIBLE);
                cargarImagen("http://203.0.113.10/Telmet/PronoProv/VCL.jpg",imgGran);
                imgGran.setScaleType(ImageView.ScaleType.CENTER);
                photoViewAttacher = new PhotoViewAttacher(imgGran);

            }
        });
        imgssp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.setVisibility(View.VISIBLE);
                cargarImagen("http://203.0.113.10/Telmet/PronoProv/SSP.jpg",imgGran);
                imgGran.setScaleType(ImageView.ScaleType.CENTER);
                photoViewAttacher = new PhotoViewAttacher(imgGran);

            }
        });
        imgcav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.setVisibility(View.VISIBLE);
                cargarImagen("http://203.0.113.10/Telmet/PronoProv/CAV.jpg",imgGran);
                imgGran.setScaleType(ImageView.ScaleType.CENTER);
                photoViewAttacher = new PhotoViewAttacher(imgGran);

            }
        });
        imgcmg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.setVisibility(View.VISIBLE);
                cargarImagen("http://203.0.113.10/Telmet/PronoProv/CMG.jpg",imgGran);
                imgGran.setScaleType(ImageView.ScaleType.CENTER);
                photoViewAttacher = new PhotoViewAttacher(imgGran);

            }
        });
        imgltu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.setVisibility(View.VISIBLE);
                cargarImagen("http://203.0.113.10/Telmet/PronoProv/LTU.jpg",imgGran);
                imgGran.setScaleType(ImageView.ScaleType.CENTER);
                photoViewAttacher = new PhotoViewAttacher(imgGran);

            }
        });
        imghol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.setVisibility(View.VISIBLE);
                cargarImagen("http://203.0.113.10/Telmet/PronoProv/HOL.jpg",imgGran);
                imgGran.setScaleType(ImageView.ScaleType.CENTER);
                photoViewAttacher = new PhotoViewAttacher(imgGran);

            }
        });
        imggra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.setVisibility(View.VISIBLE);
                cargarImagen("http://203.0.113.10/Telmet/PronoProv/GRA.jpg",imgGran);
                imgGran.setScaleType(ImageView.ScaleType.CENTER);
                photoViewAttacher = new PhotoViewAttacher(imgGran);

            }
        });
        imgscu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.setVisibility(View.VISIBLE);
                cargarImagen("http://203.0.113.10/Telmet/PronoProv/SCU.jpg",imgGran);
                imgGran.setScaleType(ImageView.ScaleType.CENTER);
                photoViewAttacher = new PhotoViewAttacher(imgGran);

            }
        });
        imggtm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.setVisibility(View.VISIBLE);
                cargarImagen("http://203.0.113.10/Telmet/PronoProv/GTM.jpg",imgGran);
                imgGran.setScaleType(ImageView.ScaleType.CENTER);
                photoViewAttacher = new PhotoViewAttacher(imgGran);

            }
        });
        imgijv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.setVisibility(View.VISIBLE);
                cargarImagen("http://203.0.113.10/Telmet/PronoProv/IJV.jpg",imgGran);
                imgGran.setScaleType(ImageView.ScaleType.CENTER);
                photoViewAttacher = new PhotoViewAttacher(imgGran);

            }
        });
        // Closing only hides the overlay and does not remove the queued request. A response that
        // arrives afterwards still sets imgGran and closes the dialog.
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.setVisibility(View.INVISIBLE);
            }
        });



        return vista;
    }
    /**
     * Loads url through Glide with both the disk and memory caches skipped, so each call downloads
     * again. The cargando and error drawables cover the loading and failure states.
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
        // Unlike the Volley path, a Glide load here leaves the target on FIT_CENTER.
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Case and trailing spaces are ignored, and both slash kinds count as separators. For
     * "C:\mapas\hoy.GIF ", i is 12 and p is 8, so the extension is "GIF ", which trims to "GIF"
     * and matches. A name with no dot yields an empty extension and false.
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
    /**
     * Each call builds a new dialog and stores it in progreso. The callbacks read the field when
     * they run, so they close the dialog of the most recent call.
     */
    public void cargarImagen(String url, final ImageView img) {
        /*Load image from network*/

        progreso=new ProgressDialog(getContext());
        progreso.show();
        progreso.setMessage("Cargando...");
        // For example, "PRI 2.jpg" would be sent as "PRI%202.jpg"; no other character is escaped.
        String url1=url.replace(" ","%20");

        // Max width and height 0 mean no downscaling, so the full-size image reaches the zoomable
        // view.
        ImageRequest imageRequest = new ImageRequest(
                url1,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        img.setImageBitmap(response);
                        // The attacher was created after cargarImagen returned, while imgGran
                        // still held its previous drawable, so update makes it measure the new
                        // bitmap. It is non-null here because Volley posts callbacks to the main
                        // thread, and they run only after the click handler that assigned it has
                        // finished.
                        photoViewAttacher.update();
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
                        // The error drawable replaces the image too, so the attacher is refreshed
                        // in this path as well, keeping its zoom bounds in step with what imgGran
                        // shows.
                        photoViewAttacher.update();

                        progreso.dismiss();
                    }
                });
        // The tag lets onDestroyView cancel all requests from this fragment, including any still
        // queued after the overlay was closed.
        imageRequest.setTag(this);
        requestQueue.add(imageRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After cancellation, neither callback runs, so photoViewAttacher and imgGran are not
        // touched once the view is gone.
        requestQueue.cancelAll(this);
        requestQueue.stop();
        // progreso is created only by a tap, so it is still null if the view is destroyed before
        // any image view was tapped.
        if (progreso != null) {
            progreso.dismiss();
        }
    }
}
