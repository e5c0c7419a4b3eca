/*
 * Runs the data layer against the real database of the Robolectric application. Programs come from
 * the stub backend, are saved through SaveTask or DataManager.saveProgram, and are read back
 * through DataManager and the entities' own getters. Results are compared by table row counts
 * (rows), by reflection over the column fields (assertColumns, assertRows, assertItem) and by a
 * Parcel round trip like the one between screens. restart closes the database and runs the
 * application's onCreate again, as a new process would. The static Constants.DATABASE_VERSION and
 * Colors values that tests change are saved in setUp and put back in tearDown, because they
 * outlive a test.
 */
package com.dalbetro.db;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.dalbetro.TestPrograms;
import com.dalbetro.backend.StubBackend;
import com.dalbetro.constants.Colors;
import com.dalbetro.constants.Constants;
import com.dalbetro.fourguest.FourGuest;
import com.dalbetro.fourguest.R;
import com.dalbetro.interfaces.GetProgramCallback;
import com.dalbetro.model.Beacon;
import com.dalbetro.model.Content;
import com.dalbetro.model.DaoSession;
import com.dalbetro.model.Info;
import com.dalbetro.model.Item;
import com.dalbetro.model.Kapp;
import com.dalbetro.model.Menu;
import com.dalbetro.model.POI;
import com.dalbetro.parsing.ProgramResponse;
import com.dalbetro.parsing.VersionResponse;
import com.dalbetro.saving.SaveTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The data layer: programs saved, read back, replaced, deleted; favourites; the database across a restart. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    /** Rows of DEMO1: 5 menus with 2+1+1+1+3 menu items, 5 contents with 4 dates, 3 POIs, 4 texts, 3 messages, 10 links. */
    private static final String DEMO1_ROWS =
            "{BEACON=1, CONFIG=1, CONTENT=5, DATE_GUEST=4, INFO=1, KAPP=1, LINK=10, MENU=5, MENU_ITEM=8, MESSAGE=3, POI=3, TEXT=4}";

    /**
     * The test application, cast so that its colour setters and onCreate can be called.
     */
    private final FourGuest app = (FourGuest) RuntimeEnvironment.getApplication();
    /**
     * Values of static fields that some tests overwrite, kept so they can be put back after each
     * test.
     */
    private int dbVersion;
    private int dark;
    private int light;

    @Before
    public void setUp() throws Exception {
        // Some tests edit the backend's program JSON in place, so the backend is reset before each
        // test.
        StubBackend.start().reset();
        // Read before any test changes them; tearDown writes them back so that a bumped database
        // version or zeroed colours do not reach later tests.
        dbVersion = Constants.DATABASE_VERSION;
        dark = Colors.DARK;
        light = Colors.LIGHT;
    }

    @After
    public void tearDown() {
        Constants.DATABASE_VERSION = dbVersion;
        Colors.DARK = dark;
        Colors.LIGHT = light;
    }

    @Test
    public void programSavedBySaveTaskIsStoredWholeAndReadBackAsTheScreensReadIt() throws Exception {
        // The callback writes into one-element arrays because the anonymous class can only capture
        // final locals.
        final Kapp[] saved = new Kapp[1];
        final String[] error = new String[1];
        save(program("DEMO1"), saved, error);
        // Either callback ends the wait, so a saving error shows up as the next assertion failing
        // rather than as a timeout.
        TestPrograms.waitFor(() -> saved[0] != null || error[0] != null);
        assertNull(error[0]);

        // The TreeMap's order makes the string comparable to DEMO1_ROWS.
        assertEquals(DEMO1_ROWS, rows().toString());
        // Clearing the session drops the entities it holds, so what follows is read from the
        // database and not from objects left over from the save.
        FourGuest.getSession().clear();
        DataManager dm = new DataManager(FourGuest.getSession());
        assertEquals(1, dm.getKappList().size());
        assertProgram(saved[0], dm, dm.getKapp("DEMO1"));
    }

    @Test
    public void readBackProgramKeepsWhatTheScreensReadThroughAParcel() throws Exception {
        // Set on the backend's program before storing, so a non-default latitude and POI source
        // must survive both the save and the parcel.
        StubBackend.start().program("DEMO1").getAsJsonObject("info").addProperty("lat", 41.9);
        StubBackend.start().program("DEMO1").getAsJsonArray("poi").get(0).getAsJsonObject().addProperty("source", "ENIT");
        TestPrograms.store("DEMO1");
        FourGuest.getSession().clear();
        Kapp kapp = new DataManager(FourGuest.getSession()).getKapp("DEMO1");
        // loaded as HeadListFragment and MainActivity load them before handing the program or an item on
        kapp.getMenu1();
        // Each relation read here is loaded into the entity, and the parcel then carries what was
        // loaded.
        kapp.getMenu2();
        kapp.getMenu3();
        kapp.getConfig();
        List<Item> items = new ArrayList<Item>(kapp.getContent());
        items.addAll(kapp.getPoi());
        items.add(kapp.getInfo());
        for (Item item : items) {
            item.getTexts();
            item.getMessages();
            item.getLinks();
        }
        for (Content content : kapp.getContent())
            content.getDates();

        // The whole program through a parcel: every column and every loaded list must come back.
        Kapp copy = roundTrip(kapp);
        assertColumns(kapp, copy);
        assertColumns(kapp.getConfig(), copy.getConfig());
        assertRows(kapp.getMenu1(), copy.getMenu1());
        assertRows(kapp.getMenu2(), copy.getMenu2());
        assertRows(kapp.getMenu3(), copy.getMenu3());
        assertItem(kapp.getInfo(), copy.getInfo());
        assertRows(kapp.getContent(), copy.getContent());
        for (Content content : kapp.getContent()) {
            // Each content is also sent on its own, as the detail screen receives it, and must
            // keep its dates.
            Content c = (Content) roundTrip((Item) content);
            assertItem(content, c);
            assertRows(content.getDates(), c.getDates());
            assertItem(content, find(copy.getContent(), content.getId()));
        }
        for (POI poi : kapp.getPoi())
            assertItem(poi, find(copy.getPoi(), poi.getId()));
        // an item not stored yet has no id
        assertNull(roundTrip((Item) new POI()).getId());
        assertNull(roundTrip((Item) new Info()).getId());

        // A menu's items are ids kept as strings; GITA2's first menu lists the single id "211".
        Menu menu = TestPrograms.store("GITA2").getMenu1Object().get(0);
        assertEquals(Collections.singletonList("211"), roundTrip(menu).getItems());
    }

    @Test
    public void savingTheSameKeyCodeAgainReplacesTheProgramWithoutDuplicates() throws Exception {
        TestPrograms.store("DEMO1");
        // Same key code with one changed description; the save must replace the stored program.
        JsonObject json = program("DEMO1");
        json.getAsJsonArray("content").get(0).getAsJsonObject().addProperty("description", "Colosseo e Foro");
        Kapp again = new Gson().fromJson(json, Kapp.class);
        again.setKeyCode("DEMO1");
        DataManager dm = new DataManager(FourGuest.getSession());
        assertTrue(dm.saveProgram(app, again));

        // The row counts equal those of DEMO1 alone, so nothing was duplicated.
        assertEquals(DEMO1_ROWS, rows().toString());
        FourGuest.getSession().clear();
        assertProgram(again, dm, dm.getKapp("DEMO1"));
        // The content with id 111, read again, gives the new description.
        assertEquals("Colosseo e Foro", dm.getItemUpdated(new Content(111L)).getDescription());
    }

    @Test
    public void saveThatFailsMidwayReturnsFalseAndLeavesNoneOfItsRows() throws Exception {
        TestPrograms.store("GITA2");
        // GITA2's row counts: none of the failed saves below may change them, and GITA2's own rows
        // must stay.
        String before = rows().toString();

        // fails after the Kapp row, on the menu items of menu 3: SaveTask reports a saving error
        JsonObject late = program("DEMO1");
        late.getAsJsonArray("menu3").get(0).getAsJsonObject().remove("items");
        final Kapp[] saved = new Kapp[1];
        final String[] error = new String[1];
        save(late, saved, error);
        TestPrograms.waitFor(() -> saved[0] != null || error[0] != null);
        // SaveTask reports errorId 1 with the saving_error text, and the row counts equal those
        // before the save.
        assertEquals("1 " + app.getString(R.string.saving_error), error[0]);
        assertEquals(before, rows().toString());

        // fails before the Kapp row, on a POI id given twice
        JsonObject early = program("DEMO1");
        early.getAsJsonArray("poi").get(1).getAsJsonObject().addProperty("id", 131);
        Kapp kapp = new Gson().fromJson(early, Kapp.class);
        kapp.setKeyCode("DEMO1");
        DataManager dm = new DataManager(FourGuest.getSession());
        // saveProgram returns false, and no DEMO1 program can be read afterwards.
        assertFalse(dm.saveProgram(app, kapp));
        assertEquals(before, rows().toString());
        assertNull(dm.getKapp("DEMO1"));

        // a program without contents and POIs, failing late: the cleanup still removes its rows
        JsonObject bare = program("DEMO1");
        bare.remove("content");
        bare.remove("poi");
        bare.getAsJsonArray("menu3").get(0).getAsJsonObject().remove("items");
        kapp = new Gson().fromJson(bare, Kapp.class);
        kapp.setKeyCode("DEMO1");
        // Still false, and the rows written before the failure are gone.
        assertFalse(dm.saveProgram(app, kapp));
        assertEquals(before, rows().toString());
    }

    @Test
    public void deleteProgramRemovesAllItsRowsAndRemoveKappOnlyTheKappRow() throws Exception {
        Kapp gita = TestPrograms.store("GITA2");
        // GITA2's row counts are the expected state once DEMO1 is deleted.
        Map<String, Long> gitaRows = rows();
        TestPrograms.store("DEMO1");
        FourGuest.getSession().clear();
        DataManager dm = new DataManager(FourGuest.getSession());

        // True the first time; false once nothing is stored under that key code.
        assertTrue(dm.deleteProgram("DEMO1"));
        assertEquals(gitaRows, rows());
        assertFalse(dm.deleteProgram("DEMO1"));
        FourGuest.getSession().clear();
        // Deleting DEMO1 left GITA2 whole.
        assertProgram(gita, dm, dm.getKapp("GITA2"));

        dm.removeKapp(dm.getKapp("GITA2"));
        // removeKapp clears only the KAPP table, so every other table keeps GITA2's rows.
        gitaRows.put("KAPP", 0L);
        assertEquals(gitaRows, rows());
        assertTrue(dm.getKappList().isEmpty());
    }

    @Test
    public void favouritesPersistAndGetItemUpdatedReadsThemBack() throws Exception {
        TestPrograms.store("DEMO1");
        FourGuest.getSession().clear();
        DataManager dm = new DataManager(FourGuest.getSession());
        Kapp kapp = dm.getKapp("DEMO1");
        // what plan 3 downloads, the links read on first use
        int down = dm.getInfoKapp(kapp).getLinkToDown(3).size();
        for (Content c : kapp.getContent())
            down += c.getLinkToDown(3).size();
        for (POI p : kapp.getPoi())
            down += p.getLinkToDown(3).size();
        // Info, contents and POIs together give seven links for plan 3.
        assertEquals(7, down);
        // The second content, the first POI and the program's info: one item of each type, each
        // stored through its own setter.
        List<Item> items = Arrays.asList(kapp.getContent().get(1), kapp.getPoi().get(0), dm.getInfoKapp(kapp));
        for (Item item : items) {
            // the detail screen hands the changed item back through a parcel (MainActivity.onActivityResult)
            Item back = roundTrip(item);
            // The favourite flag is a string: "true" here, "false" or null elsewhere.
            back.setFavorite("true");
            if (back instanceof Content)
                dm.setFavoriteContent((Content) back);
            else if (back instanceof POI)
                dm.setFavoritePoi((POI) back);
            else
                dm.setFavoriteInfo((Info) back);
        }
        FourGuest.getSession().clear();
        for (Item item : items) {
            // getItemUpdated reads the item again by its id; the unchanged description shows that
            // the favourite write kept the other columns.
            Item updated = dm.getItemUpdated(item);
            assertEquals("true", updated.getFavorite());
            assertEquals(item.getDescription(), updated.getDescription());
        }
        // A content never marked has a null favourite, not "false".
        assertNull(dm.getItemUpdated(kapp.getContent().get(0)).getFavorite());
    }

    @Test
    public void databaseOpensOnAFreshInstallAndKeepsItsDataOnARestart() throws Exception {
        DaoSession first = FourGuest.getSession();
        // Opening the database on a fresh install stores its version under "db_ver".
        assertEquals(Constants.DATABASE_VERSION, PreferenceManager.getDefaultSharedPreferences(app).getInt("db_ver", 0));
        Kapp saved = TestPrograms.store("DEMO1");

        restart();
        // A new session after the restart, yet the same rows and the same program.
        assertNotSame(first, FourGuest.getSession());
        assertEquals(DEMO1_ROWS, rows().toString());
        DataManager dm = new DataManager(FourGuest.getSession());
        assertProgram(saved, dm, dm.getKapp("DEMO1"));

        // a new database version replaces the stored file by a new empty database
        Constants.DATABASE_VERSION = dbVersion + 1;
        restart();
        assertTrue(new DataManager(FourGuest.getSession()).getKappList().isEmpty());
        // The stored version follows the new one, and the new database accepts a program.
        assertEquals(dbVersion + 1, PreferenceManager.getDefaultSharedPreferences(app).getInt("db_ver", 0));
        TestPrograms.store("GITA2");
    }

    @Test
    public void programColoursOutliveARestart() throws Exception {
        // Sets the colours the way a program's colours are set.
        app.setDarkColor("#1A5276");
        app.setLightColor("#AED6F1");
        app.setNavbarColor("#154360");
        final File prefs = new File(app.getDataDir(), "shared_prefs/" + app.getPackageName() + "_preferences.xml");
        // Waits until the preference file on disk holds the last colour written, so the restart
        // below reads all three.
        TestPrograms.waitFor(() -> prefs.exists() && new String(Files.readAllBytes(prefs.toPath()), "UTF-8").contains("#154360"));

        // Zeroed so that only the restart can bring the values back.
        Colors.DARK = 0;
        Colors.LIGHT = 0;
        restart();
        // Colors holds parsed int colours, while the navbar colour comes back as its string.
        assertEquals(Color.parseColor("#1A5276"), Colors.DARK);
        assertEquals(Color.parseColor("#AED6F1"), Colors.LIGHT);
        assertEquals("#154360", app.getNavbarColor());
    }

    // ------------------------------------------------------------------

    /** The backend's program JSON, a copy to edit. */
    private static JsonObject program(String keyCode) throws Exception {
        // A deep copy, so a test's edits do not change the backend's own program.
        return StubBackend.start().program(keyCode).deepCopy();
    }

    /** Saves the program as NetworkManager hands the backend's answer to SaveTask. */
    private void save(JsonObject program, final Kapp[] saved, final String[] error) {
        // errorId 0 and the program under "data": the shape a ProgramResponse is read from.
        JsonObject answer = new JsonObject();
        answer.addProperty("errorId", 0);
        answer.add("data", program);
        // The result arrives only through the callback, so callers wait with TestPrograms.waitFor
        // until one of the two arrays is filled.
        new SaveTask(app, new GetProgramCallback() {
            public void onProgramDownloaded(Kapp kapp) {
                saved[0] = kapp;
            }

            public void onProgramError(int errorId, String errorMsg) {
                error[0] = errorId + " " + errorMsg;
            }

            public void onVersionChecked(VersionResponse versionResponse) {
            }

            public void onVersionError(int errorId, String errorMsg) {
            }
        }).execute(new Gson().fromJson(answer, ProgramResponse.class));
    }

    /** A new process: the old database closed, the application created again (new DBHelper). */
    private void restart() {
        // The database is closed first so that onCreate opens a new one instead of reusing it.
        FourGuest.getSession().getDatabase().close();
        app.onCreate();
    }

    /** Row count of every table. */
    private static Map<String, Long> rows() {
        // Sorted by table name, so toString gives a stable string such as DEMO1_ROWS.
        Map<String, Long> rows = new TreeMap<String, Long>();
        // Every table except android_metadata and sqlite_sequence, which the platform and SQLite
        // keep for themselves.
        Cursor c = FourGuest.getSession().getDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'sqlite_sequence')", null);
        while (c.moveToNext())
            rows.put(c.getString(0), FourGuest.getSession().getDatabase()
                    .compileStatement("SELECT COUNT(*) FROM '" + c.getString(0) + "'").simpleQueryForLong());
        c.close();
        return rows;
    }

    /** The stored program read back as the screens read it gives what was saved. */
    private static void assertProgram(Kapp expected, DataManager dm, Kapp kapp) {
        assertColumns(expected, kapp);
        // The config the JSON filled (getConfigObject) against the one loaded from the database
        // (getConfig).
        assertColumns(expected.getConfigObject(), kapp.getConfig());
        // The info is read through getInfoKapp, as the screens read it.
        assertItem(expected.getInfoObject(), dm.getInfoKapp(kapp));
        assertRows(expected.getContentObject(), kapp.getContent());
        for (Content content : expected.getContentObject()) {
            Content read = find(kapp.getContent(), content.getId());
            assertItem(content, read);
            assertRows(content.getDatesObject(), read.getDates());
            // getItemUpdated must return the same columns as the content reached through the
            // program.
            assertColumns(content, dm.getItemUpdated(read));
        }
        assertRows(expected.getPOIObject(), kapp.getPoi());
        for (POI poi : expected.getPOIObject()) {
            assertItem(poi, find(kapp.getPoi(), poi.getId()));
            assertColumns(poi, dm.getItemUpdated(find(kapp.getPoi(), poi.getId())));
        }
        // Menus 1 and 2 list content ids and menu 3 lists POI ids, so the menus from lists 1 and 2
        // are searched together.
        List<Menu> menus = new ArrayList<Menu>(expected.getMenu1Object());
        menus.addAll(expected.getMenu2Object());
        assertRows(expected.getMenu1Object(), kapp.getMenu1());
        assertRows(expected.getMenu2Object(), kapp.getMenu2());
        assertRows(expected.getMenu3Object(), kapp.getMenu3());
        for (Menu menu : kapp.getMenu1())
            assertEquals(find(menus, menu.getId()).getItems(), ids(dm.getMenuContent(menu)));
        for (Menu menu : kapp.getMenu2())
            assertEquals(find(menus, menu.getId()).getItems(), ids(dm.getMenuContent(menu)));
        for (Menu menu : kapp.getMenu3())
            assertEquals(find(expected.getMenu3Object(), menu.getId()).getItems(), ids(dm.getMenuPoi(menu)));
        assertRows(expected.getBeaconsObject(), kapp.getBeacons());
        for (Beacon beacon : expected.getBeaconsObject()) {
            // A beacon is found both by its own id and through the content it belongs to, and each
            // lookup gives that one beacon.
            assertRows(Collections.singletonList(beacon), dm.getBeaconForId(beacon.getId()));
            assertRows(Collections.singletonList(beacon), dm.getBeaconForContent(find(kapp.getContent(), beacon.getContentId())));
        }
    }

    /**
     * skip names fields left out of the column comparison.
     */
    private static void assertItem(Item expected, Item actual, String... skip) {
        assertColumns(expected, actual, skip);
        assertRows(expected.getTexts(), actual.getTexts());
        assertRows(expected.getMessages(), actual.getMessages());
        assertRows(expected.getLinks(), actual.getLinks());
    }

    /** Same rows, matched by id (the order is not kept). */
    private static void assertRows(List<?> expected, List<?> actual) {
        // Sorted id strings are compared first, so a missing or extra row fails here; ids 12 and 3
        // compare as "12","3". Then each expected row is checked against the actual row with the
        // same id.
        assertEquals(ids(expected).toString(), ids(actual).toString());
        for (Object e : expected)
            assertColumns(e, find(actual, field(e, "id")));
    }

    /** Same values in every field that is a column (lists, relations and sessions left out). */
    private static void assertColumns(Object expected, Object actual, String... skip) {
        assertNotNull(actual);
        assertEquals(expected.getClass(), actual.getClass());
        for (Field f : expected.getClass().getDeclaredFields()) {
            // Skipped: static and transient fields, names with a double underscore, lists, fields
            // typed by a model class (relations) and any name in skip.
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.getName().contains("__")
                    || List.class.isAssignableFrom(f.getType()) || f.getType().getName().startsWith("com.dalbetro.model")
                    || Arrays.asList(skip).contains(f.getName()))
                continue;
            // The message names the field that differs, such as "Content.description".
            assertEquals(expected.getClass().getSimpleName() + "." + f.getName(), field(expected, f.getName()), field(actual, f.getName()));
        }
    }

    private static <T> T find(List<T> list, Object id) {
        for (T t : list)
            if (String.valueOf(id).equals(String.valueOf(field(t, "id"))))
                return t;
        return null;
    }

    private static List<String> ids(List<?> list) {
        List<String> ids = new ArrayList<String>();
        for (Object o : list)
            ids.add(String.valueOf(field(o, "id")));
        // String order, not numeric order.
        Collections.sort(ids);
        return ids;
    }

    private static Object field(Object o, String name) {
        try {
            // getDeclaredField searches only the object's own class, not its superclasses; a
            // missing field fails the test with an AssertionError.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Parcelable> T roundTrip(T p) {
        Parcel parcel = Parcel.obtain();
        // Marshalled to bytes and read back from a new Parcel, so the copy is built afresh; the
        // test's class loader resolves the model classes.
        parcel.writeParcelable(p, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        T copy = parcel.readParcelable(DataManagerTest.class.getClassLoader());
        parcel.recycle();
        return copy;
    }
}
