/*
 * Checks MapActivity through Robolectric: markers, their colours and clustering, the route line,
 * the camera, the info window, the cluster dialog and the detail opened from the map. Most tests
 * get their intent from mainMapIntent(), which triggers MainActivity's own map action so that the
 * map receives the same items the app would pass. After open() the helpers reach the map through
 * the nested SupportMapFragment inside MyMapFragment, and then read markers, hues or the info
 * window. idle() advances the looper clock by two seconds because the map fragment works on
 * delays.
 */
package com.dalbetro.fourguest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbetro.TestPrograms;
import com.dalbetro.Utility.ExternalStorage;
import com.dalbetro.adapter.MapDialogAdapter;
import com.dalbetro.backend.StubBackend;
import com.dalbetro.constants.Tag;
import com.dalbetro.db.DataManager;
import com.dalbetro.dialog.MapDialogFragment;
import com.dalbetro.dialog.MarkerDialogFragment;
import com.dalbetro.model.Info;
import com.dalbetro.model.Item;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /**
     * Known coordinates of the program's places, compared against marker, polyline and camera
     * positions.
     */
    private static final LatLng AIRPORT = new LatLng(41.7999, 12.2462);
    private static final LatLng HOTEL = new LatLng(41.9, 12.5);
    private static final LatLng PANTHEON = new LatLng(41.8986, 12.4769);

    @Before
    public void setUp() throws Exception {
        StubBackend.start().reset();
        TestPrograms.store("DEMO1");
    }

    /** The intent of MainActivity's map action (only created: its drawer is not laid out here). */
    private static Intent mainMapIntent() {
        // Only create() is run: the options item is selected directly, with no layout.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(Tag.KAPP, "DEMO1")).create();
        assertTrue(main.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_map)));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Destroyed once its intent is taken, so the test works with the map activity alone.
        main.destroy();
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ActivityController<MapActivity> open(Intent intent) {
        ActivityController<MapActivity> c = Robolectric.buildActivity(MapActivity.class, intent).setup();
        idle();
        return c;
    }

    private static ActivityController<MapActivity> open(Item... items) {
        // Wraps the given items into the parcelable list extra that the map reads.
        return open(new Intent().putParcelableArrayListExtra(Tag.ITEM, new ArrayList<Item>(Arrays.asList(items))));
    }

    /** The fragment commits its map after 300 ms and asks for it after 500 ms. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * The map lives in a child fragment of MyMapFragment, and both are found by their class-name
     * tags.
     */
    private static GoogleMap map(MapActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(MyMapFragment.class.getName());
        SupportMapFragment m = (SupportMapFragment) f.getChildFragmentManager()
                .findFragmentByTag(SupportMapFragment.class.getName());
        return m.getMap();
    }

    private static List<Marker> markers(GoogleMap map, String title) {
        List<Marker> found = new ArrayList<Marker>();
        for (Marker m : map.getMarkers())
            if (title == null ? m.getTitle() == null : title.equals(m.getTitle()))
                found.add(m);
        return found;
    }

    private static float hue(GoogleMap map, String title) {
        List<Marker> m = markers(map, title);
        // Fails, naming the title, unless exactly one marker has it.
        assertEquals(title, 1, m.size());
        return m.get(0).getIcon().getHue();
    }

    private static String detailOf(MapActivity activity) {
        // The detail opened from the map must be a CorpoFragment in the detail container, whose
        // item argument names what it shows.
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.corpo_container);
        assertTrue(f instanceof CorpoFragment);
        return ((Item) f.getArguments().getParcelable("item")).getDescription();
    }

    private static String infoText(GoogleMap map) {
        // The info window reuses the credits dialog's view ids for its text and logo.
        return ((TextView) map.getInfoWindow().findViewById(R.id.dialog_credits_message)).getText().toString();
    }

    private static ImageView infoImage(GoogleMap map) {
        return (ImageView) map.getInfoWindow().findViewById(R.id.dialog_credits_logo);
    }

    @Test
    public void programItemsGetColouredMarkersAndTheSecondPositionALine() {
        MapActivity activity = open(mainMapIntent()).get();
        GoogleMap map = map(activity);

        // Seven markers: the untitled cluster counts as one, and the lunch has none.
        assertEquals(7, map.getMarkers().size());
        assertEquals(BitmapDescriptorFactory.HUE_RED, hue(map, "Colosseo"), 0);
        assertEquals(BitmapDescriptorFactory.HUE_RED, hue(map, "Hotel Centrale"), 0);
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, hue(map, "Fontana di Trevi"), 0);
        assertTrue(markers(map, "Pranzo in trattoria").isEmpty());
        List<Marker> transfer = markers(map, "Transfer aeroporto");
        // The transfer's two positions give two markers, hotel first, while the line runs from the
        // airport to the hotel.
        assertEquals(2, transfer.size());
        assertEquals(HOTEL, transfer.get(0).getPosition());
        assertEquals(AIRPORT, transfer.get(1).getPosition());
        assertEquals(BitmapDescriptorFactory.HUE_RED, transfer.get(0).getIcon().getHue(), 0);
        assertEquals(1, map.getPolylines().size());
        assertEquals(Arrays.asList(AIRPORT, HOTEL), map.getPolylines().get(0).getPoints());
        // With many items the screen takes the generic map title.
        assertEquals(activity.getString(R.string.mappa), activity.getTitle().toString());
    }

    @Test
    public void oneItemTitlesTheScreenAndItsCardOpensTheDetail() {
        Info info = new DataManager(FourGuest.getSession()).getKapp("DEMO1").getInfo();
        // The info is given a position, so it gets a marker; the lng is set as a string.
        info.setLat(41.9);
        info.setLng("12.49");
        MapActivity activity = open(info).get();
        GoogleMap map = map(activity);

        assertEquals(BitmapDescriptorFactory.HUE_BLUE, hue(map, "Roma in tre giorni"), 0);
        assertEquals("Roma in tre giorni", activity.getTitle().toString());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.corpo_toolbar);
        // With a single item the toolbar offers a link to its card.
        assertTrue(toolbar.getMenu().findItem(R.id.action_go_to_card).isVisible());

        shadowOf(activity).clickMenuItem(R.id.action_go_to_card);
        idle();
        assertEquals("Roma in tre giorni", detailOf(activity));
    }

    @Test
    public void theCardTappedBeforeTheMapIsReadyOpensTheDetail() {
        Info info = new DataManager(FourGuest.getSession()).getKapp("DEMO1").getInfo();
        MapActivity activity = Robolectric.buildActivity(MapActivity.class,
                new Intent().putParcelableArrayListExtra(Tag.ITEM, new ArrayList<Item>(Arrays.asList(info)))).setup().get();
        // The card is tapped without idling first, so the map is not ready yet, and the detail
        // must still open.
        shadowOf(activity).clickMenuItem(R.id.action_go_to_card);
        idle();
        assertEquals("Roma in tre giorni", detailOf(activity));
    }

    @Test
    public void aClusterListsItsItemsAndTheChoiceNavigatesOrOpensTheDetail() {
        MapActivity activity = open(mainMapIntent()).get();
        GoogleMap map = map(activity);
        // The only untitled marker is the cluster, placed at the Pantheon.
        Marker cluster = markers(map, null).get(0);
        assertEquals(PANTHEON, cluster.getPosition());

        // Runs the cluster dialog twice, once per button; one button starts navigation and the
        // other opens the detail, and both outcomes are checked after the loop.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertTrue(map.clickMarker(cluster));
            idle();
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MapDialogFragment.class.getName()));
            ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            MapDialogAdapter adapter = (MapDialogAdapter) list.getAdapter();
            assertEquals(2, adapter.getCount());
            assertEquals("Pantheon", adapter.getItem(0).getDescription());
            assertEquals("Piazza della Rotonda", adapter.getItem(1).getDescription());

            // Picks the second entry, the Piazza della Rotonda, which opens the choice dialog.
            list.performItemClick(null, 1, 1);
            idle();
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag("marker_dialog") instanceof MarkerDialogFragment);
            AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
            choice.getButton(button).performClick();
            idle();
        }
        Intent nav = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        assertEquals("http://maps.google.com/maps?daddr=41.8986,12.4769", nav.getDataString());
        assertEquals("Piazza della Rotonda", detailOf(activity));
    }

    @Test
    @Config(qualifiers = "w640dp-h900dp-xhdpi")
    public void theCameraFitsTheItemsAndKeepsItsPlaceOnRecreation() {
        ActivityController<MapActivity> c = open(mainMapIntent());
        GoogleMap map = map(c.get());
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        // The six distinct positions among the markers; the camera must centre on their bounds.
        for (LatLng p : new LatLng[]{new LatLng(41.8902, 12.4922), new LatLng(41.9065, 12.4536), HOTEL, AIRPORT,
                new LatLng(41.9009, 12.4833), PANTHEON})
            b.include(p);
        CameraPosition camera = map.getCameraPosition();
        assertEquals(b.build().getCenter(), camera.target);
        assertTrue(String.valueOf(camera.zoom), camera.zoom > 8 && camera.zoom < 13);

        // Moved by hand, so the recreated map can show that it keeps this place instead of fitting
        // the items again.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(PANTHEON, 15));
        c.recreate();
        idle();
        GoogleMap again = map(c.get());
        // Recreation builds a new map, yet its camera and markers must match the old one.
        assertNotSame(map, again);
        assertEquals(PANTHEON, again.getCameraPosition().target);
        assertEquals(15, again.getCameraPosition().zoom, 0);
        assertEquals(7, again.getMarkers().size());
    }

    @Test
    @Config(qualifiers = "w640dp-h900dp-xhdpi")
    public void twoItemsCentreTheCameraAtZoomTwelve() {
        List<Item> items = new ArrayList<Item>(new DataManager(FourGuest.getSession()).getKapp("DEMO1").getPoi());
        // With only two POIs the camera centres on them at a fixed zoom 12 instead of fitting
        // them.
        MapActivity activity = open(items.get(0), items.get(1)).get();
        CameraPosition camera = map(activity).getCameraPosition();
        assertEquals(new LatLngBounds.Builder().include(new LatLng(41.9009, 12.4833)).include(PANTHEON).build()
                .getCenter(), camera.target);
        assertEquals(12, camera.zoom, 0);
    }

    @Test
    public void theInfoWindowShowsTheItemsTitleAndImage() throws Exception {
        // A local image file is placed in external storage before the map opens, so Fontana di
        // Trevi's image loads with no backend request.
        File dir = ExternalStorage.createInstance(RuntimeEnvironment.getApplication()).getStorageDir("L1311/IMG");
        Files.copy(new File("stubs/backend/programs/img/a.png").toPath(), new File(dir, "L1311.png").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        GoogleMap map = map(open(mainMapIntent()).get());

        // A marker click that shows the info window returns false, so the map's default handling
        // still runs.
        assertFalse(map.clickMarker(markers(map, "Fontana di Trevi").get(0)));
        assertEquals("Fontana di Trevi", infoText(map));
        Drawable fontana = infoImage(map).getDrawable();
        assertNotNull(fontana);
        // The stub has logged no request, so the image came from the local file.
        assertTrue(StubBackend.start().requests().isEmpty());
        // an item with no image shows none, not the last one's
        assertFalse(map.clickMarker(markers(map, "Musei Vaticani").get(0)));
        assertEquals(null, infoImage(map).getDrawable());

        assertFalse(map.clickMarker(markers(map, "Colosseo").get(0)));
        assertEquals("Colosseo", infoText(map));
        ImageView image = infoImage(map);
        // Picasso fetches it from the backend and batches its results after 200 ms of the looper's clock.
        for (int i = 0; i < 100 && (image.getDrawable() == null || image.getDrawable() == fontana); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(image.getDrawable() != null && image.getDrawable() != fontana);
    }
}
