/*
 * Provides shared behaviour for detail screens: rows of labelled values with an optional
 * read-aloud button, a horizontal strip of link buttons, favourite toggling in the options menu,
 * and sharing. Tapping a row's speak button creates the TextToSpeech engine on first use, and the
 * engine's init listener speaks lastStringToSpeak. Tapping a file link first looks for a local
 * copy; if there is none, it enqueues a DownloadManager request. The completion broadcast for that
 * request is received only between onResume and onPause, and it opens the file through
 * launchLinkIntent. onCreate must run before any row is tapped, and subclasses must set item
 * before a file link is opened, because isVideo searches its links.
 */
package com.dalbetro.fourguest;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbetro.Utility.DownloadUtils;
import com.dalbetro.Utility.ExternalStorage;
import com.dalbetro.Utility.ImagesUtils;
import com.dalbetro.constants.Constants;
import com.dalbetro.constants.Params;
import com.dalbetro.dialog.FeedbackDialogFragment;
import com.dalbetro.dialog.MessageDialogFragment;
import com.dalbetro.model.Item;
import com.dalbetro.model.Link;
import com.dalbetro.model.Message;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

public abstract class DetailBaseFragment extends Fragment implements FeedbackDialogFragment.FeedbackInterface, View.OnClickListener {
    /**
     * Link types are compared with equalsIgnoreCase, so a link's type must match one of these tags
     * including its trailing space; the file branch and isVideo trim the type before using it.
     */
    private static final String WEB_LINK = "WEB ";
    private static final String WIKI_LINK = "WIK ";
    private static final String YOUTUBE_LINK = "YOU ";
    private static final String VIDEO_LINK = "VID ";
    private static final String IMAGE_LINK = "IMG ";
    private static final String MP3_LINK = "MP3 ";
    private static final String PDF_LINK = "PDF ";

    private DownloadManager downloadManager;
    /**
     * Id of the most recently enqueued download. Only that id's completion opens a file, so if a
     * second download starts before the first finishes, the first file is saved but not opened.
     */
    private long curDownload;
    protected TextToSpeech.OnInitListener ttsListener;
    /**
     * Null until the first speak tap. It is set back to null when initialisation or language setup
     * fails, and it is released in onDestroy.
     */
    private TextToSpeech tts;
    protected ProgressDialog ringProgressDialog;
    protected int mColor;
    /**
     * serial and travelId together decide whether the favourite actions are offered in the menu.
     */
    protected String travelId;
    protected String serial;
    protected Menu menu;
    /**
     * Current favourite state. changeFavorite mirrors it into both the menu items and item.
     */
    protected boolean isFav;
    private int demoCounter;
    protected Item item;

    /**
     * Text waiting for the engine to finish initialising; onInit speaks it only when it is
     * non-null. It is cleared on taps that use an engine that already exists.
     */
    protected String lastStringToSpeak;

    /**
     * Does nothing here, so a feedback dialog that uses this fragment as its listener has no
     * effect unless a subclass overrides this method.
     */
    @Override
    public void onFeedButtonPressed(float value, String message) {
    }

    /**
     * The favourite actions show only when serial is set and travelId is null or differs from it.
     * For example, serial "A" with travelId "A" hides add-fav, and remove-fav keeps the visibility
     * given by the menu resource. The menu is stored so that changeFavorite can update it later.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.corpo, menu);
        if ((serial != null) && ((travelId == null) || !serial.equals(travelId)))
            {
            menu.findItem(R.id.action_add_fav).setVisible(!isFav);
            menu.findItem(R.id.action_remove_fav).setVisible(isFav);
            }
        else
            menu.findItem(R.id.action_add_fav).setVisible(false);
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);

        }

    /**
     * Flips isFav, updates the two menu items if the menu has been inflated, writes "true" or
     * "false" into item, and returns item for the caller to persist. item must be non-null. If the
     * menu does not exist yet, onCreateOptionsMenu reads isFav when it builds the menu.
     */
    protected  Item changeFavorite()
        {
        isFav = !isFav;
        if (menu != null)
            {
            MenuItem addFav = menu.findItem(R.id.action_add_fav);
            MenuItem rmvFav = menu.findItem(R.id.action_remove_fav);
            if ((addFav == null) || (rmvFav == null))
                Log.e("Detail","non trovo il menu");
            else
                {
                addFav.setVisible(!isFav);
                rmvFav.setVisible(isFav);
                }
            }
        if (isFav)
            item.setFavorite("true");
        else
            item.setFavorite("false");
        return item;
        }

