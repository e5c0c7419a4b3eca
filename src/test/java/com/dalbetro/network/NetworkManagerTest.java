/*
 * Tests the app's network layer inside Robolectric against a local stub backend. Each test builds
 * a NetworkManager, a service or a raw CallHttp wired to a Calls recorder and starts an
 * asynchronous request. It then polls with TestPrograms.waitFor until a callback has filled a
 * field. Finally it checks what came back, what was stored locally and what the backend recorded
 * as posted. The backend is obtained from StubBackend.start() and reset before and after every
 * test, so edits one test makes to its programs do not reach the next. Because fetching a program
 * rewrites the static Colors values, setUp saves them and tearDown restores them.
 */
package com.dalbetro.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;

import com.android.volley.NetworkDispatcher;
import com.dalbetro.TestPrograms;
import com.dalbetro.Utility.DownloadUtils;
import com.dalbetro.backend.StubBackend;
import com.dalbetro.constants.Colors;
import com.dalbetro.db.DataManager;
import com.dalbetro.fourguest.FourGuest;
import com.dalbetro.fourguest.R;
import com.dalbetro.interfaces.GetPositionsCallback;
import com.dalbetro.interfaces.GetProgramCallback;
import com.dalbetro.interfaces.GetSponsoredProgramsCallback;
import com.dalbetro.location.LocationService;
import com.dalbetro.model.Kapp;
import com.dalbetro.notification.RegistrationIdManager;
import com.dalbetro.parsing.DataSponsored;
import com.dalbetro.parsing.PositionData;
import com.dalbetro.parsing.VersionResponse;
import com.dalbetro.service.ServiceManager;
import com.dalbetro.web.CallConfiguration;
import com.dalbetro.web.CallHttp;
import com.dalbetro.web.CallMethod;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    /**
     * Robolectric gives each test method a fresh application; the tests cast it to FourGuest to
     * read the colours it holds.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubBackend backend;
    /**
     * Colors.DARK and Colors.LIGHT as they stood before the test; getProgram overwrites them and
     * tearDown writes these back.
     */
    private int dark, light;

    /** What the app's callbacks received. */
    private static class Calls implements GetProgramCallback, GetSponsoredProgramsCallback, GetPositionsCallback {
        Kapp kapp;
        VersionResponse version;
        Integer errorId;
        String errorMsg;
        String versionError;
        /**
         * Shared by the sponsored-program and position callbacks, so tests cast its elements to
         * DataSponsored or PositionData depending on the request made.
         */
        List<?> list;

        public void onProgramDownloaded(Kapp kapp) { this.kapp = kapp; }
        public void onProgramError(int id, String msg) { errorId = id; errorMsg = msg; }
        public void onVersionChecked(VersionResponse v) { version = v; }
        /**
         * Only the message is kept, so a version error leaves errorId null, which
         * checkVersionCarriesTheBackendsVersion relies on.
         */
        public void onVersionError(int id, String msg) { versionError = msg; }
        public void onSponsoredProgramsDownloaded(List<DataSponsored> l) { list = l; }
        /**
         * Sponsored and position errors are routed into errorId and errorMsg, so done() also turns
         * true for them.
         */
        public void onSponsoredProgramsError(int id, String msg) { onProgramError(id, msg); }
        public void onPositionsDownloaded(List<PositionData> l) { list = l; }
        public void onPositionsError(int id, String msg) { onProgramError(id, msg); }
        /**
         * True once any callback has delivered something. Because fields are never cleared, a
         * Calls instance serves one request; tests that need a second request make a new Calls
         * instead of reusing this one.
         */
        boolean done() { return kapp != null || version != null || errorId != null || versionError != null || list != null; }
    }

    /**
     * JUnit builds a new test instance for every method, so each test starts with an empty
     * recorder.
     */
    private final Calls calls = new Calls();

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start();
        // Clears posts and program edits left from earlier tests.
        backend.reset();
        dark = Colors.DARK;
        light = Colors.LIGHT;
    }

    @After
    public void tearDown() throws Exception {
        Colors.DARK = dark;
        Colors.LIGHT = light;
        // Reset again so edits such as the version bump in checkVersion do not outlive this test.
        backend.reset();
    }

    private void waitForCallback() throws Exception {
        TestPrograms.waitFor(calls::done);
    }

    /**
     * Waits for at least n posts to the path, then returns all of them, which can be more than n
     * if others arrive meanwhile.
     */
    private List<JsonObject> waitForPosts(String path, int n) throws Exception {
        TestPrograms.waitFor(() -> backend.posted(path).size() >= n);
        return backend.posted(path);
    }

    @Test
    public void getProgramStoresItAndTakesItsColours() throws Exception {
        // Calls implements all three callback interfaces, so the cast picks which NetworkManager
        // constructor overload is meant; without it the call would be ambiguous.
        new NetworkManager(app, (GetProgramCallback) calls).getProgram("GITA2");
        waitForCallback();

        assertEquals("GITA2", calls.kapp.getKeyCode());
        // Reads the program back from the local database through the app's session, showing it was
        // stored and not only handed to the callback.
        Kapp stored = new DataManager(FourGuest.getSession()).getKapp("GITA2");
        assertEquals("Gita a Napoli", stored.getInfo().getDescription());
        assertEquals(3, stored.getConfig().getVersion().intValue());
        FourGuest fg = (FourGuest) app;
        assertEquals("#7B241C", fg.getDarkColor());
        assertEquals("#641E16", fg.getNavbarColor());
        // Colors.DARK holds the parsed int form of the same hex string the app keeps as text, and
        // LIGHT is expected to be white.
        assertEquals(Color.parseColor("#7B241C"), Colors.DARK);
        assertEquals(Color.parseColor("#FFFFFF"), Colors.LIGHT);
    }

    @Test
    public void getProgramErrorsReachTheCallback() throws Exception {
        new NetworkManager(app, (GetProgramCallback) calls).getProgram("NOPE9");
        waitForCallback();
        // The stub answers an unknown code with error id 2 and the message below.
        assertEquals(2, calls.errorId.intValue());
        assertEquals("Codice NOPE9 non trovato", calls.errorMsg);

        // a typed code is encoded in the URL: the server reads it as typed
        Calls typed = new Calls();
        // The code holds % and &, which are special in a URL query; only if they are encoded does
        // the error message echo all six characters back.
        new NetworkManager(app, (GetProgramCallback) typed).getProgram("50%&x");
        TestPrograms.waitFor(typed::done);
        assertEquals(2, typed.errorId.intValue());
        assertEquals("Codice 50%&x non trovato", typed.errorMsg);
        // A code that failed to load leaves nothing in the database.
        assertNull(new DataManager(FourGuest.getSession()).getKapp("NOPE9"));
    }

    @Test
    public void getProgramWithPassCode() throws Exception {
        // Counted before the first request, so the check at the end measures only threads started
        // during this test.
        long threads = volleyThreads();
        // Without a pass code the private program is refused with error id -1 and is not stored.
        new NetworkManager(app, (GetProgramCallback) calls).getProgram("PRIV1", null);
        waitForCallback();
        assertEquals(-1, calls.errorId.intValue());
        assertNull(new DataManager(FourGuest.getSession()).getKapp("PRIV1"));

        Calls right = new Calls();
        // The right pass code, inner space included, lets the same program download and be stored.
        new NetworkManager(app, (GetProgramCallback) right).getProgram("PRIV1", "43 21");
        TestPrograms.waitFor(right::done);
        assertEquals("PRIV1", right.kapp.getKeyCode());
        assertNotNull(new DataManager(FourGuest.getSession()).getKapp("PRIV1"));
        // the calls share one request queue: its four network threads at most are new
        assertTrue(volleyThreads() - threads <= 4);
    }

    /**
     * Counts live threads of Volley's NetworkDispatcher class; a Volley request queue starts four
     * of them by default, so a second queue would push the difference above 4.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void checkVersionCarriesTheBackendsVersion() throws Exception {
        // Changes the version only on the backend's copy; nothing is stored locally in this test,
        // so the 7 checked below can only come from the backend.
        backend.program("GITA2").getAsJsonObject("config").addProperty("version", 7);
        new NetworkManager(app, (GetProgramCallback) calls).checkVersion("GITA2");
        waitForCallback();
        assertEquals("GITA2", calls.version.data.keyCode);
        assertEquals(7, calls.version.data.version);

        Calls unknown = new Calls();
        // An unknown code goes to onVersionError alone, which is why errorId is expected to stay
        // null.
        new NetworkManager(app, (GetProgramCallback) unknown).checkVersion("NOPE9");
        TestPrograms.waitFor(unknown::done);
        assertEquals("Codice NOPE9 non trovato", unknown.versionError);
        assertNull(unknown.errorId);
    }

    @Test
    public void postFeedbackSendsTheDoubledRating() throws Exception {
        // The 3.5 rating is expected at the backend as 7, twice the value given; 211 is expected
        // back as contentID.
        new NetworkManager(app).postFeedback(DownloadUtils.getFeedbackPost(app, null, 211, "Bello", 3.5f));
        JsonObject fb = waitForPosts("/api/v2/Feedback/Save", 1).get(0);
        assertEquals(7, fb.get("rating").getAsInt());
        assertEquals(211, fb.get("contentID").getAsInt());
        assertEquals("Bello", fb.get("text").getAsString());
        // The device id is expected to start with the app's id string followed by a dash.
        assertTrue(fb.get("devID").getAsString().startsWith(app.getString(R.string.app_id) + "-"));
        // The toast appears only after the response is handled, so it is polled for rather than
        // read at once.
        TestPrograms.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());

        // a call built with no type to parse into reports its success too
        boolean[] done = new boolean[1];
        // The cast on null selects the constructor overload that takes a Class and gives it no
        // response type; the listener must still fire.
        CallHttp<Object> untyped = new CallHttp<>(app, "http://www.backend.example/api/v2/Feedback/Save",
                (Class<Object>) null, CallMethod.POST, new CallConfiguration(app, "{}"));
        untyped.setOnResponseListener(response -> done[0] = true);
        untyped.callVolley();
        TestPrograms.waitFor(() -> done[0]);
    }

    @Test
    public void pushNotificationRegistersOnceAndPostsTheToken() throws Exception {
        ArrayList<String> codes = new ArrayList<>(Arrays.asList("GITA2", "DEMO1"));
        // Before the first start no registration id is stored, and the getter returns an empty
        // string rather than null.
        assertEquals("", RegistrationIdManager.getRegistrationId(app));
        ServiceManager.startPushNotification(app, codes);
        TestPrograms.waitFor(() -> !RegistrationIdManager.getRegistrationId(app).isEmpty());
        String token = RegistrationIdManager.getRegistrationId(app);
        // The first token post is expected to list the key codes as a JSON array in the order
        // given.
        JsonObject first = waitForTokenPosts(token, 1).get(0);
        assertEquals("[\"GITA2\",\"DEMO1\"]", first.get("keyCodes").toString());

        // the push service would now hand out another token: the stored one is sent, none is asked for
        app.getSharedPreferences("instance_id", Context.MODE_PRIVATE).edit().clear().commit();
        ServiceManager.startPushNotification(app, codes);
        // A second post with the very same token shows that the stored id was reused rather than a
        // new one fetched.
        waitForTokenPosts(token, 2);
        assertTrue(app.getSharedPreferences("instance_id", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    /** The tokens posted with this one: a HeadActivity of an earlier test may still be posting its own. */
    private List<JsonObject> waitForTokenPosts(String token, int n) throws Exception {
        // Cleared on every poll, so the list is a fresh snapshot of the backend's posts and does
        // not collect duplicates across polls.
        List<JsonObject> mine = new ArrayList<>();
        TestPrograms.waitFor(() -> {
            mine.clear();
            for (JsonObject p : backend.posted("/api/v2/Devices/SaveToken"))
                if (token.equals(p.get("devToken").getAsString()))
                    mine.add(p);
            return mine.size() >= n;
        });
        return mine;
    }

    /**
     * Under Robolectric ServiceManager only records the start intent, so the service is built and
     * started here by hand, and it must stop itself after its single start.
     */
    private void startLocationService() {
        ServiceManager.startPostPosition(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        LocationService service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1).get();
        // Expected both when no location is known and when one is, so the service never stays
        // running.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void postPositionSendsTheLastKnownLocation() throws Exception {
        // Both location permissions are granted first, so the service is allowed to read the
        // location manager.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        startLocationService(); // nothing known yet

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.8281);
        here.setLongitude(14.2475);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // A second start now that the location manager holds a simulated fix.
        startLocationService();

        List<JsonObject> posts = waitForPosts("/api/v2/Devices/SavePosition", 1);
        // Exactly one post: the first start, with nothing known, sent no position.
        assertEquals(1, posts.size());
        assertEquals(40.8281, posts.get(0).get("lat").getAsDouble(), 1e-9);
        assertEquals(14.2475, posts.get(0).get("lng").getAsDouble(), 1e-9);
    }

    @Test
    public void getPositionsHandsOverWhatTheBackendHolds() throws Exception {
        NetworkManager nm = new NetworkManager(app, (GetPositionsCallback) calls);
        // Seeds the backend with a token subscribed to GITA2 and one position before anything is
        // read back.
        nm.postToken(app, "tok", new ArrayList<>(Arrays.asList("GITA2")));
        nm.postPosition(app, 45.5, 9.25);
        waitForPosts("/api/v2/Devices/SaveToken", 1);
        waitForPosts("/api/v2/Devices/SavePosition", 1);

        // Both posts were awaited above, so the backend already holds the position when it is
        // asked for.
        nm.getPositions("GITA2");
        waitForCallback();
        assertEquals(1, calls.list.size());
        PositionData p = (PositionData) calls.list.get(0);
        assertEquals(45.5, p.lat, 1e-9);
        assertEquals(9.25, p.lng, 1e-9);

        Calls other = new Calls();
        new NetworkManager(app, (GetPositionsCallback) other).getPositions("DEMO1");
        TestPrograms.waitFor(other::done);
        // For another program the callback gets an empty list, not null; done() still fires
        // because the list is set.
        assertTrue(other.list.isEmpty());
    }

    @Test
    public void getSponsoredProgramsListsTheBackendsPrograms() throws Exception {
        // The app's own id string is what the request passes to the backend.
        new NetworkManager(app, (GetSponsoredProgramsCallback) calls).getSponsoredPrograms(app.getString(R.string.app_id));
        waitForCallback();
        List<String> codes = new ArrayList<>();
        for (Object o : calls.list) {
            DataSponsored d = (DataSponsored) o;
            codes.add(d.config.getKeyCode());
            assertNotNull(d.info.getDescription());
            // Every listed program, PRIV1 included, comes without its pass code.
            assertNull(d.config.getPassCode());
        }
        // Sorted before comparing, so the backend's order does not matter.
        Collections.sort(codes);
        assertEquals(Arrays.asList("DEMO1", "GITA2", "PRIV1"), codes);
    }
}
