/*
 * Inflates the fragment_acerca_view layout as this fragment's view and keeps the root in the
 * public vista field; the class has no other behaviour.
 */
package ralrono.myapplication.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ralrono.myapplication.R;

public class acerca_view extends Fragment {
public View vista;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        vista=inflater.inflate(R.layout.fragment_acerca_view,container,false);
        return vista;
    }
}
