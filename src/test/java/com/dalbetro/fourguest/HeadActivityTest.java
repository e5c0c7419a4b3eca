/*
 * Robolectric tests that work HeadActivity as a guest would, using menu items, code dialogs,
 * scanner results, view links, row taps and long-presses, against a StubBackend that is started
 * and reset around each test. Each result is read from up to three places: the list fragment's
 * adapter, the database through DataManager, and what the framework recorded (toasts, dialogs,
 * started intents, scheduled alarms). Much of the work finishes on other threads, so tests poll
 * with waitFor, and the helpers idle the main looper after each click so queued UI work runs. The
 * static Constants.SPONSOR_PROGRAM is saved per instance and written back in tearDown.
 */
package com.dalbetro.fourguest;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbetro.TestPrograms;
import com.dalbetro.Utility.SharedPrefUtils;
import com.dalbetro.backend.StubBackend;
import com.dalbetro.constants.Constants;
import com.dalbetro.db.DataManager;
import com.dalbetro.model.Kapp;
import com.dalbetro.task.DownloadService;
import com.dalbetro.task.MessageService;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.dalbetro.TestPrograms.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program list (HeadActivity) worked as a guest works it, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class HeadActivityTest {

    /**
     * Stub server whose program JSON the tests edit (removing config or description, raising a
     * version, setting an expiry) and whose request log requests() counts.
     */
    private StubBackend backend;
    /**
     * Read when the instance is built, before a test changes the static flag, so tearDown can put
     * it back and a true set by the sponsored test does not reach later tests.
     */
    private final boolean sponsor = Constants.SPONSOR_PROGRAM;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start();
        // Reset before each test as well as after, so each test starts from the backend as reset
        // rather than as an earlier test left it.
        backend.reset();
    }

    @After
    public void tearDown() throws Exception {
        Constants.SPONSOR_PROGRAM = sponsor;
        backend.reset();
    }

    @Test
    public void start_listsStoredPrograms_topKeyCodeFirst() throws Exception {
        TestPrograms.store("DEMO1");
        TestPrograms.store("GITA2");
        TestPrograms.store("PRIV1");
        // start returns only once the adapter holds as many rows as the activity loaded, so the
        // list can be read right away without waitFor.
        HeadActivity a = start(null);
        // Only the first row and the row count are pinned; the descriptions are checked as a set,
        // so the order of the remaining rows is left open.
        assertEquals("DEMO1", listed(a).get(0));
        assertEquals(3, listed(a).size());
        assertTrue(rowTexts(a).containsAll(Arrays.asList("Roma in tre giorni", "Gita a Napoli", "Congresso riservato")));
    }

    @Test
    public void addByCode_downloadsAndLists_twoInARow() throws Exception {
        final HeadActivity a = start(null);
        addCode(a, "GITA2");
        // Waiting for the first code before adding the second keeps the two add dialogs and their
        // downloads apart.
        waitFor(() -> listed(a).contains("GITA2"));
        addCode(a, "DEMO1");
        waitFor(() -> listed(a).size() == 2);
        // The codes were added in reverse order; listed() keeps adapter order while stored()
        // sorts, so this line is the one that checks the list's own ordering.
        assertEquals(Arrays.asList("DEMO1", "GITA2"), listed(a));
        assertEquals(Arrays.asList("DEMO1", "GITA2"), stored());
    }

    @Test
    public void addByCode_storedUnknownOrEmpty_addsNothing() throws Exception {
        TestPrograms.store("GITA2");
        final HeadActivity a = start(null);
        // The lowercase code is expected to match the stored GITA2 and be refused with
        // viaggio_presente before any Program/Get request is made, as the zero count shows.
        addCode(a, "gita2");
        assertEquals(str(R.string.viaggio_presente), ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests());
        addCode(a, "XYZ99");
        // Polled because the not-found reply arrives on a background thread; the toast text is the
        // backend's message, not an app string.
        waitFor(() -> "Codice XYZ99 non trovato".equals(ShadowToast.getTextOfLatestToast()));
        addCode(a, "");
        // The empty code is checked only as a third toast, whatever its text.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(Arrays.asList("GITA2"), listed(a));
        assertEquals(Arrays.asList("GITA2"), stored());
    }

    @Test
    public void passCode_dialogComesBackAndRightCodeAdds() throws Exception {
        final HeadActivity a = start(null);
        // The returned add dialog is kept so the wait below can tell it apart from the pass-code
        // dialog that follows.
        final Dialog first = addCode(a, "PRIV1");
        waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(str(R.string.inserisciPassCode), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        // type fills in the newest dialog, which at this point is the pass-code dialog; this test
        // treats 4321 as the right pass code for PRIV1.
        type("4321");
        waitFor(() -> listed(a).contains("PRIV1"));
        assertEquals(Arrays.asList("PRIV1"), stored());
    }

    @Test
    public void qrCode_scanEndingWithCodeAddsIt() throws Exception {
        final HeadActivity a = start(null);
        // Only the code at the end of the scanned path is expected to be taken; the host part is
        // irrelevant here.
        scan(a, Activity.RESULT_OK, "http://www.travel-app.example/program/GITA2");
        waitFor(() -> listed(a).contains("GITA2"));
        // a code typed later is no QR code: its error is the backend's message
        addCode(a, "XYZ99");
        waitFor(() -> "Codice XYZ99 non trovato".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void qrCode_messageCancelOrUnknownAddsNothing() throws Exception {
        HeadActivity a = start(null);
        scan(a, Activity.RESULT_OK, "http://www.travel-app.example/program/XYZ99");
        waitFor(() -> str(R.string.notkeycode_for_qrcode).equals(ShadowToast.getTextOfLatestToast()));
        scan(a, Activity.RESULT_OK, "http://www.travel-app.example/m?KMSG=Benvenuti+a+bordo&x=GITA2");
        // Checked without waiting: the KMSG value, with its plus signs decoded to spaces, is
        // toasted at once, and GITA2 in the other parameter is not added.
        assertEquals("Benvenuti a bordo", ShadowToast.getTextOfLatestToast());
        scan(a, Activity.RESULT_CANCELED, null);
        // The pause plus an idle gives any stray background work a chance to show up before the
        // list and database are asserted empty.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listed(a).isEmpty());
        assertTrue(stored().isEmpty());
        // The single Program/Get request is the XYZ99 lookup from the first scan; the message and
        // cancelled scans made none.
        assertEquals(1, requests());
    }

    @Test
    public void link_withKeyCodeOrKeycodeAddsIt() throws Exception {
        final HeadActivity a = start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.travel-app.example/open?keyCode=GITA2")));
        waitFor(() -> listed(a).contains("GITA2"));
        // Second link uses the lowercase keycode parameter name, the first used keyCode.
        final HeadActivity b = start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.travel-app.example/open?keycode=DEMO1")));
        // stored before the activity takes it (and starts its services): wait for the list, or the next test gets them
        waitFor(() -> listed(b).contains("DEMO1"));
        assertTrue(stored().contains("DEMO1"));
    }

    @Test
    public void refresh_nothingNewer() throws Exception {
        TestPrograms.store("GITA2");
        HeadActivity a = start(null);
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        waitFor(() -> str(R.string.dati_gia_aggiornati).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refresh_lastReplyAnError_isShown() throws Exception {
        TestPrograms.store("GITA2");
        HeadActivity a = start(null);
        // With config removed the backend's reply for GITA2 becomes an error, which refresh is
        // expected to report as erroreNetwork.
        backend.program("GITA2").remove("config");
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        waitFor(() -> str(R.string.erroreNetwork).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refresh_oneNewer_asksAndYesUpdates() throws Exception {
        TestPrograms.store("GITA2");
        TestPrograms.store("DEMO1");
        // Raised after GITA2 is stored, so only the backend copy is newer than the database copy;
        // swapping the order would leave nothing to update.
        version("GITA2", 4);
        HeadActivity a = start(null);
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The question names the program by its description, formatted into aggiornaProgramma.
        assertEquals(a.getString(R.string.aggiornaProgramma, "Gita a Napoli"), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the new version is stored before the list takes it; its update alarm is set after that
        waitFor(() -> hasAlarm("GITA2"));
        // Version read back from the database, not the backend, so 4 proves the update was stored.
        assertEquals(4, version("GITA2"));
        assertEquals(Arrays.asList("DEMO1", "GITA2"), listed(a));
    }

    @Test
    public void refresh_severalNewer_listWithUpdateAll() throws Exception {
        TestPrograms.store("GITA2");
        // a program with no description is listed by its code
        backend.program("DEMO1").getAsJsonObject("info").remove("description");
        TestPrograms.store("DEMO1");
        version("GITA2", 4);
        version("DEMO1", 2);
        HeadActivity a = start(null);
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        // Two newer programs plus the update_all entry, which is expected last at index 2.
        assertEquals(3, items.length);
        assertTrue(Arrays.asList(items).containsAll(Arrays.asList("Gita a Napoli", "DEMO1")));
        assertEquals(str(R.string.update_all), items[2].toString());
        // Clicking update_all should update both programs; the wait checks both stored versions.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> version("GITA2") == 4 && version("DEMO1") == 2);
    }

    @Test
    public void delete_leavesListDbAndAlarm_othersStay() throws Exception {
        final HeadActivity a = start(null);
        addCode(a, "GITA2");
        waitFor(() -> listed(a).contains("GITA2"));
        addCode(a, "DEMO1");
        waitFor(() -> listed(a).contains("DEMO1"));
        // Each added program is expected to get its own update alarm.
        assertTrue(hasAlarm("GITA2") && hasAlarm("DEMO1"));
        ListView list = list(a).getListView();
        int row = listed(a).indexOf("GITA2");
        // getChildAt takes a visible-child index; with two rows shown from the top it equals the
        // adapter position found just above.
        list.getChildAt(row).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the context menu is a dialog listing action_delete
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.action_delete), ((MenuItem) shadowOf(menu).getAdapter().getItem(0)).getTitle().toString());
        // Delete is the first entry of the context menu dialog.
        shadowOf(menu).clickOnItem(0);
        // the rows go first, then the alarm, both on the task's thread
        waitFor(() -> !hasAlarm("GITA2"));
        assertEquals(Arrays.asList("DEMO1"), listed(a));
        assertEquals(Arrays.asList("DEMO1"), stored());
        // Only the deleted program's alarm goes; DEMO1 keeps its alarm and row.
        assertTrue(hasAlarm("DEMO1"));
    }

    @Test
    public void open_startsMainActivityAndServices() throws Exception {
        TestPrograms.store("GITA2");
        HeadActivity a = start(null);
        // Services started while the activity set up are cleared, so only those started by the tap
        // are counted below.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        tapRow(a, 0);
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("GITA2", main.getStringExtra("kapp"));
        List<String> services = new ArrayList<String>();
        for (Intent s : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            services.add(s.getComponent().getClassName());
            assertEquals("GITA2", ((Kapp) s.getParcelableExtra("kapp")).getKeyCode());
        }
        // Exactly two services, in this order, each carrying the tapped Kapp.
        assertEquals(Arrays.asList(DownloadService.class.getName(), MessageService.class.getName()), services);
    }

    @Test
    public void open_expiredProgramOnlyShowsErroreScaduto() throws Exception {
        // An expiry date in the past is set before storing so the stored copy is already expired
        // when tapped.
        backend.program("GITA2").getAsJsonObject("info").addProperty("expiryDt", "2001-01-01T00:00:00");
        TestPrograms.store("GITA2");
        HeadActivity a = start(null);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        tapRow(a, 0);
        assertEquals(str(R.string.erroreScaduto), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // An expired program starts neither MainActivity nor any service.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().isEmpty());
    }

    @Test
    public void settings_chosenPlanIsWhatGetPianoReturns() throws Exception {
        HeadActivity a = start(null);
        shadowOf(a).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Before any choice the saved plan reads as 1.
        assertEquals(1, SharedPrefUtils.getPiano(a));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ListView prefs = settings.getListView();
        // The plan preference is the first row of the settings list; clicking it opens a
        // single-choice dialog.
        prefs.performItemClick(prefs.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList(str(R.string.pianoDownload1), str(R.string.pianoDownload2), str(R.string.pianoDownload3)),
                texts(shadowOf(choice).getItems()));
        shadowOf(choice).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking item index 2 gives plan 3, so the stored plan is the item position plus one.
        assertEquals(3, SharedPrefUtils.getPiano(a));
    }

    @Test
    public void credits_showsAssetsPageInItsDialog() throws Exception {
        HeadActivity a = start(null);
        shadowOf(a).clickMenuItem(R.id.action_credits);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("file:///android_asset/fourguest-credits.html", shadowOf(web).getLastLoadedUrl());
        // open throws an IOException if the asset is absent, so this line proves the loaded page
        // exists.
        a.getAssets().open("fourguest-credits.html").close();
    }

    @Test
    public void contactUs_mailChooser_orNoEmail() throws Exception {
        HeadActivity a = start(null);
        shadowOf(a).clickMenuItem(R.id.action_contactUs);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(str(R.string.mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // With activity checking on, startActivity fails when nothing resolves the mail chooser,
        // which the second click should turn into the no_email toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(a).clickMenuItem(R.id.action_contactUs);
        assertEquals(str(R.string.no_email), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sponsored_choiceComesBackDownloadedAndListed() throws Exception {
        // Turned on for this test only; tearDown restores it.
        Constants.SPONSOR_PROGRAM = true;
        TestPrograms.store("DEMO1");
        final HeadActivity a = start(null);
        shadowOf(a).clickMenuItem(R.id.action_download_sponsored);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SponsoredProgramActivity.class.getName(), started.intent.getComponent().getClassName());
        final SponsoredProgramActivity s = Robolectric.buildActivity(SponsoredProgramActivity.class, started.intent).setup().get();
        waitFor(() -> s.getListAdapter() != null);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < s.getListAdapter().getCount(); i++)
            names.add((String) s.getListAdapter().getItem(i));
        // DEMO1 is already stored, so its description must not be offered.
        assertFalse(names.contains("Roma in tre giorni"));
        int row = names.indexOf("Gita a Napoli");
        s.getListView().performItemClick(null, row, row);
        assertTrue(s.isFinishing());
        // Robolectric does not pass results between activities, so the sponsored activity's result
        // is handed to HeadActivity by hand.
        shadowOf(a).receiveResult(started.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        waitFor(() -> listed(a).contains("GITA2"));
        assertEquals(Arrays.asList("DEMO1", "GITA2"), stored());
    }

    // --- helpers ---

    private HeadActivity start(Intent intent) throws Exception {
        // setup runs the activity through create, start and resume; the wait then reads the
        // private kapps field by reflection and returns once the adapter holds that many rows.
        final HeadActivity a = Robolectric.buildActivity(HeadActivity.class, intent).setup().get();
        waitFor(() -> {
            List<?> kapps = ReflectionHelpers.getField(a, "kapps");
            return kapps != null && listed(a).size() == kapps.size();
        });
        return a;
    }

    private static ListFragment list(HeadActivity a) {
        // The list fragment is found by the tag equal to HeadListFragment's class name.
        return (ListFragment) a.getSupportFragmentManager().findFragmentByTag(HeadListFragment.class.getName());
    }

    /**
     * Key codes in adapter order, unsorted, unlike stored().
     */
    private static List<String> listed(HeadActivity a) {
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < list(a).getListAdapter().getCount(); i++)
            codes.add(((Kapp) list(a).getListAdapter().getItem(i)).getKeyCode());
        return codes;
    }

    private static List<String> rowTexts(HeadActivity a) {
        ListView lv = list(a).getListView();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            texts.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.head_item_desc)).getText().toString());
        return texts;
    }

    private static void tapRow(HeadActivity a, int row) {
        ListView lv = list(a).getListView();
        // The visible child at row is passed as the clicked view, which matches the adapter
        // position only while the list starts at its top.
        lv.performItemClick(lv.getChildAt(row), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> stored() {
        List<String> codes = new ArrayList<String>();
        // Reads the database directly, so it shows what was stored whatever the list shows.
        for (Kapp k : new DataManager(FourGuest.getSession()).getKappList())
            codes.add(k.getKeyCode());
        // Sorted so comparisons against it do not depend on storage order.
        Collections.sort(codes);
        return codes;
    }

    private static int version(String keyCode) {
        Kapp k = new DataManager(FourGuest.getSession()).getKapp(keyCode);
        // 0 when the program is not stored, which lets waits poll before the row exists.
        return k == null ? 0 : k.getConfig().getVersion();
    }

    private void version(String keyCode, int version) {
        // Changes the version on the backend only; the stored copy keeps its old version.
        backend.program(keyCode).getAsJsonObject("config").addProperty("version", version);
    }

    private int requests() {
        int n = 0;
        // Only program lookups are counted; other backend calls do not change the total.
        for (String r : backend.requests())
            if (r.contains("/Program/Get?"))
                n++;
        return n;
    }

    /** action_add, types the code in the dialog and presses OK; returns that dialog. */
    private static Dialog addCode(HeadActivity a, String code) {
        // Opens the add dialog; the idle lets it show so type finds it as the latest dialog.
        shadowOf(a).clickMenuItem(R.id.action_add);
        shadowOf(Looper.getMainLooper()).idle();
        return type(code);
    }

    private static Dialog type(String text) {
        // Always works on the newest dialog, so it must be called when the wanted dialog is the
        // last one shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.codeInput)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the main-thread work queued by the OK button before returning.
        shadowOf(Looper.getMainLooper()).idle();
        // Returned so callers can tell later dialogs apart from this one.
        return dialog;
    }

    private static void scan(HeadActivity a, int resultCode, String contents) {
        shadowOf(a).clickMenuItem(R.id.action_message_qrcode);
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        // Checks that the menu item started the zxing scanner with its request code before faking
        // the scanner's reply.
        assertEquals(IntentIntegrator.ACTION_SCAN, scan.intent.getAction());
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        shadowOf(a).receiveResult(scan.intent, resultCode,
                contents == null ? null : new Intent().putExtra("SCAN_RESULT", contents));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean hasAlarm(String keyCode) {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            Intent i = shadowOf(alarm.operation).getSavedIntent();
            // An alarm counts only if its saved intent targets a class ending in UpdateService and
            // names this program in the kapp extra.
            if (i.getComponent().getClassName().endsWith("UpdateService") && keyCode.equals(i.getStringExtra("kapp")))
                return true;
        }
        return false;
    }

    private static List<String> texts(CharSequence[] items) {
        List<String> l = new ArrayList<String>();
        for (CharSequence c : items)
            l.add(c.toString());
        return l;
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
