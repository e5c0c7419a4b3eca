/*
 * Shows the detail screen for one item passed in through the fragment arguments: onCreate reads
 * the item and the app's light colour, onCreateOptionsMenu decides which actions are visible, and
 * onCreateView builds the image gallery, the link strip and a stack of labelled rows. A Content
 * item whose first linked beacon locks it is swapped for a lock screen unless its id appears in
 * the stored list of unlocked contents. Map, favourite and image-tap actions are forwarded to the
 * host activity through the ItemCallback captured in onAttach. A submitted rating is turned into a
 * feedback post and sent through the network manager.
 */
package com.dalbetro.fourguest;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalbetro.Utility.BlockContentSharedPref;
import com.dalbetro.Utility.DownloadUtils;
import com.dalbetro.Utility.Utils;
import com.dalbetro.adapter.ImageAdapter;
import com.dalbetro.constants.Constants;
import com.dalbetro.constants.Params;
import com.dalbetro.db.DataManager;
import com.dalbetro.interfaces.ItemCallback;
import com.dalbetro.model.Beacon;
import com.dalbetro.model.Content;
import com.dalbetro.model.DateGuest;
import com.dalbetro.model.Info;
import com.dalbetro.model.Item;
import com.dalbetro.model.Link;
import com.dalbetro.model.POI;
import com.dalbetro.model.Text;
import com.dalbetro.network.NetworkManager;
import com.dalbetro.parsing.BlockedContent;
import com.dalbetro.parsing.Feedback;
import com.dalbetro.parsing.ViewType;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

/**
 * A fragment representing the detail screen of a single item.
 */
public class CorpoFragment extends DetailBaseFragment {

    /**
     * Set in onAttach from the host activity and used by the map, favourite and gallery-tap
     * handlers, so those handlers depend on the fragment being attached.
     */
    private ItemCallback mCallbacks;


    //=======================================
    // Costruttore Convenience
    //=======================================

    public static CorpoFragment createFragment(Item item) {

        // The item travels as a Parcelable under the "item" key, which onCreate reads back, so the
        // two keys must match; keeping it in the arguments lets the system recreate the fragment
        // with the same item.
        CorpoFragment fragment = new CorpoFragment();
        Bundle args = new Bundle();
        args.putParcelable("item", item);
        fragment.setArguments(args);
        return fragment;
    }


    //=======================================
    // Costruttori Android
    //=======================================

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CorpoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is used without a null check, so the fragment must be built through
        // createFragment; serial keeps the item id in string form.
        item = getArguments().getParcelable("item");
        serial = item.getId().toString();

        // mColor holds the application's light colour, converted from its string form with
        // Color.parseColor.
        mColor = Color.parseColor(((FourGuest) this.getActivity().getApplication()).getLightColor());

