/*
 * Each test seeds the stub backend and the local database through TestPrograms, drives the app
 * through HeadActivity or a broadcast, then collects the service intents Robolectric recorded with
 * service(). Those services are created by hand from copies made with TestPrograms.parcelled and
 * run in the test's thread. The services list keeps intents drained from Robolectric's queue but
 * not yet asked for, so a later lookup can still find them. setUp makes AsyncTasks run inline, and
 * tearDown clears library singletons so the next test does not see this test's application.
 * StatusFilteringDownloadManager stands in for Robolectric's DownloadManager shadow so
 * status-filtered queries return only the chosen states.
 */
package com.dalbetro.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dalbetro.TestPrograms;
import com.dalbetro.Utility.BlockContentSharedPref;
import com.dalbetro.Utility.ExternalStorage;
import com.dalbetro.backend.StubBackend;
import com.dalbetro.beacon.MyBeaconRegion;
import com.dalbetro.beacon.MyBeaconService;
import com.dalbetro.constants.Constants;
import com.dalbetro.constants.Tag;
import com.dalbetro.error.MyError;
import com.dalbetro.fourguest.CorpoActivity;
import com.dalbetro.fourguest.HeadActivity;
import com.dalbetro.fourguest.HeadListFragment;
import com.dalbetro.fourguest.MainActivity;
import com.dalbetro.interfaces.DeleteFilesAsyncTaskCallback;
import com.dalbetro.model.Item;
import com.dalbetro.model.Kapp;
import com.dalbetro.parsing.BlockedContent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.service.MonitoringStatus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** Background jobs: message alarms and notifications, beacon monitoring, media pre-download, boot, delete errors. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackgroundTest.StatusFilteringDownloadManager.class)
public class BackgroundTest {

