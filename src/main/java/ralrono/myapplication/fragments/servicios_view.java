/*
 * Shows a dropdown of services and the description of the one selected. The spinner's entries come
 * from the array resource R.array.servicio, and its listener maps the selected position to one of
 * the string resources Serv1 to Serv13, shown in the TextView desc. The TextView scrolls so long
 * descriptions fit in its area.
 */
package ralrono.myapplication.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import ralrono.myapplication.R;

public class servicios_view extends Fragment {
    Spinner sp;
    String[] descrip = {"asd", "asdasd"};
    public TextView desc;

    public View vista;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        vista = inflater.inflate(R.layout.fragment_servicios_view, container, false);
        //texview
        desc = (TextView) vista.findViewById(R.id.des);
        //spiner
        sp = (Spinner) vista.findViewById(R.id.spinner);
        // The entries are read from the array resource, and the same item layout is used for the
        // closed spinner and its dropdown rows.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.servicio, android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);

        // A Spinner reports its first selection on its own after layout, normally position 0, so
        // desc shows Serv1 before the user picks anything.
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position n shows Serv(n + 1); e.g. the fourth entry is position 3 and shows
                // Serv4. A position above 12 matches no case and leaves the current text
                // unchanged.
                switch (position) {
                    case 0:
                        desc.setText(R.string.Serv1);
                        break;
                    case 1:
                        desc.setText(R.string.Serv2);
                        break;
                    case 2:
                        desc.setText(R.string.Serv3);
                        break;
                    case 3:
                        desc.setText(R.string.Serv4);
                        break;
                    case 4:
                        desc.setText(R.string.Serv5);
                        break;
                    case 5:
                        desc.setText(R.string.Serv6);
                        break;
                    case 6:
                        desc.setText(R.string.Serv7);
                        break;
                    case 7:
                        desc.setText(R.string.Serv8);
                        break;
                    case 8:
                        desc.setText(R.string.Serv9);
                        break;
                    case 9:
                        desc.setText(R.string.Serv10);
                        break;
                    case 10:
                        desc.setText(R.string.Serv11);
                        break;
                    case 11:
                        desc.setText(R.string.Serv12);
                        break;
                    case 12:
                        desc.setText(R.string.Serv13);
                        break;

                }
            }

            // Leaving this empty keeps the last description on screen when the selection is
            // cleared.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Without a scrolling movement method, text longer than the TextView's visible area would
        // be cut off with no way to reach it.
        desc.setMovementMethod(new ScrollingMovementMethod());
        return vista;
    }
}