        // Without this call the framework does not invoke onCreateOptionsMenu and
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);

    }


    //=======================================
    // Metodi Menu overrided
    //=======================================

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        //se impossibile fb nascondo il campo
        MenuItem fb = menu.findItem(R.id.action_fb);
        // Content keeps its feedback flag as characters converted by Utils.CharsToBool, while Info
        // keeps a Boolean; Boolean.TRUE.equals treats a null Info flag as false.
        if (((item instanceof Content) && ((Content) item).getFeedback() != null && Utils.CharsToBool(((Content) item).getFeedback())) ||
                ((item instanceof Info) && Boolean.TRUE.equals(((Info) item).getFeedback()))) {
            fb.setVisible(true);
        }

        //verifica se preferito
        DataManager dm = new DataManager(FourGuest.getSession());
        // The item is read again from the database so the favourite flag reflects changes made
        // after it was parcelled; only that flag is copied onto the local item.
        Item updatedItem = dm.getItemUpdated(item);
        item.setFavorite(updatedItem.getFavorite());
        // When the item is not a favourite, both favourite actions keep the visibility set by the
        // menu resource.
        if (item.getFavorite() != null && Utils.CharsToBool(item.getFavorite())) {
            isFav = true;
            menu.findItem(R.id.action_add_fav).setVisible(false);
            menu.findItem(R.id.action_remove_fav).setVisible(true);
        }

        //aggiungo FB se valutabile
        if ((item instanceof Content && ((Content) item).getFeedback() != null &&
                Utils.CharsToBool(((Content) item).getFeedback())) ||
                (item instanceof Info && Boolean.TRUE.equals(((Info) item).getFeedback()))) {
            // This block repeats the same test as the one above but also hides the action when it
            // fails, so its result is the final visibility.
            menu.findItem(R.id.action_fb).setVisible(true);
        } else {
            menu.findItem(R.id.action_fb).setVisible(false);
        }

        //inserisco il goto map
        // solo se evento e luogo
        if (!Constants.MAP) {
            // With Constants.MAP false the map action is always hidden; with it true, items other
            // than Content or POI keep the resource default.
            menu.findItem(R.id.action_go_to_map).setVisible(false);
        } else if (item != null) {
            if (item instanceof Content || item instanceof POI)
                menu.findItem(R.id.action_go_to_map).setVisible(true);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title is set here because the activity is guaranteed to exist at this point in the
        // lifecycle.
        getActivity().setTitle(item.getDescription());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Only the Up case returns directly; every other case breaks and the result comes from the
        // superclass.
        switch (menuItem.getItemId()) {

            case android.R.id.home:
                // This ID represents the Home or Up button. Use NavUtils to allow users
                // to navigate up one level in the application structure.
                NavUtils.navigateUpFromSameTask(this.getActivity());

                return true;


            case R.id.action_go_to_map:
                //qui devo cambiare vista in map
                if (item != null) {
                    // Only Content and POI items switch to the map view, matching the test used
                    // when the menu was built.
                    if (item instanceof Content || item instanceof POI)
                        mCallbacks.onViewChanged(item, ViewType.Map);
                }

                break;

            case R.id.action_fb:

                // Passing this as the listener makes the dialog report back through
                // onFeedButtonPressed.
                showFeedbackDialog(item.getDescription(), this);

                break;

            case R.id.action_share:
                // If the item has images, the first one is shared with the description; otherwise
                // only the description is shared.
                List<Link> links = item.loadImages();

                //verifico che esistano immagini
                if (links != null && !links.isEmpty()) {

                    share(item.getDescription(), links.get(0));
                } else {
                    share(item.getDescription());
                }
                break;

            case R.id.action_add_fav:

                // Add and remove both call changeFavorite, so the direction of the change is
                // decided there, not by which menu entry was chosen.
                mCallbacks.onFavoriteItemChanged(changeFavorite());
                break;

            case R.id.action_remove_fav:
                mCallbacks.onFavoriteItemChanged(changeFavorite());
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }


    //=======================================
    // Metodi Override Fragment
    //=======================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(
                R.layout.fragment_detail, container, false);

        //verifico se il contenuto e' bloccato
        if (item instanceof Content) {

            DataManager dm = new DataManager(FourGuest.getSession());
            List<Beacon> beacons = dm.getBeaconForContent(item);

            // Only the first beacon linked to the content decides whether it is locked.
            if (beacons != null && beacons.size() > 0 && beacons.get(0).getContentLock()) {

                boolean unlockNeeded = true;
                // Unlocked contents are kept in shared preferences and matched on the string form
                // of the item id, so entries must be stored in that same form.
                List<BlockedContent> contents = BlockContentSharedPref.getBlockedContents(getActivity());

                //verifico se e' stato sbloccato
                if (contents != null && contents.size() > 0) {
                    for (BlockedContent content : contents) {
                        if (content.contentId.equals(item.getId().toString())) {
                            unlockNeeded = false;
                            break;
                        }
                    }
                }

                if (unlockNeeded) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();

                    // MainActivity hosts the detail in detail_container and other activities in
                    // corpo_container; replacing that container swaps this fragment for the lock
                    // screen showing the beacon's message, while the view below is still built and
                    // returned.
                    if (getActivity() instanceof MainActivity) {
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.detail_container,
                                BlockContentFragment.newInstance(beacons.get(0).getContentLockMsg()),
                                BlockContentFragment.class.getName()).commit();
                    } else {
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.corpo_container,
                                BlockContentFragment.newInstance(beacons.get(0).getContentLockMsg()),
                                BlockContentFragment.class.getName()).commit();
                    }
                }
            }
        }

        //inizializzo la vista
        LinearLayout lyt = (LinearLayout) rootView.findViewById(R.id.detailLyt);
        final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.detailGallery);
        CirclePageIndicator indicator = (CirclePageIndicator) rootView.findViewById(R.id.detailIndicator);

        HorizontalScrollView linkFlow = (HorizontalScrollView) rootView.findViewById(R.id.detailLinkFlow);

        List<Link> allLinks = item.loadLinks();
        if (allLinks != null)
            fillLinks(linkFlow, item.loadLinks());

        List<Link> images = item.loadImages();
        // With no images, the whole gallery layout, indicator included, is hidden.
        if (images != null && images.size() > 0)
            fillGallery(viewPager, indicator, images);
        else {
            RelativeLayout galleryLyt = (RelativeLayout) rootView.findViewById(R.id.detailGalleryLyt);
            galleryLyt.setVisibility(View.GONE);
        }


        // Rows are appended in a fixed order: description, text, web site, Info dates and
        // participants, Content contact and date rows, then extra texts.
        fillDescriptions(lyt);

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Each row is built by addCampo from a label, a value, an icon and, where clickable content is
     * expected, a Linkify mask; null fields are skipped, so a row appears only for data that is
     * present.
     */
    private void fillDescriptions(LinearLayout layout) {

        //per prima aggiungo la generica descrizione
        if (item.getDescription() != null) {
            layout.addView(addCampo(getResources().getString(R.string.descrizione), item.getDescription(), R.drawable.info));
        }

        //qui aggiungo la plaquette se presente
        if (item.getText() != null) {

            layout.addView(addCampo(getString(R.string.plaquette),
                    item.getText(), R.drawable.descrizione, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS));
        }

        //web site solo se non nullo
        if (item.getWebSite() != null) {
            layout.addView(addCampo(getResources().getString(R.string.sito), item.getWebSite(), R.drawable.sito, Linkify.WEB_URLS));
        }


        //infoSpecial
        if (item instanceof Info) {


            // Info start and end dates are shown only when Params.generico is false, while the
            // Info participant count below is shown in either mode.
            if (!Params.generico) {


                //preparo formato data corretto
                SimpleDateFormat sdf = Constants.NEW_DF;

                //vecchio formato data
                SimpleDateFormat olddf = Constants.OLD_DF;

                String dataInizio = "";
                String dataFine = "";
                // The start and end dates are parsed apart, so a bad one drops only its own
                // row; any date left empty simply has no row.
                try {
                    // Each date is read with the old pattern from Constants.OLD_DF and written out
                    // again with the new pattern from Constants.NEW_DF.
                    if (((Info) item).getStartDt() != null)
                        dataInizio = sdf.format(olddf.parse(((Info) item).getStartDt()));
                } catch (Exception e) {
                }
                try {
                    if (((Info) item).getEndDt() != null)
                        dataFine = sdf.format(olddf.parse(((Info) item).getEndDt()));
                } catch (Exception e) {
                }

                if (!dataInizio.isEmpty())
                    layout.addView(addCampo(getString(R.string.dataInizio), dataInizio, R.drawable.data));

                if (!dataFine.isEmpty())
                    layout.addView(addCampo(getString(R.string.dataFine), dataFine, R.drawable.data));
            }

            //aggiungo campo partecipanti
            if (((Info) item).getPax() != null)
                layout.addView(addCampo(getString(R.string.pax), ((Info) item).getPax().toString(), R.drawable.partecipanti));
        }


        if (item instanceof Content) {

            // Content participants appear only when Params.generico is true, the opposite of the
            // Info date rows.
            if (((Content) item).getPax() != null && Params.generico) {
                layout.addView(addCampo(getResources().getString(R.string.pax), ((Content) item).getPax(), R.drawable.partecipanti));
            }

            //aggiungi EMAIL
            if (((Content) item).getEmail() != null) {
                // The Linkify masks on e-mail, phone and address rows make those values tappable
                // in the matching app.
                layout.addView(addCampo(getResources().getString(R.string.email), ((Content) item).getEmail(), R.drawable.mail, Linkify.EMAIL_ADDRESSES));
            }

            //aggiungi TELEFF
            if (((Content) item).getTelephone() != null) {
                layout.addView(addCampo(getResources().getString(R.string.telefono), ((Content) item).getTelephone(), R.drawable.telefono, Linkify.PHONE_NUMBERS));
            }

            //aggiungi ADDRESS
            if (((Content) item).getAddress() != null) {
                layout.addView(addCampo(getResources().getString(R.string.indirizzo), ((Content) item).getAddress(), R.drawable.pin, Linkify.MAP_ADDRESSES));
            }


            //aggiungi CAP
            if (((Content) item).getZip() != null) {
                layout.addView(addCampo(getResources().getString(R.string.cap), ((Content) item).getZip(), R.drawable.pin));
            }


            //aggiungi CITTA
            if (((Content) item).getCity() != null) {
                layout.addView(addCampo(getResources().getString(R.string.localita), ((Content) item).getCity(), R.drawable.pin));
            }

            //aggiungi STATO
            if (((Content) item).getState() != null) {
                layout.addView(addCampo(getResources().getString(R.string.nazione), ((Content) item).getState(), R.drawable.pin));
            }


            //aggiungi orari e prenotazione
            List<DateGuest> dati = ((Content) item).getDates();

            // Each DateGuest becomes one unlabelled row: with only a start date it is the single
            // formatted date, and with an end date it is two lines, "da" plus the start and "a"
            // plus the end. getShowHr picks the pattern that includes the hour. A date that fails
            // to parse drops only its own row.
            if (dati != null) {
                for (DateGuest date : dati) {

                    try {

                        SimpleDateFormat sdf;
                        if (date.getShowHr())
                            sdf = Constants.NEW_DF_ORA;
                        else
                            sdf = Constants.NEW_DF;

                        String itinerario;

                        if (date.getEndDt() != null) {
                            itinerario = (getString(R.string.da) + sdf.format(Constants.OLD_DF.parse(date.getStartDt())) + "\n" +
                                    getString(R.string.a) + sdf.format(Constants.OLD_DF.parse(date.getEndDt())));
                        } else {
                            itinerario = sdf.format(Constants.OLD_DF.parse(date.getStartDt()));
                        }

                        layout.addView(addCampo("", itinerario, R.drawable.data));
                    } catch (Exception e) {
                        //continua se eccezione
                    }
                }
            }

        }


        //aggiungo i text se la lista e' esistente
        if (item != null && item.loadTexts() != null && item.loadTexts().size() > 0) {

            // Every Text becomes a row titled by its own title, with all Linkify patterns enabled.
            List<Text> textList = item.loadTexts();

            for (Text aText : textList) {

                layout.addView(addCampo(aText.getTitle(), aText.getText(), R.drawable.link, Linkify.ALL));
            }
        }

    }


    /**
     * The adapter is built from the images, a tap listener and the item id; a tap reports the item
     * and the currently shown page index to the activity, which opens the full-screen images.
     */
    private void fillGallery(final ViewPager viewPager, CirclePageIndicator indicator, List<Link> images) {

        //qui creo l'handler del click sulla pagina

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                //avvio le immagini a schermo intero
                mCallbacks.onImageItemSelected(item, viewPager.getCurrentItem());

            }
        };

        ImageAdapter adapter = new ImageAdapter(this.getActivity(), images, listener, item.getId().toString());
        viewPager.setAdapter(adapter);

        // The page indicator is shown only for two or more images, and its fill colour is set only
        // when the app has a light colour.
        if (images.size() > 1) {

            //setta il colore degli indicatori se presente
            if (((FourGuest) this.getActivity().getApplication()).getLightColor() != null) {
                indicator.setFillColor(Color.parseColor(((FourGuest) this.getActivity().getApplication()).getLightColor()));
            }

            // The indicator is bound after the pager has its adapter, since it reads pages from
            // that adapter.
            indicator.setViewPager(viewPager);
        } else {
            indicator.setVisibility(View.GONE);
        }
    }


    //=======================================
    // Implementazione Interfacce
    //=======================================

    @Override
    public void onFeedButtonPressed(float rating, String txt) {

        //Invio il feedback al server
        Feedback fbPost = DownloadUtils.getFeedbackPost(getActivity(), null, (int) item.getId().longValue(), txt, rating);
        // The item id is narrowed to int, so an id above Integer.MAX_VALUE wraps, for example
        // 2147483648 becomes -2147483648; nothing is sent when getFeedbackPost returns null.
        if (fbPost != null) {
            NetworkManager networkManager = new NetworkManager(getActivity());
            networkManager.postFeedback(fbPost);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Failing here, at attach time, stops a host that does not implement ItemCallback before
        // any menu or gallery action could use mCallbacks.
        if (!(activity instanceof ItemCallback)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (ItemCallback) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