    /** AltBeacon's form; DEMO1's config writes it in capitals. */
    private static final String UUID = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";
    /**
     * Robolectric gives each test method a fresh application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started-service intents taken off Robolectric's queue and not yet claimed by service(); a
     * new list per test, since JUnit makes a new instance for each test method.
     */
    private final List<Intent> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Also clears anything the stub kept from an earlier test.
        StubBackend.start().reset();
        // AsyncTasks run where they are started, so a task that sets nothing can be checked at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.start().reset();
        // AltBeacon's and the support library's singletons hold this test's application.
        ReflectionHelpers.setStaticField(BeaconManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(MonitoringStatus.class, "sInstance", null);
        ReflectionHelpers.setStaticField(org.altbeacon.beacon.service.ScanJobScheduler.class, "sInstance", null);
        ReflectionHelpers.setStaticField(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
    }

    @Test
    public void openingAProgramSetsAnAlarmPerFutureMessageAndItsNotificationOpensTheItem() throws Exception {
        // Takes the first point of interest of DEMO1 on the backend and gives it one more message,
        // id 1312, set in the future.
        JsonObject poi = StubBackend.start().program("DEMO1").getAsJsonArray("poi").get(0).getAsJsonObject();
        poi.add("messages", JsonParser.parseString(
                "[{\"id\": 1312, \"text\": \"Monetine pronte\", \"type\": \"N\", \"startDt\": \"2098-05-02T10:00:00\"}]"));
        // Stored after the edit, so the local copy holds the added message.
        TestPrograms.store("DEMO1");
        openProgram();
        // Opening the program is expected to have started MessageService, whose intent is then run
        // here.
        runMessageService(service(MessageService.class));

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals("past messages 1012 and 1111 get none", 2, alarms.size());
        TreeSet<Long> times = new TreeSet<>();
        // Each alarm is fired, and the NotificationService intent it starts is then run by hand,
        // so every alarm yields its notification.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            times.add(alarm.triggerAtTime);
            shadowOf(am).fireAlarm(alarm);
            Intent fired = TestPrograms.parcelled(service(NotificationService.class));
            Robolectric.buildService(NotificationService.class, fired).create().get().onHandleIntent(fired);
        }
        // The trigger times are the future messages' start times as parsed by Constants.OLD_DF,
        // one alarm each.
        assertEquals(new TreeSet<>(Arrays.asList(
                Constants.OLD_DF.parse("2098-05-01T20:00:00").getTime(),
                Constants.OLD_DF.parse("2098-05-02T10:00:00").getTime())), times);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are looked up by message id: 1312 is the message added above, 1112 a
        // message already in DEMO1.
        Notification colosseo = shadowOf(nm).getNotification(1112);
        Notification trevi = shadowOf(nm).getNotification(1312);
        assertEquals("Domani sveglia presto", text(colosseo));
        assertEquals("Colosseo", colosseo.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Monetine pronte", text(trevi));

        // A tap opens the item's detail over MainActivity, each notification its own item.
        Intent[] stack = shadowOf(colosseo.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals("DEMO1", stack[0].getStringExtra(Tag.KAPP));
        assertEquals(CorpoActivity.class.getName(), stack[1].getComponent().getClassName());
        assertEquals("Fontana di Trevi", ((Item) TestPrograms.parcelled(
                shadowOf(trevi.contentIntent).getSavedIntents()[1]).getParcelableExtra(Tag.ROW)).getDescription());
        // Opening the detail with the Colosseo intent is expected to show a dialog with the
        // message's title and text once the main looper has idled.
        Robolectric.buildActivity(CorpoActivity.class, TestPrograms.parcelled(stack[1])).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Colosseo", shadowOf(shown).getTitle().toString());
        assertEquals("Domani sveglia presto", shadowOf(shown).getMessage().toString());
    }

    @Test
    public void aProgramWhoseEndHasPassedGetsNoAlarm() throws Exception {
        JsonObject gita = StubBackend.start().program("GITA2");
        // The program's end lies in the past while its message still starts in the future, so the
        // program's end decides that no alarm is set.
        gita.getAsJsonObject("info").addProperty("endDt", "2021-06-10T23:59:59");
        gita.getAsJsonArray("content").get(0).getAsJsonObject().getAsJsonArray("messages").get(0).getAsJsonObject()
                .addProperty("startDt", "2098-06-10T07:45:00");
        TestPrograms.store("GITA2");
        openProgram();
        runMessageService(service(MessageService.class));
        assertEquals(0, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void beaconRegionsAreMonitoredAndEnteringUnlocksTheContentOncePerDay() throws Exception {
        TestPrograms.store("DEMO1");
        TestPrograms.store("GITA2");
        // Reports Bluetooth LE support; after this, opening the head screen is expected to start
        // the beacon service.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        head();
        Intent sent = service(MyBeaconService.class);
        ArrayList<MyBeaconRegion> regions = sent.getParcelableArrayListExtra(Tag.BEACONS);
        assertEquals("GITA2 has no beacons", 1, regions.size());
        // The region keeps the UUID in capitals as DEMO1 configures it, while AltBeacon's
        // identifier below prints it in lower case.
        assertEquals(UUID.toUpperCase(), regions.get(0).uuid);
        ServiceController<MyBeaconService> service = Robolectric.buildService(MyBeaconService.class, TestPrograms.parcelled(sent)).create().startCommand(0, 1);

        // AltBeacon's scan jobs connect at bind; the regions must be monitored by then.
        List<Region> monitored = new ArrayList<>(BeaconManager.getInstanceForApplication(app).getMonitoredRegions());
        assertEquals(1, monitored.size());
        // The region's unique id joins the enter and leave messages with ";;"; major 1 and minor
        // 13 follow.
        assertEquals("Benvenuti ai Musei Vaticani;;Arrivederci", monitored.get(0).getUniqueId());
        assertEquals(UUID, monitored.get(0).getId1().toString());
        assertEquals(1, monitored.get(0).getId2().toInt());
        assertEquals(13, monitored.get(0).getId3().toInt());

        // AltBeacon sees the beacon: its monitoring status calls back through a local broadcast.
        MonitoringStatus status = MonitoringStatus.getInstanceForApplication(app);
        Beacon seen = new Beacon.Builder().setId1(UUID).setId2("1").setId3("13").build();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Simulates entry into the region; the app's reaction arrives by a local broadcast on the
        // main looper, which idle() delivers.
        status.updateNewlyInsideInRegionsContaining(seen);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Benvenuti ai Musei Vaticani", text(shadowOf(nm).getNotification(1)));
        List<BlockedContent> unlocked = BlockContentSharedPref.getBlockedContents(app);
        // Entering unlocks content 113, recorded against beacon BK113.
        assertEquals("113", unlocked.get(0).contentId);
        assertEquals("BK113", unlocked.get(0).beaconId);

        nm.cancelAll();
        // Advances the clock just past the region exit period, given in milliseconds; a 10000 ms
        // period, for example, gives 10 + 1 = 11 seconds, so the region counts as left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(BeaconManager.getRegionExitPeriod() / 1000 + 1));
        status.updateNewlyOutside();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Arrivederci", text(shadowOf(nm).getNotification(1)));

        nm.cancelAll();
        status.updateNewlyInsideInRegionsContaining(seen);
        shadowOf(Looper.getMainLooper()).idle();
        // A second entry inside a day posts no notification at all.
        assertEquals("not again within a day", 0, shadowOf(nm).getAllNotifications().size());

        // A day after the last entry it is notified again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(BeaconManager.getRegionExitPeriod() / 1000 + 1));
        status.updateNewlyOutside();
        Calendar dayBefore = Calendar.getInstance();
        // Stores the last entry as 25 hours ago under "enter" plus the beacon id, in
        // MyBeaconService's format; 25 hours is over a day, so the next entry notifies again.
        dayBefore.add(Calendar.HOUR, -25);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("enterBK113", MyBeaconService.OLD_DF.format(dayBefore.getTime())).commit();
        status.updateNewlyInsideInRegionsContaining(seen);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Benvenuti ai Musei Vaticani", text(shadowOf(nm).getNotification(1)));

        // A later start brings a region more, whose beacon has no leave message: it is monitored too.
        String other = "1b2c3d4e-0000-4000-8000-00000000abcd";
        // Replaces the intent's regions with one new region whose only beacon, BK9 with major 2
        // and minor 7, has the enter message "Ciao" and an empty leave message.
        sent.putParcelableArrayListExtra(Tag.BEACONS, new ArrayList<>(Collections.singletonList(new MyBeaconRegion(other,
                Collections.singletonList(new com.dalbetro.model.Beacon("BK9", 2, 7, "Ciao", "", null, false, null, "DEMO1"))))));
        // The same service instance gets a second start, id 2, and adds the new region to the one
        // already monitored, making two.
        service.withIntent(TestPrograms.parcelled(sent)).startCommand(0, 2);
        assertEquals(2, BeaconManager.getInstanceForApplication(app).getMonitoredRegions().size());
        status.updateNewlyInsideInRegionsContaining(new Beacon.Builder().setId1(other).setId2("2").setId3("7").build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ciao", text(shadowOf(nm).getNotification(1)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(BeaconManager.getRegionExitPeriod() / 1000 + 1));
        status.updateNewlyOutside();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving the region without a leave message still posts a notification, with empty text.
        assertEquals("", text(shadowOf(nm).getNotification(1)));
    }

    @Test
    public void openingAProgramEnqueuesItsMediaForDownloadPlans2And3() throws Exception {
        // A device whose external storage is there, where the downloads and the app folder lie.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestPrograms.store("DEMO1");
        // Plan 3 is expected to download every media file of the program.
        setPlan("3");
        openProgram();
        Intent sent = service(DownloadService.class);
        runDownloadService(sent);
        // Each entry is the file's path below the app folder, a space, then the last segment of
        // its address; seven files for plan 3.
        assertEquals(new TreeSet<>(Arrays.asList("L1013/PDF/L1013.pdf programma.pdf", "L1111/IMG/L1111.png a.png",
                "L1112/IMG/L1112.png b.png", "L1113/PDF/L1113.pdf colosseo.pdf", "L1114/VID/L1114.mp4 colosseo.mp4",
                "L1115/MP3/L1115.mp3 audioguida.mp3", "L1311/IMG/L1311.png a.png")), enqueued());

        // Nothing while these are still running.
        runDownloadService(sent);
        // The count stays 7: the second run found the seven still pending and enqueued none.
        assertEquals(7, enqueued().size());

        // Plan 2 takes only the in-app links, and not one whose file is already there.
        finishDownloads();
        setPlan("2");
        // Creates the plan-2 candidate L1013.pdf in advance, so it counts as already downloaded.
        File done = ExternalStorage.createInstance(app).getStorageDir("L1013/PDF");
        assertTrue(new File(done, "L1013.pdf").createNewFile());
        runDownloadService(sent);
        assertEquals(Collections.singleton("L1113/PDF/L1113.pdf colosseo.pdf"), enqueued());
        // Index 7 is the eighth request, which is the first made after the seven of plan 3.
        assertEquals("http://www.app-portal.example/doc/colosseo.pdf", shadowOf(requests().get(7)).getUri().toString());

        finishDownloads();
        setPlan("1");
        runDownloadService(sent);
        // Plan 1 enqueues nothing, even with every download finished.
        assertEquals(0, enqueued().size());
    }

    @Test
    public void aClickOnTheDownloadNotificationRemovesTheUnfinishedDownloads() throws Exception {
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // One download in each state, so the click's effect can be seen per state.
        int[] states = {DownloadManager.STATUS_SUCCESSFUL, DownloadManager.STATUS_RUNNING,
                DownloadManager.STATUS_PAUSED, DownloadManager.STATUS_FAILED, DownloadManager.STATUS_PENDING};
        long[] ids = new long[states.length];
        for (int i = 0; i < states.length; i++) {
            ids[i] = dm.enqueue(new DownloadManager.Request(android.net.Uri.parse("http://www.backend.example/img/a.png")));
            shadowOf(shadowOf(dm).getRequest(ids[i])).setStatus(states[i]);
        }
        // setPackage makes the broadcast explicit to this app, so its receiver gets it.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the successful download is left; the running, paused, failed and pending ones are
        // removed.
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertNotNull(shadowOf(dm).getRequest(ids[0]));
    }

    @Test
    public void bootStartsTheMessageService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // idle() delivers the boot broadcast, whose receiver is expected to start MessageService
        // with an intent that has no extras.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(service(MessageService.class).getExtras());
    }

    @Test
    public void aFailedDeleteReachesTheListenerWithMinus2() throws Exception {
        final List<MyError> errors = new ArrayList<>();
        new DeleteKAPPFileAsyncTask(app, new DeleteFilesAsyncTaskCallback() {
            @Override
            public void onError(MyError error) {
                errors.add(error);
            }
        }).execute(new Kapp("NOPE1"));
        TestPrograms.waitFor(() -> !errors.isEmpty());
        assertEquals(-2, errors.get(0).getErrorId());
    }

    // ---------------------------------------------------------------------------------------------

    private HeadActivity head() throws Exception {
        // Builds HeadActivity through resume and waits until its list adapter has rows, that is
        // until the stored programs are loaded.
        HeadActivity head = Robolectric.buildActivity(HeadActivity.class).setup().get();
        final HeadListFragment list = (HeadListFragment) head.getSupportFragmentManager()
                .findFragmentByTag(HeadListFragment.class.getName());
        TestPrograms.waitFor(() -> list.getListAdapter().getCount() > 0);
        return head;
    }

    /** Opens the first program of the list, as a tap on its row does. */
    private void openProgram() throws Exception {
        HeadListFragment list = (HeadListFragment) head().getSupportFragmentManager()
                .findFragmentByTag(HeadListFragment.class.getName());
        // Passing a null view and id 0 still fires the list's item click listener for row 0.
        list.getListView().performItemClick(null, 0, 0);
    }

    /** The last intent that started a service of this class (taken off the list). */
    private Intent service(Class<?> cls) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null)
            services.add(next);
        for (int i = services.size() - 1; i >= 0; i--)
            if (cls.getName().equals(services.get(i).getComponent().getClassName()))
                return services.remove(i);
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    private void runMessageService(Intent sent) {
        Intent intent = TestPrograms.parcelled(sent);
        // onHandleIntent is called directly, so the work runs in the test's thread; idle() then
        // runs anything it posted to the main looper.
        Robolectric.buildService(MessageService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void runDownloadService(Intent sent) {
        // Goes through onStartCommand, the way the system starts the service.
        Robolectric.buildService(DownloadService.class, TestPrograms.parcelled(sent)).create().startCommand(0, 1);
    }

    private List<DownloadManager.Request> requests() {
        ShadowDownloadManager sdm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        List<DownloadManager.Request> requests = new ArrayList<>();
        // Collects requests by id from 0 upward and stops at the first id with none, so ids are
        // expected to run 0, 1, 2 and so on without a gap.
        for (long id = 0; sdm.getRequest(id) != null; id++)
            requests.add(sdm.getRequest(id));
        return requests;
    }

    /** The downloads not yet started, by their file below the app folder, with their address. */
    private Set<String> enqueued() {
        Set<String> files = new TreeSet<>();
        // The root path's length plus one for the separator is cut off each destination, so a
        // destination under the root gives, for example, L1013/PDF/L1013.pdf.
        String root = new File(ExternalStorage.createInstance(app).APP_FOLDER).getPath();
        for (DownloadManager.Request request : requests())
            if (shadowOf(request).getStatus() == 0)
                files.add(shadowOf(request).getDestination().getPath().substring(root.length() + 1)
                        + " " + shadowOf(request).getUri().getLastPathSegment());
        return files;
    }

    private void finishDownloads() {
        // Marks every request as finished, so the next run no longer sees them as running.
        for (DownloadManager.Request request : requests())
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
    }

    private void setPlan(String plan) {
        // The plan is kept as a string under the key_pianoDownload preference, which the download
        // service reads.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(com.dalbetro.fourguest.R.string.key_pianoDownload), plan).commit();
    }

    private static String text(Notification n) {
        // Fails with a clear message when the notification was never posted, instead of a
        // NullPointerException.
        assertNotNull("no notification", n);
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** DownloadManager whose queries keep to the status filter, as the platform's do (a new download is pending). */
    @Implements(DownloadManager.class)
    public static class StatusFilteringDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // Reads the Query's private status flags; they are null when no status filter was set,
            // and then every row is kept.
            Integer flags = ReflectionHelpers.getField(query, "mStatusFlags");
            Cursor all = super.query(query);
            // Only the id and status columns are returned, so a caller reading any other column of
            // this cursor will not find it.
            MatrixCursor result = new MatrixCursor(new String[] {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS});
            while (all.moveToNext()) {
                int status = all.getInt(all.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // The shadow leaves a new request's status at 0, which is read as pending. With
                // flags RUNNING|PENDING (2 | 1 = 3), a new request becomes 1, and 3 & 1 is nonzero
                // so it is kept, while a successful one (8) gives 3 & 8 = 0 and is dropped.
                status = status == 0 ? DownloadManager.STATUS_PENDING : status;
                if (flags == null || (flags & status) != 0)
                    result.addRow(new Object[] {all.getLong(all.getColumnIndex(DownloadManager.COLUMN_ID)), status});
            }
            return result;
        }
    }
}
