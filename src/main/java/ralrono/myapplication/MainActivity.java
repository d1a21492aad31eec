/*
 * Hosts each screen of the app as a fragment in the activity's content area. On first creation it
 * shows home_view. The options menu, inflated from R.menu.main, maps each of its ten item ids to a
 * new instance of that screen's fragment, which mostrar swaps in. Only one screen sits in the
 * container at a time, and each selection builds a fresh fragment.
 */
package ralrono.myapplication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import ralrono.myapplication.fragments.*;

/**
 * Launcher: shows the forecast first, and its options menu puts any of the ten screens in the
 * one container.
 */
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, because the fragment manager then restores the screen that was
        // shown, and adding home_view would replace it.
        if (savedInstanceState == null) {
            mostrar(new home_view());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home: mostrar(new home_view()); return true;
            case R.id.actual: mostrar(new actual_view()); return true;
            case R.id.pronostico: mostrar(new pronostico_view()); return true;
            case R.id.mapa: mostrar(new mapa_view()); return true;
            case R.id.pExt: mostrar(new pExt_view()); return true;
            case R.id.ciclon: mostrar(new ciclon_view()); return true;
            case R.id.radar: mostrar(new radar_view()); return true;
            case R.id.satelite: mostrar(new satelite_view()); return true;
            case R.id.servicios: mostrar(new servicios_view()); return true;
            case R.id.acerca: mostrar(new acerca_view()); return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void mostrar(Fragment pantalla) {
        // replace removes whatever fragment holds android.R.id.content. commit only schedules the
        // change, so the new screen appears after the current callback returns.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, pantalla).commit();
    }
}