    private void showDemo()
        {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
        }
        }

    /**
     * Balances the registration made in onResume. A download that completes while the fragment is
     * paused is saved but not opened.
     */
    @Override
    public void onPause()
        {
        super.onPause();
        getActivity().unregisterReceiver(onDownloadComplete);
        }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        try {
            switch (demoCounter) {
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        demoCounter++;
    }



    /**
     * Order matters: the download manager, the TTS listener and the progress dialog must all exist
     * before any row or link built later can be tapped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        setTTSListener();
        initTTSDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void showMsg(Message m)
        {
        // The message text is the dialog body, and the class name is used as the fragment tag.
        MessageDialogFragment messageDlg = MessageDialogFragment.newInstance("", m.getText());
        messageDlg.show(getFragmentManager(), MessageDialogFragment.class.getName());

        }

    /**
     * Stops any speech in progress and releases the engine. Engine creation starts only from the
     * speak button, so tts may still be null here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tts != null){
            tts.stop();
            tts.shutdown();
        }

    }

    /**
     * The dialog title is the feedback string, a space, and place. The given listener, not
     * necessarily this fragment, receives the result.
     */
    protected void showFeedbackDialog(String place,FeedbackDialogFragment.FeedbackInterface listener) {
        FeedbackDialogFragment newFragment = FeedbackDialogFragment.newInstance(String.format("%s %s", getString(R.string.feedback), place));
        newFragment.setListener(listener);
        newFragment.show(getFragmentManager(), FeedbackDialogFragment.class.getName());
    }


    /**
     * Builds one row and returns it without attaching it; the caller adds it to its own layout.
     * Only the first linkMask value is used, as the Linkify mask, and an idDrawable of 0 keeps the
     * layout's default icon.
     */
    protected View addCampo(String key, String value,int idDrawable,int... linkMask)
        {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayout ll = new LinearLayout(getActivity());
        // The throwaway LinearLayout parent lets the row's layout params be resolved without
        // attaching the row anywhere.
        View itemView = inflater.inflate(R.layout.detail_list_item_long, ll, false);

        TextView keyTxt = (TextView) itemView.findViewById(R.id.detail_key);
        TextView valueTxt = (TextView) itemView.findViewById(R.id.detail_value);
        ImageView icon = (ImageView) itemView.findViewById(R.id.detail_icon);
        View divider = itemView.findViewById(R.id.detail_divider);
        ImageView speakBtn = (ImageView) itemView.findViewById(R.id.detail_btnSpeak);

        // Theme colours apply only when both the dark and the light application colours are set;
        // otherwise the layout's own colours stay.
        if ((((FourGuest)getActivity().getApplicationContext()).getDarkColor() != null) && (((FourGuest)getActivity().getApplicationContext()).getLightColor() != null)) {
            keyTxt.setTextColor(Color.parseColor(((FourGuest)getActivity().getApplicationContext()).getDarkColor()));

            divider.setBackgroundColor(ImagesUtils.dividerColor(Color.parseColor(((FourGuest)getActivity().getApplicationContext()).getLightColor()), getActivity()));
            icon.setColorFilter(Color.parseColor(((FourGuest) getActivity().getApplicationContext()).getDarkColor()));
            speakBtn.setColorFilter(Color.parseColor(((FourGuest)getActivity().getApplicationContext()).getDarkColor()));
        }


        keyTxt.setText(key);
        valueTxt.setText(value);
        if (linkMask.length>0)
            Linkify.addLinks(valueTxt, linkMask[0]);
        if (idDrawable!=0)
            icon.setImageResource(idDrawable);

        // Only values longer than 100 characters get a speak button; an 80-character value shows
        // none.
        if (value.length()>100) {
            speakBtn.setVisibility(View.VISIBLE);
            speakBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // First tap: shows the wait dialog, stores the text cut to
                    // Constants.MAX_LEN_TTS characters, and creates the engine. Speaking happens
                    // later, in the init listener.
                    if (tts == null) {
                        ringProgressDialog.show();
                        lastStringToSpeak = value.length() > Constants.MAX_LEN_TTS ? value.substring(0, Constants.MAX_LEN_TTS) : value;
                        tts = new TextToSpeech(getActivity(), ttsListener);
                    }

                    else if (tts.isSpeaking()) {
                        lastStringToSpeak = null;
                        tts.stop();
                    }
                    else {
                        lastStringToSpeak = null;
                        tts.speak(value.length() > Constants.MAX_LEN_TTS ? value.substring(0, Constants.MAX_LEN_TTS) : value, TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            });
        }
        return itemView;
        }

    /**
     * Adds one vertical group (icon button plus caption) per link to the R.id.linkContainer inside
     * lyt. Image links are skipped.
     */
    protected void fillLinks(HorizontalScrollView lyt,List<Link> links)
        {

            Drawable icon;
            float scale = getActivity().getResources().getDisplayMetrics().density;
            // Converts 15dp to pixels, rounding to the nearest whole pixel. At density 2.0 this
            // gives 15*2 + 0.5 = 30.5, truncated to 30.
            int dpAsPixels = (int) (15*scale + 0.5f);
            LinearLayout linksLayout = (LinearLayout) lyt.findViewById(R.id.linkContainer);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (final Link link : links) {

                if (link.getType().equalsIgnoreCase(IMAGE_LINK))
                    continue;

                // Reset for each link, so a type with no matching tag leaves the button with only
                // its background shape and no padding.
                icon = null;
                if (link.getType().equalsIgnoreCase(WEB_LINK))
                    icon = getResources().getDrawable(R.drawable.ic_link);
                else if (link.getType().equalsIgnoreCase(VIDEO_LINK))
                    icon = getResources().getDrawable(R.drawable.ic_action_video);
                else if (link.getType().equalsIgnoreCase(PDF_LINK))
                    icon = getResources().getDrawable(R.drawable.ic_document);
                else if (link.getType().equalsIgnoreCase(MP3_LINK))
                    icon = getResources().getDrawable(R.drawable.ic_action_headphone);
                else if (link.getType().equalsIgnoreCase(WIKI_LINK))
                    icon = getResources().getDrawable(R.drawable.ic_wiki);
                else if (link.getType().equalsIgnoreCase(YOUTUBE_LINK))
                    icon = getResources().getDrawable(R.drawable.ic_action_video);

                final TextView linkText = new TextView(getActivity());
                linkText.setTextSize(10);
                linkText.setGravity(Gravity.CENTER_HORIZONTAL);
                // Width is set in pixels, not dp.
                linkText.setWidth(120);
                linkText.setMaxLines(2);
                linkText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                linkText.setText(link.getDescription());

            if (((FourGuest)getActivity().getApplicationContext()).getDarkColor() != null)
                linkText.setTextColor(Color.parseColor(((FourGuest)getActivity().getApplicationContext()).getDarkColor()));

                ImageButton btn =  new ImageButton(getActivity());
                btn.setBackgroundResource(R.drawable.link_shape);

                // Mutated so that its colour is this button's own, not the shared resource's.
                GradientDrawable linkDrawable = (GradientDrawable) btn.getBackground().mutate();
                // A downloadable link that has not been downloaded shows a grey caption and a grey
                // shape; downloaded and non-downloadable links use the dark colour.
                if (link.isDownloadable())
                    if (link.isDownloaded())
                        linkDrawable.setColor(Color.parseColor(((FourGuest)getActivity().getApplicationContext()).getDarkColor()));
                    else
                        {
                        linkText.setTextColor(Color.GRAY);
                        linkDrawable.setColor(Color.GRAY);
                        }
                else
                    linkDrawable.setColor(Color.parseColor(((FourGuest)getActivity().getApplicationContext()).getDarkColor()));
                if (icon !=null)
                    {
                    btn.setImageDrawable(icon);
                    btn.setPadding(dpAsPixels,dpAsPixels,dpAsPixels,dpAsPixels);
                    }
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                           // Web and wiki links open in an external viewer, YouTube links open in
                           // YoutubeActivity, and every other non-image type is handled as a file.
                           if (link.getType().equalsIgnoreCase(WEB_LINK) || link.getType().equalsIgnoreCase(WIKI_LINK) )
                            {
                            String url = link.getUrl();
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                            }
                        else if (link.getType().equalsIgnoreCase(YOUTUBE_LINK))
                            {
                            Intent i = new Intent(getActivity(), YoutubeActivity.class);
                            i.putExtra("YT_URL", link.getUrl());
                            startActivity(i);
                            }
                        else
                            {
                            try {
                                // vedo se ce l'ho nella memoria locale
                                ExternalStorage es = ExternalStorage.createInstance(FourGuest.getInstance());
                                    File file;
                                    String id = link.getId();
                                    // The local copy is looked up as <id>/<trimmed type>/<id> with
                                    // any extension, which matches the path the download below
                                    // writes to.
                                    String dirLocationName = id + File.separator + link.getType().trim();
                                    String fileName =  id;
                                    // prendo il file dalla memoria interna
                                    file = es.getFileInDirWithoutExtension(dirLocationName, fileName);
                                    if (file != null) {
                                        // If the local file cannot be launched, control falls
                                        // through and the file is downloaded again.
                                        if (launchLinkIntent(Uri.fromFile(file))) {
                                            return;
                                        }
                                    }
                                // se sono qui il file non è presente sul dispositivo
                                String url = DownloadUtils.getAbsoluteURL(link.getUrl());
                                String extension = FilenameUtils.getExtension(url);
                                // se non esiste lo scarico
                                String subPath = link.getId() + File.separatorChar + link.getType().trim() + File.separatorChar + link.getId() + "." + extension;
                                DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
                                req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setTitle(link.getDescription()).
                                        setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)).
                                        setDestinationInExternalFilesDir(getActivity(), Params.UID, subPath);
                                // The id is stored so that onDownloadComplete opens only this
                                // download.
                                curDownload = downloadManager.enqueue(req);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                          }
                    }
                });

                LinearLayout one = new LinearLayout(getActivity());
                one.setOrientation(LinearLayout.VERTICAL);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                one.addView(btn,params);
                one.addView(linkText, params);
                // Add LinearLayout to container
                params.setMargins(10, 0, 10, 0);
                linksLayout.addView(one, params);
            }

        }

    /**
     * The listener works on the tts field rather than on an engine it is given, so it acts on
     * whichever engine the speak button last created.
     */
    private void setTTSListener()
        {
        ttsListener = new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
                // On failure, or when the default locale's language is unavailable, tts is shut
                // down and reset to null so the next tap tries to create a new engine. The
                // progress dialog is dismissed in every case.
                if (status == TextToSpeech.SUCCESS) {
                    int result = tts.setLanguage(Locale.getDefault());
                    // Language setup is judged only by these two failure codes; any other result
                    // counts as usable.
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.erroreTTS), Toast.LENGTH_LONG).show();
                        tts.shutdown();
                        tts = null;
                    }
                    else if (lastStringToSpeak != null)
                        tts.speak(lastStringToSpeak, TextToSpeech.QUEUE_FLUSH, null);
                }
                else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.erroreTTS), Toast.LENGTH_LONG).show();
                    tts.shutdown();
                    tts = null;

                }
                ringProgressDialog.dismiss();
            }

        };
        }

    /**
     * The dialog cannot be cancelled, so the user waits until onInit dismisses it.
     */
    private void initTTSDialog()
        {
        ringProgressDialog = new ProgressDialog(getActivity());
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.setTitle(getResources().getString(R.string.attendi));
        ringProgressDialog.setMessage(getResources().getString(R.string.caricamentoTTS));
        }

    /**
     * Sends a plain-text ACTION_SEND straight to startActivity, with no chooser. The text is a
     * fixed address, followed by a line made of a localised phrase and the subject.
     */
    protected void share(String subject) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, String.format("%s\n%s %s", "http://www.travel-app.example/", getString(R.string.miTrovoPresso), subject));
        sendIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    protected void share(String subject, Link image) {
        Intent shareIntent = new Intent();
        ExternalStorage es = ExternalStorage.createInstance(getActivity());
        // The image is looked up as <imageId>/IMG/<imageId> with any extension, where DownloadService
        // saves it. When it is missing, only text is shared.
        File fileLoc = es.getFileInDirWithoutExtension(image.getId() + File.separator + "IMG", image.getId());
        if (fileLoc == null)
            share(subject);
        else
            {
            shareIntent.putExtra(Intent.EXTRA_TEXT, String.format("%s\n%s %s", "http://www.travel-app.example/", getString(R.string.miTrovoPresso),subject));
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileLoc));
            shareIntent.setType("image/*");
            startActivity(shareIntent);
            }
        }

    /**
     * Receives completion broadcasts for every download, not just this fragment's. The id defaults
     * to -1 when the extra is missing, and the file is opened only when the id equals curDownload.
     * Exceptions are caught and printed.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            try {
                long downloadId = i.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
                if (curDownload == downloadId)
                    launchLinkIntent(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registered here and unregistered in onPause, so completions are handled only while the
     * fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        getActivity().registerReceiver(onDownloadComplete, filter);
    }


        /**
         * Returns true once an activity start has been requested for a non-null uri. It returns
         * false for a null uri or when the start throws, for example when no app handles the MIME
         * type, which lets the caller fall back to downloading.
         */
        private boolean launchLinkIntent(Uri uri)
            {
            boolean res = false;
            try {
                if ((uri != null)) {
                    String extension = FilenameUtils.getExtension(uri.toString());
                    String fn = FilenameUtils.getName(uri.toString());
                    // Files identified as videos by isVideo open in VideoplayerActivity, which
                    // receives the uri as the "player" extra. Other files use ACTION_VIEW with a
                    // MIME type looked up from the extension, which may be null.
                    if (isVideo(fn))
                        {
                        Intent intent = new Intent(getActivity(), VideoplayerActivity.class);
                        intent.putExtra("player", uri.toString());
                        startActivity(intent);
                        }
                    else
                        {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                        i.setDataAndType(uri, type);
                        startActivity(i);
                        }
                    res = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;

        }

    /**
     * Matches the base file name against the link ids in item. For example, "42.mp4" becomes "42";
     * if a link with id "42" has type "VID ", trimming and upper-casing it gives "VID", so the
     * result is true. When no link matches, the result is false.
     */
    private boolean isVideo(String fn)
        {
        String type = null;
        String fileNameWithOutExt = FilenameUtils.removeExtension(fn);
        if (fileNameWithOutExt != null)
            {
            for (Link link : item.getLinks())
                if (link.getId().equals(fileNameWithOutExt))
                    {
                    type = link.getType();
                    break;
                    }
            }
        if (type == null)
            return false;
        else
            return (type.trim().toUpperCase().equals("VID"));
        }


}
