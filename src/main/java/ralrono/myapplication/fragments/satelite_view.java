/*
 * Shows a satellite image with two buttons that switch its source, plus a hidden overlay for
 * viewing it enlarged. onCreateView inflates the layout, hides the overlay container and loads the
 * default image into imgbase through cargarImagen, a Volley download into whichever ImageView it
 * is given, with a progress dialog per call. Tapping imgbase copies its current drawable into
 * imgGran, shows the overlay and attaches a PhotoViewAttacher, and cerrar hides the overlay again.
 * onDestroyView cancels the requests tagged with this fragment and stops the queue.
 */
package ralrono.myapplication.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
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

import uk.co.senab.photoview.PhotoViewAttacher;

public class satelite_view extends Fragment {
    public ProgressDialog progreso;
    public ImageView imgbase, imgGran, cerrar, visibl, infrarojo;
    RequestQueue requestQueue;
    public View vista;
    public RelativeLayout fragment;
    PhotoViewAttacher photoViewAttacher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vista = inflater.inflate(R.layout.fragment_satelite_view, container, false);
        requestQueue = Volley.newRequestQueue(getContext());
        // Despite its name, this field holds the overlay RelativeLayout, not a Fragment.
        fragment = (RelativeLayout) vista.findViewById(R.id.fracm);
        //image
        imgbase = (ImageView) vista.findViewById(R.id.Imagen);
        imgGran = (ImageView) vista.findViewById(R.id.imgGrande);
        cerrar = (ImageView) vista.findViewById(R.id.cerrar);
        visibl = (ImageView) vista.findViewById(R.id.imVisible);
        infrarojo = (ImageView) vista.findViewById(R.id.imVWIR);
        //ocultar

        fragment.setVisibility(View.INVISIBLE);

        // The first load uses the same address as the visible button, so the screen opens in that
        // state.
        cargarImagen("https://services.meteored.com/img/sats/all/33-mx.jpg", imgbase);
        imgbase.setScaleType(ImageView.ScaleType.FIT_CENTER);

        //boton visible
        visibl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap downloads the image again and shows a new progress dialog.
                cargarImagen("https://services.meteored.com/img/sats/all/33-mx.jpg", imgbase);
                imgbase.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        });
        //boton infrarrojo

        infrarojo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//imagen
                cargarImagen("https://whirlwind.aos.wisc.edu/~wxp/goes16/4panel/gulf/latest_gulf_1.jpg", imgbase);
                imgbase.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        });

        // The overlay gets the drawable imgbase holds at tap time; a load that finishes later
        // updates imgbase only, and the user must tap again to see it enlarged.
        imgbase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.setVisibility(View.VISIBLE);
                imgGran.setImageDrawable(imgbase.getDrawable());
                imgGran.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // A new attacher is built on every tap and replaces the one in the field.
                photoViewAttacher = new PhotoViewAttacher(imgGran);

            }
        });


        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding only changes visibility; imgGran keeps its drawable until the next tap
                // replaces it.
                fragment.setVisibility(View.INVISIBLE);
            }
        });


        return vista;
    }

    //imagen
    public void cargarImagen(String url, final ImageView img) {
        progreso = new ProgressDialog(getContext());
        progreso.show();
        progreso.setMessage("Cargando...");
        String url1 = url.replace(" ", "%20");
        // img is final so the anonymous listeners can write the result into the caller's view;
        // maximum sizes of 0, 0 make Volley decode at full size.
        ImageRequest imageRequest = new ImageRequest(url1, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // No attacher update here, since imgbase has none; zooming is only on imgGran.
                img.setImageBitmap(response);

                progreso.dismiss();

            }
        }, 0, 0, ImageView.ScaleType.CENTER, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Error de conexion, verificar conexion a internet", Toast.LENGTH_SHORT).show();
                // On failure the error drawable replaces the previous image, and a later tap on
                // imgbase enlarges that drawable.
                img.setImageResource(R.drawable.error);
                progreso.dismiss();


            }
        });

        // The tag matches cancelAll(this) in onDestroyView.
        imageRequest.setTag(this);
        requestQueue.add(imageRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling before stopping keeps pending callbacks from writing into views of a
        // destroyed layout.
        requestQueue.cancelAll(this);
        requestQueue.stop();
        progreso.dismiss();
    }
}
