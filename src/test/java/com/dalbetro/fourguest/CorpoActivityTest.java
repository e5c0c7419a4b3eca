/*
 * Drives CorpoActivity, the detail screen, on program DEMO1 stored in setUp, with the item handed
 * in the way MainActivity hands it: relations loaded by loadForParcel, and the item as the
 * "row_selected" extra beside "keyCode". Each test builds the activity through Robolectric, idles
 * the main looper, and then reads the views, started intents, toasts, dialogs and the requests
 * posted to the stub backend. The cases cover the field rows, text to speech, links and downloads,
 * the gallery, favourites, feedback, sharing, locked content with its QR and beacon unlocking, and
 * two dialogs. Helpers read the screen back as "key=value" rows and create empty files in the app
 * folder, where several features look for items on the device.
 */
package com.dalbetro.fourguest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalbetro.TestPrograms;
import com.dalbetro.Utility.ExternalStorage;
import com.dalbetro.backend.StubBackend;
import com.dalbetro.beacon.MyBeaconService;
import com.dalbetro.dialog.ImageDescDialogFragment;
import com.dalbetro.model.Content;
import com.dalbetro.model.Info;
import com.dalbetro.model.Item;
import com.dalbetro.model.POI;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CorpoActivityTest {

    /**
     * The application context, used for intents, resources and system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The stub backend, whose recorded posts the feedback test reads.
     */
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start();
        // Reset first and DEMO1 stored fresh, so that each test starts from the same data.
        backend.reset();
        TestPrograms.store("DEMO1");
        // MainActivity sets the program's colours before it opens the detail.
        FourGuest.getInstance().setDarkColor("#1A5276");
        FourGuest.getInstance().setLightColor("#AED6F1");
    }

    /** The item as MainActivity hands it: links, texts, messages and dates loaded. */
    private static <T extends Item> T loaded(T item) {
        // Returns the same object, so the call can wrap a DAO load.
        MainActivity.loadForParcel(item);
        return item;
    }

    private static Content content(long id) {
        // Loaded through the DAO by id; 111 is the first DEMO1 content used here.
        return loaded(FourGuest.getSession().getContentDao().load(id));
    }

    private Intent intent(Item item) {
        // The item travels as a Parcelable extra, together with its program's key code.
        return new Intent(app, CorpoActivity.class).putExtra("row_selected", item).putExtra("keyCode", "DEMO1");
    }

    private static CorpoActivity open(Intent intent) {
        // setup runs create, start and resume, and idling then runs the work those steps posted to
        // the main looper.
        CorpoActivity activity = Robolectric.buildActivity(CorpoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Key and value of every field row, "key=value". */
    private static List<String> rows(Activity activity) {
        LinearLayout lyt = (LinearLayout) activity.findViewById(R.id.detailLyt);
        List<String> rows = new ArrayList<>();
        // One child per field row, each holding a key view and a value view.
        for (int i = 0; i < lyt.getChildCount(); i++) {
            View row = lyt.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.detail_key)).getText() + "=" + ((TextView) row.findViewById(R.id.detail_value)).getText());
        }
        return rows;
    }

    private static String row(List<String> rows, String prefix) {
        for (String row : rows)
            if (row.startsWith(prefix))
                return row;
        // With no match, the returned text lists all the rows, so the failing assertion shows
        // them.
        return "none in " + rows;
    }

    /** Taps the speak button; the engine comes up and speaks what it was handed. */
    private static String spoken(View speakButton) {
        // Registers the default locale as available so the shadow engine accepts it.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        speakButton.performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // onInit is called by hand with SUCCESS; the text handed over at the click is then spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getLastSpokenText();
    }

    private static List<View> linkButtons(Activity activity) {
        ViewGroup links = (ViewGroup) activity.findViewById(R.id.linkContainer);
        List<View> buttons = new ArrayList<>();
        for (int i = 0; i < links.getChildCount(); i++)
            buttons.add(((ViewGroup) links.getChildAt(i)).getChildAt(0));
        return buttons;
    }

    private static File localFile(String path) throws Exception {
        // A path under the app folder, where the screen looks for files on the device.
        File f = new File(ExternalStorage.createInstance(FourGuest.getInstance()).APP_FOLDER + path);
        f.getParentFile().mkdirs();
        // createNewFile returns true only when the file did not exist yet.
        assertTrue(f.createNewFile());
        return f;
    }

    @Test
    public void contentShowsItsFieldsDatesAndTexts() {
        List<String> rows = rows(open(intent(content(111))));
        // The first two rows have a fixed order; the others only have to be present.
        assertEquals("Descrizione=Colosseo", rows.get(0));
        assertEquals("Plaquette=Visita guidata", rows.get(1));
        for (String row : new String[]{"Email=guida@backend.example", "Telefono=061234567", "Indirizzo=Piazza del Colosseo",
                "CAP=00184", "Località=Roma", "Nazione=Italia", "Storia=Anfiteatro Flavio, inaugurato nell'80 d.C."})
            assertTrue(row + " in " + rows, rows.contains(row));
        // The dates row has an empty key, and its value starts with "Dal 09:30 " and has an "Al
        // 12:00 " line below.
        String dates = row(rows, "=Dal ");
        assertTrue(dates, dates.startsWith("=Dal 09:30 ") && dates.contains("\nAl 12:00 "));
    }

    @Test
    public void infoShowsSiteDatesAndPax() {
        Info info = loaded(FourGuest.getSession().getInfoDao().load(101L));
        CorpoActivity activity = open(intent(info));
        // The info item offers feedback.
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_fb).isVisible());
        List<String> rows = rows(activity);
        assertTrue(rows.toString(), rows.contains("Sito web=http://www.backend.example/"));
        assertTrue(rows.toString(), rows.contains("Partecipanti=24"));
        // The start and end dates end with the day and month, such as " 1 May".
        assertTrue(row(rows, "Data inizio="), row(rows, "Data inizio=").endsWith(" 1 May"));
        assertTrue(row(rows, "Data fine="), row(rows, "Data fine=").endsWith(" 31 December"));
    }

    @Test
    public void longValueOffersSpeakButtonThatSpeaksIt() {
        Content c = content(111);
        // Twelve NUL characters, each replaced by the sentence: 12 copies of a 16-character
        // sentence, 192 characters in all.
        String longText = new String(new char[12]).replace("\0", "Visita guidata. ");
        c.setText(longText);
        LinearLayout lyt = (LinearLayout) open(intent(c)).findViewById(R.id.detailLyt);
        // The first row gets no speak button; the second gets a visible one, and it speaks the
        // whole long text.
        assertEquals(View.GONE, lyt.getChildAt(0).findViewById(R.id.detail_btnSpeak).getVisibility());
        View speak = lyt.getChildAt(1).findViewById(R.id.detail_btnSpeak);
        assertEquals(View.VISIBLE, speak.getVisibility());
        assertEquals(longText, spoken(speak));
    }

    @Test
    public void linksOpenWebYoutubeDownloadOrLocalFile() throws Exception {
        CorpoActivity activity = open(intent(content(111)));
        List<View> buttons = linkButtons(activity);
        // L1113 PDF, L1114 VID, L1115 MP3, L1116 WEB, L1117 WIK, L1118 YOU: the images have none
        assertEquals(6, buttons.size());
        // the PDF is not on the device yet: grey; the others take the program's dark colour
        assertEquals(Color.GRAY, ((GradientDrawable) buttons.get(0).getBackground()).getColor().getDefaultColor());
        assertEquals(Color.parseColor("#1A5276"), ((GradientDrawable) buttons.get(3).getBackground()).getColor().getDefaultColor());

        // The web link starts a view intent carrying the page's address.
        buttons.get(3).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.backend.example/colosseo.html", site.getDataString());
        buttons.get(4).performClick();
        assertEquals("https://it.wikipedia.org/wiki/Colosseo", shadowOf(activity).getNextStartedActivity().getDataString());
        // The video link opens YoutubeActivity, whose WebView loads the address it gets in
        // "YT_URL".
        buttons.get(5).performClick();
        Intent yt = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), yt.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=abcdefghijk", yt.getStringExtra("YT_URL"));
        Activity youtube = Robolectric.buildActivity(YoutubeActivity.class, yt).setup().get();
        WebView web = (WebView) ((ViewGroup) youtube.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/watch?v=abcdefghijk", shadowOf(web).getLastLoadedUrl());

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The PDF is not on the device, so no activity starts; one download is queued instead,
        // with a destination under L1113/PDF.
        buttons.get(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request req = shadowOf(dm).getRequest(0);
        assertEquals("http://www.app-portal.example/doc/colosseo.pdf", shadowOf(req).getUri().toString());
        assertTrue(shadowOf(req).getDestination().getPath().endsWith("L1113/PDF/L1113.pdf"));

        // With the file in place, the same button opens it with the PDF type and queues no second
        // download.
        File pdf = localFile("L1113/PDF/L1113.pdf");
        buttons.get(0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(pdf), view.getData());
        assertEquals("application/pdf", view.getType());
        assertEquals(1, shadowOf(dm).getRequestCount());

        // A local video goes to VideoplayerActivity as a file Uri string in "player", and its
        // VideoView plays that Uri.
        File video = localFile("L1114/VID/L1114.mp4");
        buttons.get(1).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoplayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(Uri.fromFile(video).toString(), player.getStringExtra("player"));
        Activity videoplayer = Robolectric.buildActivity(VideoplayerActivity.class, player).setup().get();
        VideoView videoView = (VideoView) ((ViewGroup) videoplayer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Uri.fromFile(video).toString(), shadowOf(videoView).getVideoURIString());
    }

    @Test
    public void galleryPagesImagesAndOpensFullScreenAtTheTappedOne() {
        CorpoActivity activity = open(intent(content(111)));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.detailGallery);
        // Two images give two pages, and the indicator is shown.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detailIndicator).getVisibility());

        // Moves to the second page without animation; the idle lets the pager lay it out.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(0).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryFullActivity.class.getName(), full.getComponent().getClassName());
        // With the pager on page 1, a tap opens the full-screen gallery with image_selected 1.
        assertEquals(1, full.getIntExtra("image_selected", -1));

        GalleryFullActivity gallery = Robolectric.buildActivity(GalleryFullActivity.class, full).setup().get();
        ViewPager fullPager = (ViewPager) gallery.findViewById(R.id.gallery_full_pager);
        // The full-screen pager starts on that same page.
        assertEquals(1, fullPager.getCurrentItem());
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < fullPager.getChildCount(); i++) {
            View page = fullPager.getChildAt(i);
            // One "title|description" per page; a page without a description gives "ARENA|" after
            // the trim.
            pages.add(((TextView) page.findViewById(R.id.full_image_title)).getText() + "|"
                    + ((TextView) page.findViewById(R.id.full_image_desc)).getText().toString().trim());
        }
        assertTrue(pages.toString(), pages.contains("ARENA|") && pages.contains("COLOSSEO|Vista esterna"));
    }

    /** An image DownloadService saved (<id>/IMG/<id>.png) is shown from the device when the plan keeps images. */
    @Test
    public void galleryShowsTheImageSavedOnTheDevice() throws Exception {
        // Plan "2" is saved with commit, which writes synchronously, so the activity reads it when
        // it is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.key_pianoDownload), "2").commit();
        // A 3 by 7 image, an odd size that lets showsLocalImage recognise this bitmap.
        ImageIO.write(new BufferedImage(3, 7, BufferedImage.TYPE_INT_RGB), "png", localFile("L1112/IMG/L1112.png"));
        CorpoActivity activity = open(intent(content(111)));
        // The detail gallery shows the file from the device, and so does the full-screen gallery
        // opened from it.
        assertTrue(showsLocalImage((ViewGroup) activity.findViewById(R.id.detailGallery)));

        ((ViewGroup) activity.findViewById(R.id.detailGallery)).getChildAt(0).performClick();
        GalleryFullActivity gallery = Robolectric.buildActivity(GalleryFullActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(showsLocalImage((ViewGroup) gallery.findViewById(R.id.gallery_full_pager)));
    }

    private static boolean showsLocalImage(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages of the detail gallery are ImageViews; full-screen pages hold one with id
            // full_image.
            ImageView image = (ImageView) (page instanceof ImageView ? page : page.findViewById(R.id.full_image));
            if (image.getDrawable() instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
                // Only the image decoded from the written file has this size.
                if (bitmap.getWidth() == 3 && bitmap.getHeight() == 7)
                    return true;
            }
        }
        return false;
    }

    @Test
    public void singleImageHidesIndicatorAndNoImageHidesGallery() {
        POI poi = loaded(FourGuest.getSession().getPOIDao().load(131L));
        // POI 131 has one image: one page and no indicator. Content 112 has none, so the whole
        // gallery layout is gone.
        CorpoActivity one = open(intent(poi));
        assertEquals(1, ((ViewPager) one.findViewById(R.id.detailGallery)).getAdapter().getCount());
        assertEquals(View.GONE, one.findViewById(R.id.detailIndicator).getVisibility());
        assertEquals(View.GONE, open(intent(content(112))).findViewById(R.id.detailGalleryLyt).getVisibility());
    }

    @Test
    public void favouriteTogglesMenuAndReturnsTheItem() {
        CorpoActivity activity = open(intent(content(111)));
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Not a favourite yet, so only the add entry shows.
        assertTrue(menu.findItem(R.id.action_add_fav).isVisible());
        assertFalse(menu.findItem(R.id.action_remove_fav).isVisible());

        shadowOf(activity).clickMenuItem(R.id.action_add_fav);
        assertFalse(menu.findItem(R.id.action_add_fav).isVisible());
        assertTrue(menu.findItem(R.id.action_remove_fav).isVisible());
        // Each toggle sets result OK with the changed item under "item", for MainActivity to
        // store.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Content result = shadowOf(activity).getResultIntent().getParcelableExtra("item");
        assertEquals(111L, (long) result.getId());
        assertEquals("true", result.getFavorite());

        shadowOf(activity).clickMenuItem(R.id.action_remove_fav);
        assertTrue(menu.findItem(R.id.action_add_fav).isVisible());
        // Removing gives the string "false", not null.
        assertEquals("false", ((Content) shadowOf(activity).getResultIntent().getParcelableExtra("item")).getFavorite());
    }

    @Test
    public void feedbackReachesBackendWhereAllowed() throws Exception {
        // Content 112 offers no feedback, and neither does it once its feedback field is null.
        assertFalse(shadowOf(open(intent(content(112)))).getOptionsMenu().findItem(R.id.action_fb).isVisible());
        Content unrated = content(112);
        unrated.setFeedback(null);
        assertFalse(shadowOf(open(intent(unrated))).getOptionsMenu().findItem(R.id.action_fb).isVisible());

        CorpoActivity activity = open(intent(content(111)));
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_fb).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_fb);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) dialog.findViewById(R.id.fb_rating)).setRating(4);
        ((EditText) dialog.findViewById(R.id.fb_text)).setText("Guida bravissima");
        // Four stars and a text, then the positive button.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for both the backend post and the thank-you toast, because the request runs off
        // the main thread.
        TestPrograms.waitFor(() -> !backend.posted("/api/v2/Feedback/Save").isEmpty()
                && "Grazie per il tuo feedback".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject fb = backend.posted("/api/v2/Feedback/Save").get(0);
        assertEquals(111, fb.get("contentID").getAsInt());
        // The 4 set on the bar reaches the backend as 8.
        assertEquals(8, fb.get("rating").getAsInt());
        assertEquals("Guida bravissima", fb.get("text").getAsString());
    }

    @Test
    public void shareSendsTextOrTheImageOnTheDevice() throws Exception {
        CorpoActivity activity = open(intent(content(111)));
        // Without the image on the device, share sends plain text ending in the title.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("text/plain", text.getType());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith(" Colosseo"));

        // Once the item's image file exists, share sends it as an image stream, with the title as
        // subject.
        File image = localFile("L1111/IMG/L1111.png");
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent withImage = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/*", withImage.getType());
        assertEquals(Uri.fromFile(image), withImage.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Colosseo", withImage.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void lockedContentUnlocksWithTheBeaconsQrCode() {
        // a code that is no web address, such as a phone number, is just not valid
        CorpoActivity other = open(intent(content(113)));
        // Content 113 is locked; scanning a "tel:" code gives the invalid toast, and one more
        // activity start follows.
        other.findViewById(R.id.unlockQrCodeBtn).performClick();
        shadowOf(other).receiveResult(shadowOf(other).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "tel:061234567"));
        assertEquals("QR code non valido", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(other).getNextStartedActivity());

        CorpoActivity activity = open(intent(content(113)));
        // While locked there are no field rows, only the unlock message.
        assertNull(activity.findViewById(R.id.detailLyt));
        assertEquals("Contenuto bloccato: avvicinati all'ingresso o inquadra il QR code",
                ((TextView) activity.findViewById(R.id.unlockMessage)).getText().toString());

        activity.findViewById(R.id.unlockQrCodeBtn).performClick();
        // The QR button asks a scanner app through the zxing SCAN action.
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // A cancelled scan leaves the screen as it was.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.unlockQrCodeBtn).performClick();
        scan = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "http://www.backend.example/unlock?beaconId=BK999"));
        // A web address naming another beacon is invalid too; the activity finishes and starts
        // itself again, still locked.
        assertEquals("QR code non valido", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        CorpoActivity again = open(shadowOf(activity).getNextStartedActivity());
        assertNotNull(again.findViewById(R.id.unlockMessage));

        again.findViewById(R.id.unlockQrCodeBtn).performClick();
        // With the parameter name in capitals and beacon BK113, the scan is accepted and the
        // reopened screen shows the content.
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "http://www.backend.example/unlock?BEACONID=BK113"));
        CorpoActivity unlocked = open(shadowOf(again).getNextStartedActivity());
        assertNull(unlocked.findViewById(R.id.unlockMessage));
        List<String> rows = rows(unlocked);
        assertTrue(rows.toString(), rows.contains("Descrizione=Musei Vaticani") && rows.contains("Nota=Portare un documento"));
        // The third row is a date with day and month and no time.
        String date = rows.get(2);
        assertTrue(date, date.endsWith(" 2 May") && !date.contains(":"));
    }

    @Test
    public void beaconButtonChecksBluetoothThenStartsTheSearch() {
        CorpoActivity activity = open(intent(content(113)));
        View beaconBtn = activity.findViewById(R.id.unlockBeaconBtn);
        // Without Bluetooth LE the search is refused with ble_not_supported.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        beaconBtn.performClick();
        assertEquals(app.getString(R.string.ble_not_supported), ShadowToast.getTextOfLatestToast());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // With LE but the adapter off, it shows bluetooth_not_enabled, and the screen stays open.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        beaconBtn.performClick();
        assertEquals(app.getString(R.string.bluetooth_not_enabled), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // a device with no Bluetooth adapter at all
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // The toast is reset so the check below sees a new toast and not the previous one with the
        // same text.
        ShadowToast.reset();
        beaconBtn.performClick();
        assertEquals(app.getString(R.string.bluetooth_not_enabled), ShadowToast.getTextOfLatestToast());
        // Restored for the last step and for later tests.
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // With Bluetooth on, MyBeaconService starts with the content's single beacon in "beacons",
        // a toast confirms, and the screen finishes.
        beaconBtn.performClick();
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(MyBeaconService.class.getName(), service.getComponent().getClassName());
        assertEquals(1, service.getParcelableArrayListExtra("beacons").size());
        assertEquals("Ricerca dei beacon avviata", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messageDialogShowsOverTheDetail() {
        Content c = content(111);
        // A message extra shows the message in a dialog titled "Colosseo", while the detail rows
        // are still drawn below it.
        CorpoActivity activity = open(intent(c).putExtra("message", c.getMessages().get(0)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Colosseo", shadowOf(dialog).getTitle().toString());
        assertEquals("Ritrovo alle 9 davanti all'ingresso", shadowOf(dialog).getMessage().toString());
        assertFalse(rows(activity).isEmpty());
    }

    @Test
    public void imageDescDialogShowsTitleAndTextInColourAndSpeaks() {
        CorpoActivity activity = open(intent(content(112)));
        // newInstance takes the title, the text and the title colour.
        ImageDescDialogFragment desc = ImageDescDialogFragment.newInstance("Arena", "Il piano dell'arena", Color.RED);
        desc.show(activity.getSupportFragmentManager(), "desc");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView title = (TextView) dialog.findViewById(R.id.detail_key);
        assertEquals("Arena", title.getText().toString());
        // The colour given is applied to the title text.
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals("Il piano dell'arena", ((TextView) dialog.findViewById(R.id.detail_value)).getText().toString());
        assertEquals("Il piano dell'arena", spoken(dialog.findViewById(R.id.detail_btnSpeak)));
        // closing the dialog releases its speech engine
        desc.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }
}
