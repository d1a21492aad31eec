/*
 * Drives MainActivity through its options menu under Robolectric and checks what each screen
 * shows, with every image fetched from ImageServer, which serves this test's temporary folder.
 * lanzar writes the three home maps, starts the activity and waits for them. abrir selects a menu
 * item and runs the main looper so the fragment swap takes place, and esperar then polls until a
 * view holds the expected bitmap. Images are told apart only by width: imagen gives each written
 * PNG the next width, starting at 200, and ancho reads it back from a view.
 */
package ralrono.myapplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import com.android.volley.NetworkDispatcher;
import imageserver.ImageServer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ralrono.myapplication.fragments.*;

/** Each screen opened from MainActivity's menu, its images served by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String MAPAS = "http://203.0.113.10/Telmet/mapastv/maphoy/";
    private static final String VISIBLE = "https://services.meteored.com/img/sats/all/33-mx.jpg";
    /**
     * Must match the app's toast text exactly, since imagenQueFalta compares the whole string.
     */
    private static final String ERROR = "Error de conexion, verificar conexion a internet";

    /**
     * A fresh folder for each test, deleted after it, so a test sees only the images it wrote
     * itself.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();
    private MainActivity app;
    private RoboMenu menu;
    /**
     * Widths of the home maps, in the order tarde, noche, temp that mapasCargados checks.
     */
    private int[] mapas;
    /**
     * JUnit builds a new instance for each test, so widths restart at 200 in every test and are
     * unique within it.
     */
    private int anchos = 200;

    @Before
    public void servir() throws IOException {
        // Only the first call in the JVM starts the server; later calls just point it at this
        // test's folder.
        ImageServer.serve(carpeta.getRoot());
    }

    @Test
    public void start() throws Exception {
        lanzar();
        int[] ids = {R.id.actual, R.id.pronostico, R.id.mapa, R.id.pExt, R.id.ciclon, R.id.radar,
                R.id.satelite, R.id.servicios, R.id.acerca, R.id.home};
        Class<?>[] pantallas = {actual_view.class, pronostico_view.class, mapa_view.class, pExt_view.class,
                ciclon_view.class, radar_view.class, satelite_view.class, servicios_view.class, acerca_view.class,
                home_view.class};
        // The menu must hold exactly these ten items, so an item added to R.menu.main without a
        // case here fails.
        assertEquals(ids.length, menu.size());
        for (int i = 0; i < ids.length; i++) {
            abrir(ids[i]);
            // Waits for the latest dialog to close before checking the fragment and opening the
            // next screen.
            esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(pantallas[i], pantalla().getClass());
        }
    }

    @Test
    public void home() throws Exception {
        lanzar();
        vista(R.id.noche).performClick();
        assertEquals(View.VISIBLE, vista(R.id.fracm).getVisibility());
        assertEquals(mapas[1], ancho(R.id.imgGrande));
        vista(R.id.cerrar).performClick();
        assertEquals(View.INVISIBLE, vista(R.id.fracm).getVisibility());
        // Rewrites 1.png with a new width, for example 203 after maps of 200, 201 and 202, so only
        // a real second fetch by actualizar can make tarde that wide.
        int nuevo = imagen(MAPAS + "1.png");
        vista(R.id.actualizar).performClick();
        esperar(() -> ancho(R.id.tarde) == nuevo);
    }

    @Test
    public void actual() throws Exception {
        lanzar();
        abrir(R.id.actual);
        int hab = imagen("http://estaciones.example/provincias/la%20.jpg");
        // imagePRI must leave the overlay hidden, while imageHAB opens it.
        vista(R.id.imagePRI).performClick();
        assertEquals(View.INVISIBLE, vista(R.id.fracm).getVisibility());
        vista(R.id.imageHAB).performClick();
        assertEquals(View.VISIBLE, vista(R.id.fracm).getVisibility());
        esperar(() -> ancho(R.id.imageGrande) == hab);
        assertAjustada(R.id.imageGrande);
    }

    @Test
    public void pronostico() throws Exception {
        lanzar();
        abrir(R.id.pronostico);
        int scu = imagen("http://203.0.113.10/Telmet/PronoProv/SCU.jpg");
        vista(R.id.imageSCU).performClick();
        assertEquals(View.VISIBLE, vista(R.id.fracm).getVisibility());
        esperar(() -> ancho(R.id.imageGrande) == scu);
        assertAjustada(R.id.imageGrande);
    }

    @Test
    public void mapa() throws Exception {
        mapaConZoom(R.id.mapa, MAPAS + "tv00.jpg");
    }

    @Test
    public void pExt() throws Exception {
        mapaConZoom(R.id.pExt, MAPAS + "4.png");
    }

    @Test
    public void ciclon() throws Exception {
        mapaConZoom(R.id.ciclon, MAPAS + "Ciclones.png");
    }

    @Test
    public void radar() throws Exception {
        lanzar();
        // Written before abrir, because the screen requests its image as soon as it opens.
        int radar = imagen("http://www.meteoradares.cu/image/CAR_MAX_CMOSAIC.png");
        abrir(R.id.radar);
        esperar(() -> ancho(R.id.Imagen) == radar);
        assertAjustada(R.id.Imagen);
    }

    @Test
    public void satelite() throws Exception {
        lanzar();
        int visible = imagen(VISIBLE);
        int infrarrojo = imagen("https://whirlwind.aos.wisc.edu/~wxp/goes16/4panel/gulf/latest_gulf_1.jpg");
        abrir(R.id.satelite);
        esperar(() -> ancho(R.id.Imagen) == visible);
        vista(R.id.imVWIR).performClick();
        esperar(() -> ancho(R.id.Imagen) == infrarrojo);
        vista(R.id.imVisible).performClick();
        esperar(() -> ancho(R.id.Imagen) == visible);
        // The enlarged view must show whichever image is current, here the visible one again after
        // switching back.
        vista(R.id.Imagen).performClick();
        assertEquals(View.VISIBLE, vista(R.id.fracm).getVisibility());
        assertEquals(visible, ancho(R.id.imgGrande));
    }

    @Test
    public void servicios() throws Exception {
        lanzar();
        abrir(R.id.servicios);
        ((Spinner) vista(R.id.spinner)).setSelection(7);
        // Runs the spinner's pending selection callback so the description is updated before it is
        // read.
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.Serv8), ((TextView) vista(R.id.des)).getText().toString());
    }

    @Test
    public void acerca() throws Exception {
        lanzar();
        abrir(R.id.acerca);
        assertTrue(pantalla() instanceof acerca_view);
        assertTrue(pantalla().getView().isShown());
    }

    /** Today from 04:00 to 16:59, tomorrow at any other hour, across the end of a month and year. */
    @Test
    public void encabezadoPorHora() throws Exception {
        lanzar();
        // Each pair of times sits just on either side of a switch. On 31 December "mañana" rolls
        // over into the next month and year, and the date carries no leading zeros.
        String[][] casos = {{"3:59", "mañana 1/1/2027"}, {"4:00", "hoy 31/12/2026"}, {"16:59", "hoy 31/12/2026"},
                {"17:00", "mañana 1/1/2027"}};
        for (String[] caso : casos) {
            reloj(2026, 12, 31, caso[0]);
            abrir(R.id.home);
            assertEquals("Pronóstico para " + caso[1], ((TextView) vista(R.id.textView2)).getText().toString());
            // Lets this case's map loads finish, so they cannot land during the next case.
            esperar(this::mapasCargados);
        }
    }

    /** Hours 0-5 show tv00, 6-11 tv06, 12-17 tv12 and 18-23 tv18. */
    @Test
    public void mapaPorHora() throws Exception {
        lanzar();
        String[][] casos = {{"5:59", "tv00"}, {"6:00", "tv06"}, {"12:00", "tv12"}, {"18:00", "tv18"}};
        for (String[] caso : casos) {
            // Each case writes its map with a new width, so a map left from an earlier case cannot
            // satisfy the wait.
            int mapa = imagen(MAPAS + caso[1] + ".jpg");
            reloj(2026, 12, 16, caso[0]);
            abrir(R.id.mapa);
            esperar(() -> ancho(R.id.Image) == mapa);
        }
    }

    /** A missing image gives a toast and the error drawable, and on ciclon_view only the toast. */
    @Test
    public void imagenQueFalta() throws Exception {
        lanzar();
        // Pairs of menu item and image view. No image is written for these, so ImageServer answers
        // 404.
        int[][] casos = {{R.id.mapa, R.id.Image}, {R.id.pExt, R.id.Image}, {R.id.radar, R.id.Imagen},
                {R.id.satelite, R.id.Imagen}, {R.id.ciclon, R.id.Image}};
        for (int i = 0; i < casos.length; i++) {
            // The toast count accumulates over the test, so the case at index i expects i + 1
            // toasts.
            int toasts = i + 1;
            abrir(casos[i][0]);
            esperar(() -> ShadowToast.shownToastCount() == toasts);
            assertEquals(ERROR, ShadowToast.getTextOfLatestToast());
            ImageView imagen = (ImageView) vista(casos[i][1]);
            // ciclon_view is checked for no drawable at all; the other screens must show the
            // drawable built from R.drawable.error.
            if (casos[i][0] == R.id.ciclon) {
                assertNull(imagen.getDrawable());
            } else {
                assertEquals(R.drawable.error, shadowOf(imagen.getDrawable()).getCreatedFromResId());
            }
        }
    }

    /** Leaving a screen while its image loads drops the load, with no toast, and ends its queue's threads. */
    @Test
    public void salirMientrasCarga() throws Exception {
        // Baseline of live Volley threads, since queues of earlier tests may still be running.
        int hilos = hilosDeVolley();
        lanzar();
        // Pairs of menu item and a view to click before leaving, or 0 for none. On actual_view and
        // pronostico_view the load starts with the click, not with the screen.
        int[][] casos = {{R.id.home, 0}, {R.id.mapa, 0}, {R.id.pExt, 0}, {R.id.ciclon, 0}, {R.id.radar, 0},
                {R.id.satelite, 0}, {R.id.actual, R.id.imageART}, {R.id.pronostico, R.id.imagePRI}};
        for (int[] caso : casos) {
            // With no idle before acerca is chosen, both transactions run at the idle below: the
            // screen is created and removed in one pass while its load is in flight.
            app.onOptionsItemSelected(menu.findItem(caso[0]));
            if (caso[1] != 0) {
                shadowOf(getMainLooper()).idle();
            }
            app.onOptionsItemSelected(menu.findItem(R.id.acerca));
            if (caso[1] != 0) {
                // The replace to acerca_view is committed but not yet run, so the old screen is
                // still in place for this click. Its load starts just as the screen is removed.
                vista(caso[1]).performClick();
            }
            shadowOf(getMainLooper()).idle();
        }
        // Each screen must stop its queue on leaving; otherwise the dispatcher threads stay above
        // the baseline and esperar fails after its limit.
        esperar(() -> hilosDeVolley() <= hilos);
        // A dropped load must not report a connection error.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private void mapaConZoom(int id, String url) throws Exception {
        lanzar();
        int mapa = imagen(url);
        abrir(id);
        esperar(() -> ancho(R.id.Image) == mapa);
        vista(R.id.Image).performClick();
        assertEquals(View.VISIBLE, vista(R.id.fracm).getVisibility());
        assertEquals(mapa, ancho(R.id.imgGrande));
        vista(R.id.cerrar).performClick();
        assertEquals(View.INVISIBLE, vista(R.id.fracm).getVisibility());
    }

    /** Starts the app with the three home maps served, and waits for them. */
    private void lanzar() throws Exception {
        // Written before the activity is built, because home_view requests these maps as soon as
        // it is created.
        mapas = new int[] {imagen(MAPAS + "1.png"), imagen(MAPAS + "2.png"), imagen(MAPAS + "3.png")};
        // setup takes the activity through create, start and resume, and makes it visible.
        app = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(pantalla() instanceof home_view);
        // A menu filled by the activity's own onCreateOptionsMenu, so findItem returns items
        // carrying the real ids.
        menu = new RoboMenu(app);
        app.onCreateOptionsMenu(menu);
        esperar(this::mapasCargados);
    }

    private boolean mapasCargados() {
        return ancho(R.id.tarde) == mapas[0] && ancho(R.id.noche) == mapas[1] && ancho(R.id.temp) == mapas[2];
    }

    private void abrir(int id) {
        app.onOptionsItemSelected(menu.findItem(id));
        // Runs the transaction that mostrar committed, so the new fragment's views exist when the
        // test looks them up.
        shadowOf(getMainLooper()).idle();
    }

    private Fragment pantalla() {
        return app.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private View vista(int id) {
        return app.findViewById(id);
    }

    /** The width of the bitmap that an image view shows, 0 for none. */
    private int ancho(int id) {
        ImageView imagen = (ImageView) vista(id);
        // Gives 0 when there is no drawable or one that is not a bitmap, so a wait keeps polling
        // until the bitmap arrives.
        return imagen.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) imagen.getDrawable()).getBitmap().getWidth() : 0;
    }

    /** The image that the view shows fills its width, scaled by the zoom attacher. */
    private void assertAjustada(int id) {
        ImageView imagen = (ImageView) vista(id);
        RectF mostrada = new RectF(imagen.getDrawable().getBounds());
        // Maps the drawable's bounds through the view's matrix to get the rectangle actually
        // drawn. For example, a bitmap 200 wide in a view 400 wide must be scaled by 2.
        imagen.getImageMatrix().mapRect(mostrada);
        // A tolerance of 1 pixel absorbs rounding in the scale.
        assertEquals(imagen.getWidth(), mostrada.width(), 1);
    }

    private static int hilosDeVolley() {
        // Each running Volley request queue keeps NetworkDispatcher threads alive until it is
        // stopped, so this count shows whether queues were ended.
        return (int) Thread.getAllStackTraces().keySet().stream().filter(h -> h instanceof NetworkDispatcher).count();
    }

    /** Puts a PNG for url on the stand-in, with a width of its own, and returns that width. */
    private int imagen(String url) throws IOException {
        // The URL's host and path become the file path under carpeta, which is where ImageServer
        // looks. %20 becomes a space because the server resolves the decoded request path.
        File archivo = new File(carpeta.getRoot(), url.replaceFirst("^https?://", "").replace("%20", " "));
        archivo.getParentFile().mkdirs();
        int ancho = anchos++;
        // Eight pixels high and blank: only the width carries meaning.
        ImageIO.write(new BufferedImage(ancho, 8, BufferedImage.TYPE_INT_RGB), "png", archivo);
        return ancho;
    }

    private static void reloj(int anno, int mes, int dia, String hora) {
        String[] hm = hora.split(":");
        Calendar fecha = Calendar.getInstance();
        // clear zeroes the seconds and milliseconds, so the time set is exactly the given minute.
        // Calendar months are zero-based, hence mes - 1.
        fecha.clear();
        fecha.set(anno, mes - 1, dia, Integer.parseInt(hm[0]), Integer.parseInt(hm[1]));
        // Sets the clock that the app reads under Robolectric, in the default time zone.
        SystemClock.setCurrentTimeMillis(fecha.getTimeInMillis());
    }

    /** Runs the main looper, 10 ms of its clock at a time, until hecho holds: 10 s at most. */
    private static void esperar(BooleanSupplier hecho) throws InterruptedException {
        // At most 1000 rounds of 10 ms of looper time. The real sleep gives Volley's own threads
        // time to fetch, and idleFor then delivers the results they posted to the main looper.
        for (int i = 0; i < 1000 && !hecho.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Turns a timeout into a test failure instead of returning silently.
        assertTrue(hecho.getAsBoolean());
    }
}
