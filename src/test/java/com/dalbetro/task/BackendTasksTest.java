/*
 * Tests the AsyncTask- and service-based backend clients under Robolectric against the stub
 * backend: the banner download, the feedback sender and the update service that refreshes a stored
 * program. Each test starts a task or service and polls with TestPrograms.waitFor until the
 * listener is told, the task reports FINISHED or the service stops itself. It then checks the
 * listener's fields, the task's result and what the backend recorded. Backend state and the static
 * Colors values are put back after every test.
 */
package com.dalbetro.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalbetro.TestPrograms;
import com.dalbetro.Utility.DownloadUtils;
import com.dalbetro.backend.StubBackend;
import com.dalbetro.banner.Banner;
import com.dalbetro.constants.Colors;
import com.dalbetro.db.DataManager;
import com.dalbetro.error.MyError;
import com.dalbetro.fourguest.FourGuest;
import com.dalbetro.interfaces.DownloadAsyncTaskCallback;
import com.dalbetro.model.Kapp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackendTasksTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubBackend backend;
    /**
     * Colors values saved in setUp and restored in tearDown, since loading a program can change
     * them.
     */
    private int dark, light;

    /** What a task's listener received. */
    private static class Listener implements DownloadAsyncTaskCallback {
        /**
         * pre and post record that the task's lifecycle hooks ran; banners stays null unless
         * onPostExecute delivers a list.
         */
        boolean pre, post;
        MyError error;
        List<Banner> banners;

        public void onPreExecute() { pre = true; }
        public void onError(MyError e) { error = e; }
        /**
         * The failing-code case waits on post too, so onPostExecute is expected even after
         * onError, then with a null list.
         */
        public void onPostExecute(List<Banner> result) { post = true; banners = result; }
    }

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start();
        backend.reset();
        dark = Colors.DARK;
        light = Colors.LIGHT;
    }

    @After
    public void tearDown() throws Exception {
        Colors.DARK = dark;
        Colors.LIGHT = light;
        backend.reset();
    }

    @Test
    public void downloadBannersPostsTheCodes() throws Exception {
        Listener l = new Listener();
        // The two codes are expected in the posted body as UID and UID2, in the order given.
        new DownloadBannerAsyncTask(app, l).execute("DEMO1", "GITA2");
        TestPrograms.waitFor(() -> l.post);
        assertTrue(l.pre);
        assertNull(l.error);
        assertEquals(1, l.banners.size());
        JsonObject req = backend.posted("/api/v1/Banner/Get").get(0);
        assertEquals("DEMO1", req.get("UID").getAsString());
        assertEquals("GITA2", req.get("UID2").getAsString());

        Listener unknown = new Listener();
        new DownloadBannerAsyncTask(app, unknown).execute("NOPE9");
        TestPrograms.waitFor(() -> unknown.post);
        // An unknown code reaches onError with id 2 and the stub's message.
        assertEquals(2, unknown.error.getErrorId());
        assertEquals("Codice NOPE9 non trovato", unknown.error.getErrorMsg());
        assertNull(unknown.banners);
    }

    /**
     * Builds the raw Apache request the feedback task takes, with the given string as its JSON
     * body; an empty string gives an empty body.
     */
    private static HttpPost feedbackPost(String body) throws Exception {
        HttpPost post = new HttpPost("http://www.backend.example/api/v2/Feedback/Save");
        post.setEntity(new StringEntity(body));
        post.setHeader("Content-Type", "application/json");
        return post;
    }

    @Test
    public void sendFeedbackIsTrueOnlyForErrorIdZero() throws Exception {
        // The 4.0 rating is expected at the backend as 8, twice the value; 201 and 211 are passed
        // through to the post.
        String fb = new Gson().toJson(DownloadUtils.getFeedbackPost(app, 201, 211, "Ok", 4f));
        Listener l = new Listener();
        SendFeedbackAsyncTask task = new SendFeedbackAsyncTask(app, l);
        task.execute(feedbackPost(fb));
        // get() is read only once the status is FINISHED, so it returns at once instead of
        // blocking.
        TestPrograms.waitFor(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertTrue(task.get());
        assertNull(l.error);
        assertEquals(8, backend.posted("/api/v2/Feedback/Save").get(0).get("rating").getAsInt());

        Listener bad = new Listener();
        SendFeedbackAsyncTask refused = new SendFeedbackAsyncTask(app, bad);
        // An empty body is refused: the task yields false and the listener gets error id 3.
        refused.execute(feedbackPost(""));
        TestPrograms.waitFor(() -> refused.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertFalse(refused.get());
        assertEquals(3, bad.error.getErrorId());
        assertEquals("Richiesta non valida", bad.error.getErrorMsg());
    }

    /**
     * The key code travels under the extra "kapp"; stopping itself marks the end of the service's
     * work, so the caller may check the database right after.
     */
    private UpdateService startUpdate(String keyCode) throws Exception {
        Intent intent = new Intent(app, UpdateService.class).putExtra("kapp", keyCode);
        ServiceController<UpdateService> c = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        TestPrograms.waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
        return c.get();
    }

    @Test
    public void updateServiceDownloadsOnlyANewerVersion() throws Exception {
        // Stores GITA2 locally at version 3, which is also the backend's version at this point.
        TestPrograms.store("GITA2");
        JsonObject program = backend.program("GITA2");
        // The description changes only on the backend, so it reaches the database only if the
        // program is downloaded again.
        program.getAsJsonObject("info").addProperty("description", "Gita a Sorrento");

        startUpdate("GITA2"); // same version 3: nothing is downloaded
        // The backend's request log holds no program fetch, so an equal version caused no
        // download.
        assertFalse(backend.requests().toString().contains("/Program/Get?"));
        Kapp kapp = new DataManager(FourGuest.getSession()).getKapp("GITA2");
        assertEquals("Gita a Napoli", kapp.getInfo().getDescription());

        // With version 4 on the backend against 3 stored, the service downloads, and the new
        // version and description replace the stored ones.
        program.getAsJsonObject("config").addProperty("version", 4);
        startUpdate("GITA2");
        kapp = new DataManager(FourGuest.getSession()).getKapp("GITA2");
        assertEquals(4, kapp.getConfig().getVersion().intValue());
        assertEquals("Gita a Sorrento", kapp.getInfo().getDescription());
    }
}
