/*
 * Drives MainActivity through Robolectric against a stub backend, checking the drawer, the home
 * tabs, search, messages, favourites, the map action and the extras it can be started with. Each
 * test resets the stub, often edits the stub's program JSON, then calls open(), which stores the
 * program and builds the activity. Views are only checked after idle() has run pending main-looper
 * work and layout() has measured the window, because list views create their child rows only when
 * laid out. Background loads are awaited by polling through TestPrograms.waitFor rather than by a
 * fixed delay.
 */
package com.dalbetro.fourguest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbetro.SlidingTab.SlidingTabLayout;
import com.dalbetro.TestPrograms;
import com.dalbetro.adapter.ExpItinerarioAdapter;
import com.dalbetro.adapter.ExpPdiAdapter;
import com.dalbetro.adapter.ExpServizioAdapter;
import com.dalbetro.backend.StubBackend;
import com.dalbetro.constants.Constants;
import com.dalbetro.constants.Tag;
import com.dalbetro.dialog.CreditsDialogFragment;
import com.dalbetro.model.Content;
import com.dalbetro.model.Info;
import com.dalbetro.model.Item;
import com.dalbetro.model.Message;
import com.dalbetro.model.POI;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program screen, worked from MainActivity as a guest works it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Row positions in the drawer list; row 0 holds the program header, whose title the first test
     * reads, so the entries start at 1.
     */
    private static final int HOME = 1, INFOGENERALI = 2, PREFERITI = 3, CREDITS = 4, IMPOSTAZIONI = 5, ESCI = 6;
    /**
     * Captured when the test instance is built, so tearDown can undo the change that the map test
     * makes to the shared static flag.
     */
    private final boolean map = Constants.MAP;
    /**
     * Set by open() or directly by a test; every helper that reads views works on this activity.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Resetting before each test keeps program edits made by an earlier test out of this one.
        StubBackend.start().reset();
    }

    @After
    public void tearDown() throws Exception {
        Constants.MAP = map;
        StubBackend.start().reset();
    }

    @Test
    public void drawerShowsTheProgramAndOpensEachEntry() throws Exception {
        open("DEMO1");
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // The drawer's rows do not exist until the window is laid out, so getChildAt would return
        // null before this.
        layout();
        assertEquals("Roma in tre giorni", text(drawer.getChildAt(0), R.id.main_sfondo_titolo));
        assertEquals("Preferiti", text(drawer.getChildAt(PREFERITI), R.id.spinner_action_text));

        drawer(PREFERITI);
        assertTrue(shownFragment() instanceof FavoriteListFragment);
        assertEquals("Preferiti", main.getTitle());
        drawer(HOME);
        assertTrue(shownFragment() instanceof HomeFragment);
        assertEquals("Roma in tre giorni", main.getTitle());
        drawer(CREDITS);
        // Credits opens as a dialog fragment rather than replacing the container, so it is looked
        // up by its class-name tag.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(CreditsDialogFragment.class.getName()).isAdded());
        drawer(IMPOSTAZIONI);
        // Settings is a separate activity, so only the started intent is checked.
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        drawer(ESCI);
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeTabsListTheProgramAndOpenAChild() throws Exception {
        // The stub's program is edited here, before open(), so that the activity loads these
        // changes.
        JsonObject p = StubBackend.start().program("DEMO1");
        JsonArray days = p.getAsJsonArray("menu1");
        JsonArray content = p.getAsJsonArray("content");
        // Dates are relative to the current day, so that yesterday is always past (struck through)
        // and today never is, whatever day the test runs.
        days.get(0).getAsJsonObject().addProperty("date", day(-1, 0, 0));
        days.get(1).getAsJsonObject().addProperty("date", day(0, 0, 0));
        // Start times of the first three contents; the third starts at midnight today.
        start(content, 0).addProperty("startDt", day(-1, 9, 30));
        start(content, 1).addProperty("startDt", day(-1, 13, 0));
        start(content, 2).addProperty("startDt", day(0, 0, 0));
        // "Alloggio" gets a second content that sorts first
        p.getAsJsonArray("menu2").get(0).getAsJsonObject().getAsJsonArray("items").add("122");
        content.get(4).getAsJsonObject().addProperty("orderId", 0);
        // today gets "Hotel Centrale", which has no start date and here no text
        days.get(1).getAsJsonObject().getAsJsonArray("items").add("121");
        // Removing the text leaves the hotel with no hour and no text, so its reused row must
        // blank both fields.
        content.get(3).getAsJsonObject().remove("text");
        open("DEMO1");

        // Itinerario: yesterday struck through, today not; children with hour and icon
        ExpandableListView itinerario = loaded(ExpItinerarioAdapter.class);
        // Children only get rows once their group is expanded and the list is laid out again.
        itinerario.expandGroup(0);
        layout();
        TextView yesterday = (TextView) row(itinerario, group(0)).findViewById(R.id.itinerario_day);
        TextView today = (TextView) row(itinerario, group(1)).findViewById(R.id.itinerario_day);
        // The day label is the stored OLD_DF string reformatted with NEW_DF.
        assertEquals(Constants.NEW_DF.format(Constants.OLD_DF.parse(day(-1, 0, 0))), yesterday.getText().toString());
        assertTrue((yesterday.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(Constants.NEW_DF.format(Constants.OLD_DF.parse(day(0, 0, 0))), today.getText().toString());
        assertEquals(0, today.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        // child(0, 0) is the first content of yesterday; its row is also used for the click near
        // the end of this test.
        View colosseo = row(itinerario, child(0, 0));
        assertEquals("Colosseo", text(colosseo, R.id.itinerario_desc));
        assertEquals("09:30", text(colosseo, R.id.itinerario_ora));
        assertNotNull(((ImageView) colosseo.findViewById(R.id.itinerario_icon)).getDrawable());
        assertEquals("13:00", text(row(itinerario, child(0, 1)), R.id.itinerario_ora));
        // the list reuses an hour's row for the hotel, which has none
        itinerario.collapseGroup(0);
        itinerario.expandGroup(1);
        layout();
        assertEquals("Hotel Centrale", text(row(itinerario, child(1, 1)), R.id.itinerario_desc));
        assertEquals("", text(row(itinerario, child(1, 1)), R.id.itinerario_ora));
        assertEquals("", text(row(itinerario, child(1, 1)), R.id.itinerario_plaq));
        // Re-expanding yesterday makes child(0, 0) visible again, so its flat position is valid
        // for the click below.
        itinerario.expandGroup(0);
        layout();

        // Servizi: groups with their icons, contents sorted
        ExpandableListView servizi = loaded(ExpServizioAdapter.class);
        servizi.expandGroup(0);
        layout();
        ImageView icon = (ImageView) row(servizi, group(0)).findViewById(R.id.servizio_icon);
        // Checks which resource the icon drawable was created from, not just that one is set.
        assertEquals(R.drawable.servizio_hotel_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("Alloggio", text(row(servizi, group(0)), R.id.servizio_desc));
        assertEquals(Arrays.asList("Transfer aeroporto", "Hotel Centrale"),
                Arrays.asList(text(row(servizi, child(0, 0)), R.id.servizio_desc), text(row(servizi, child(0, 1)), R.id.servizio_desc)));

        // a tap on the third tab shows the POIs
        SlidingTabLayout tabs = (SlidingTabLayout) main.findViewById(R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        ExpandableListView pdi = loaded(ExpPdiAdapter.class);
        pdi.expandGroup(0);
        layout();
        assertEquals("Monumenti", text(row(pdi, group(0)), R.id.pdi_desc));
        assertEquals("Pantheon", text(row(pdi, child(0, 1)), R.id.pdi_desc));

        // a child's tap opens its detail, loaded
        itinerario.performItemClick(colosseo, itinerario.getFlatListPosition(child(0, 0)), 0);
        ShadowActivity.IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Tag.START_CORPO_ACTIVITY, detail.requestCode);
        assertEquals(CorpoActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("DEMO1", detail.intent.getStringExtra(Tag.KEY_CODE));
        Content item = TestPrograms.parcelled(detail.intent).getParcelableExtra(Tag.ROW);
        assertEquals("Colosseo", item.getDescription());
        // These counts show that the detail received the item with its links, messages and dates,
        // not just its description.
        assertEquals(8, item.getLinks().size());
        assertEquals(2, item.getMessages().size());
        assertEquals(1, item.getDatesObject().size());
    }

    @Test
    public void homeListsLoadAgainWhenRestoredInANewProcess() throws Exception {
        // Stores the program without open(), because this test drives the lifecycle by hand.
        TestPrograms.store("DEMO1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(Tag.KAPP, "DEMO1");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ((ViewPager) first.get().findViewById(R.id.viewpager)).setCurrentItem(1, false);
        idle();
        Bundle state = new Bundle();
        // This is the state the restored activity is created from.
        first.saveInstanceState(state);
        // a new process has none of the lists' static fields
        ReflectionHelpers.setStaticField(ItinerariListFragment.class, "menu1", null);
        ReflectionHelpers.setStaticField(ServiziListFragment.class, "menu2", null);
        ReflectionHelpers.setStaticField(PdiListFragment.class, "menu3", null);
        // Created with the saved state, so the pager's fragments are restored instead of being
        // built anew.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, intent).create(state);
        Thread.sleep(300); // the restored lists query at once, before the home page's view exists
        // The remaining lifecycle steps are run one by one because create(state) was already
        // called.
        main = again.start().restoreInstanceState(state).postCreate(state).resume().visible().get();
        // Each of the three lists must reach a non-empty adapter again even though its static
        // field was cleared.
        loaded(ExpItinerarioAdapter.class);
        loaded(ExpServizioAdapter.class);
        loaded(ExpPdiAdapter.class);
    }

    @Test
    public void singleMenuHidesTheTabStrip() throws Exception {
        // With menu3 removed the program has a single menu, so the pager has one page and the tab
        // strip is hidden.
        StubBackend.start().program("GITA2").remove("menu3");
        open("GITA2");
        assertEquals(View.GONE, main.findViewById(R.id.tabs).getVisibility());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void favouriteMadeInDetailIsListedOnReturn() throws Exception {
        open("DEMO1");
        drawer(PREFERITI);
        // Before any favourite exists the list shows only its empty text.
        assertEquals(Arrays.asList("Nessun preferito"), texts(container()));

        search("colosseo");
        ListView results = (ListView) main.findViewById(android.R.id.list);
        // The search results list is the first match for the query, here the Colosseo.
        results.performItemClick(results.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
        // The detail activity is built from the very intent MainActivity started, round-tripped
        // through TestPrograms.parcelled.
        CorpoActivity corpo = Robolectric.buildActivity(CorpoActivity.class, TestPrograms.parcelled(detail.intent)).setup().get();
        idle();
        shadowOf(corpo).clickMenuItem(R.id.action_add_fav);
        corpo.finish();
        // Hands CorpoActivity's result back to MainActivity as the system would once the detail
        // finishes.
        shadowOf(main).receiveResult(detail.intent, shadowOf(corpo).getResultCode(), TestPrograms.parcelled(shadowOf(corpo).getResultIntent()));

        // Reopening Favourites rebuilds the list, which must now include the item marked in the
        // detail.
        drawer(PREFERITI);
        assertTrue(texts(container()).contains("Colosseo"));
    }

    @Test
    public void searchIgnoresAccentsAndCase() throws Exception {
        open("DEMO1");
        // "ÉO" has an accent and is upper case, yet it matches "Colosseo" and "Pantheon".
        search("ÉO");
        List<String> shown = texts(container());
        assertTrue(shown.contains("Colosseo") && shown.contains("Pantheon"));
        assertEquals("Risultati", main.getTitle());
        ListView list = (ListView) main.findViewById(android.R.id.list);
        assertEquals(2, list.getCount());
        // Colosseo's row, with its icon, reused for the Pantheon, which has none
        View row = list.getChildAt(0);
        assertNotNull(((ImageView) row.findViewById(R.id.search_icon)).getDrawable());
        // Passing Colosseo's row as convertView makes the adapter reuse it for the Pantheon.
        list.getAdapter().getView(1, row, list);
        // The icon must be cleared on reuse, or the Pantheon would show the Colosseo's.
        assertNull(((ImageView) row.findViewById(R.id.search_icon)).getDrawable());

        // A query with no matches shows only the empty text.
        search("zzz");
        assertEquals(Arrays.asList("Nessun risultato"), texts(container()));
    }

    @Test
    public void messagesAreListedShownOpenedAndFiltered() throws Exception {
        open("DEMO1");
        // Triggers the toolbar's messages action as a tap would.
        toolbarMenu().performIdentifierAction(R.id.action_messages, 0);
        idle();
        assertEquals("Messaggi", main.getTitle());
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.message_list);
        layout();
        // later starts first, as ItemMessage sorts
        assertEquals(Arrays.asList("Colosseo", "Domani...", "Roma in tre giorni", "Benven...", "Colosseo", "Ritrov..."), rows(list));

        // The info button opens a dialog with the message's full text, while the row itself shows
        // only a shortened preview.
        list.getChildAt(0).findViewById(R.id.messageInfo).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Domani sveglia presto", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        // Tapping the second row opens its item, here the program's info.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("Roma in tre giorni", ((Info) detail.getParcelableExtra(Tag.ROW)).getDescription());

        // Setting the query without submitting filters the list; the filter completes later, hence
        // waitFor.
        searchView().setQuery("ROMA", false);
        waitFor(list, 1);
        layout();
        assertEquals(Arrays.asList("Roma in tre giorni", "Benven..."), rows(list));
        // no match empties the list; a wider filter finds all again
        searchView().setQuery("ROMAX", false);
        waitFor(list, 0);
        searchView().setQuery("O", false);
        waitFor(list, 3);
    }

    @Test
    public void mapReceivesTheProgramsItemsOnlyWhileOn() throws Exception {
        // Turned off before open(), so the first menu is built without the map action.
        Constants.MAP = false;
        open("DEMO1");
        assertFalse(toolbarMenu().findItem(R.id.action_map).isVisible());

        Constants.MAP = true;
        // The menu is rebuilt only after invalidation, so the new flag takes effect only then.
        main.invalidateOptionsMenu();
        idle();
        assertTrue(toolbarMenu().findItem(R.id.action_map).isVisible());
        toolbarMenu().performIdentifierAction(R.id.action_map, 0);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Tag.START_MAP_ACTIVITY, started.requestCode);
        Intent intent = TestPrograms.parcelled(started.intent);
        ArrayList<Item> items = intent.getParcelableArrayListExtra(Tag.ITEM);
        // The map receives the program's items as a parcelable list; this program gives 8.
        assertEquals(8, items.size());

        MapActivity mapActivity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // Two seconds of looper time cover the map fragment's delayed commit and map request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Fragment myMap = mapActivity.getSupportFragmentManager().findFragmentByTag(MyMapFragment.class.getName());
        SupportMapFragment mapFragment = (SupportMapFragment) myMap.getChildFragmentManager()
                .findFragmentByTag(SupportMapFragment.class.getName());
        List<String> titles = new ArrayList<String>();
        for (Marker m : mapFragment.getMap().getMarkers())
            titles.add(m.getTitle());
        assertTrue(titles.toString(), titles.contains("Colosseo") && titles.contains("Fontana di Trevi"));

        // a POI made favourite on the map comes back and is stored
        POI pantheon = (POI) items.get(6);
        assertEquals("Pantheon", pantheon.getDescription());
        pantheon.setFavorite("true");
        // Simulates the map returning the changed POI, which MainActivity must store as a
        // favourite.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(Tag.ITEM, pantheon));
        drawer(PREFERITI);
        assertTrue(texts(container()).contains("Pantheon"));
    }

    @Test
    public void generalInfoOpensTheInfosDetail() throws Exception {
        open("DEMO1");
        drawer(INFOGENERALI);
        ShadowActivity.IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Tag.START_CORPO_ACTIVITY, detail.requestCode);
        Intent intent = TestPrograms.parcelled(detail.intent);
        assertEquals("Roma in tre giorni", ((Info) intent.getParcelableExtra(Tag.ROW)).getDescription());
        CorpoActivity corpo = Robolectric.buildActivity(CorpoActivity.class, intent).setup().get();
        idle();
        // Collects every visible text of the detail's window, so it does not depend on which view
        // shows the description.
        List<String> shown = texts(corpo.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Viaggio di gruppo nella capitale"));
    }

    @Test
    public void itemAndMessageGivenAtStartOpenTheirDetail() throws Exception {
        TestPrograms.store("DEMO1");
        Content colosseo = null;
        // Reads the stored program back to get the Colosseo (id 111) with its messages, as the
        // launching intent would carry it.
        for (Content c : new com.dalbetro.db.DataManager(FourGuest.getSession()).getKapp("DEMO1").getContent())
            if (c.getId() == 111)
                colosseo = c;
        Message message = colosseo.getMessages().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(Tag.KAPP, "DEMO1").putExtra(Tag.ROW, colosseo).putExtra(Tag.MSG, message);
        // Given a row and a message in its intent, MainActivity starts their detail at once during
        // setup.
        main = Robolectric.buildActivity(MainActivity.class, TestPrograms.parcelled(intent)).setup().get();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CorpoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Colosseo", ((Content) detail.getParcelableExtra(Tag.ROW)).getDescription());
        assertEquals(message.getText(), ((Message) detail.getParcelableExtra(Tag.MSG)).getText());

        // A program code with nothing stored makes the activity finish.
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(Tag.KAPP, "NONE")).setup().get();
        assertTrue(main.isFinishing());
    }

    // ---- helpers

    private void open(String keyCode) throws Exception {
        // Stores the program before launching, since the activity loads it by its code.
        TestPrograms.store(keyCode);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(Tag.KAPP, keyCode);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays the window out at a fixed 1080 by 1920 pixel size, so that list views create child rows
     * that can be read and clicked.
     */
    private void layout() {
        idle();
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Lays out first because the drawer's rows exist only after layout; the position doubles as
     * the row id.
     */
    private void drawer(int position) {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        layout();
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        idle();
    }

    private static void waitFor(final RecyclerView list, final int count) throws Exception {
        // Polls until the adapter holds exactly count items, since filtering finishes
        // asynchronously.
        TestPrograms.waitFor(() -> list.getAdapter().getItemCount() == count);
    }

    private Fragment shownFragment() {
        // The fragment currently held in the main container.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View container() {
        // Lays out first so that texts() finds the rows the container now holds.
        layout();
        return main.findViewById(R.id.container);
    }

    private Menu toolbarMenu() {
        return ((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu();
    }

    private SearchView searchView() {
        // The search view is the action view of the toolbar's search item.
        return (SearchView) MenuItemCompat.getActionView(toolbarMenu().findItem(R.id.action_search));
    }

    private void search(String query) {
        // Submits the query, as the keyboard's search key would, and lays out the results.
        searchView().setQuery(query, true);
        layout();
    }

    /** The expandable list of the home page with this adapter, once its background load is done. */
    private ExpandableListView loaded(final Class<?> adapter) throws Exception {
        // A one-element array lets the lambda pass the found list out.
        final ExpandableListView[] found = new ExpandableListView[1];
        TestPrograms.waitFor(() -> {
            found[0] = find(main.getWindow().getDecorView(), adapter);
            // A list that exists but has no groups yet is still loading, so polling goes on.
            return found[0] != null && found[0].getExpandableListAdapter().getGroupCount() > 0;
        });
        layout();
        return found[0];
    }

    /**
     * Depth-first search of the view tree; the first list whose adapter is an instance of the
     * given class wins.
     */
    private static ExpandableListView find(View v, Class<?> adapter) {
        if (v instanceof ExpandableListView && adapter.isInstance(((ExpandableListView) v).getExpandableListAdapter()))
            return (ExpandableListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ExpandableListView found = find(((ViewGroup) v).getChildAt(i), adapter);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Packed positions encode a group or a child and must be turned into flat positions before
     * they index rows.
     */
    private static long group(int group) {
        return ExpandableListView.getPackedPositionForGroup(group);
    }

    private static long child(int group, int child) {
        return ExpandableListView.getPackedPositionForChild(group, child);
    }

    /**
     * A list holds rows only for visible positions, so the flat position is offset by the first
     * visible one; for a row off screen this gives null.
     */
    private static View row(ExpandableListView list, long packed) {
        return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Two strings per row, item description then message preview, so the expected lists alternate
     * the two.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), R.id.itemDescription));
            out.add(text(list.getChildAt(i), R.id.messagePreview));
        }
        return out;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        collect(v, out);
        return out;
    }

    /**
     * A view that is not visible is skipped with its whole subtree, so hidden empty texts and
     * collapsed parts are left out.
     */
    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static JsonObject start(JsonArray content, int index) {
        // The first entry of the content's "dates" array, which holds its start.
        return content.get(index).getAsJsonObject().getAsJsonArray("dates").get(0).getAsJsonObject();
    }

    /**
     * For example day(-1, 9, 30) is yesterday at 09:30:00, formatted with OLD_DF as the program's
     * dates are.
     */
    private static String day(int offset, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return Constants.OLD_DF.format(c.getTime());
    }
}
