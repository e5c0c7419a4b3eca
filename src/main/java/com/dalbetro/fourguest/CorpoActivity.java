/*
 * Hosts the detail screen of one Item and swaps its container between a CorpoFragment detail view
 * and a MyMapFragment map. It is also the callback target for those fragments and their dialogs.
 * Startup reads the item, a Kapp with theme colors, a key code and an optional message from the
 * launch intent. A QR scan whose BEACONID parameter matches one of the item's beacons is stored in
 * shared preferences, and the activity then relaunches itself through restartActivity with the
 * current item and key code. A beacon request instead starts the beacon service for the Kapp and
 * closes the screen.
 */
package com.dalbetro.fourguest;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.dalbetro.Utility.BlockContentSharedPref;
import com.dalbetro.Utility.DownloadUtils;
import com.dalbetro.db.DataManager;
import com.dalbetro.dialog.FeedbackDialogFragment;
import com.dalbetro.dialog.MarkerDialogFragment;
import com.dalbetro.dialog.MessageDialogFragment;
import com.dalbetro.interfaces.BeaconServiceRequestCallback;
import com.dalbetro.interfaces.ItemCallback;
import com.dalbetro.model.Beacon;
import com.dalbetro.model.Item;
import com.dalbetro.model.Kapp;
import com.dalbetro.model.Message;
import com.dalbetro.network.NetworkManager;
import com.dalbetro.parsing.BlockedContent;
import com.dalbetro.parsing.Feedback;
import com.dalbetro.parsing.ViewType;
import com.dalbetro.service.ServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class CorpoActivity extends ActionBarActivity implements ItemCallback
        , FeedbackDialogFragment.FeedbackInterface, MarkerDialogFragment.MarkerInterface
        , BeaconServiceRequestCallback
{
    /**
     * The item currently on screen. Detail navigation and favorite changes replace it, and
     * feedback and restarts use it.
     */
    private Item item;
    private String keyCode;
    private Kapp kapp;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature( android.view.Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.activity_corpo);

        Toolbar toolbar = (Toolbar)findViewById(R.id.corpo_toolbar);

        Bundle extras = getIntent().getExtras();


        // Colors from the Kapp are saved on the application object so later screens reuse them;
        // without a Kapp the toolbar falls back to the saved dark color. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        if (extras != null && extras.containsKey("kapp"))
        {
            kapp = extras.getParcelable("kapp");
            if( kapp.getConfig() != null && kapp.getConfig().getDarkColor() != null)
            {
                ((FourGuest)getApplicationContext()).setDarkColor(kapp.getConfig().getDarkColor());
                toolbar.setBackgroundColor(Color.parseColor(kapp.getConfig().getDarkColor()));
            }

            if( kapp.getConfig() != null && kapp.getConfig().getLightColor() != null)
            {
                ((FourGuest)getApplicationContext()).setLightColor(kapp.getConfig().getLightColor());
            }
        }
        else
        {
            toolbar.setBackgroundColor(Color.parseColor(
                    ((FourGuest)getApplicationContext()).getDarkColor()));
        }
        if (extras != null && extras.containsKey("keyCode"))
        {
            keyCode = extras.getString("keyCode");
        }

        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        setSupportProgressBarIndeterminateVisibility(false);

        if (extras != null && extras.containsKey("row_selected"))
        {
            item = extras.getParcelable("row_selected");
        }

        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // a fresh start avoids a duplicate.
        if( savedInstanceState == null)
        {
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.corpo_container, CorpoFragment.createFragment(item), CorpoFragment.class.getName()).commit();
        }

        getSupportActionBar().setIcon(android.R.color.transparent);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Reads the item's description, so a message extra needs a row_selected extra alongside
        // it.
        if (extras != null && extras.containsKey("message"))
        {
            Message msg = extras.getParcelable("message");
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(item.getDescription(), msg.getText());
            dialog.show(getSupportFragmentManager(), MessageDialogFragment.class.getName());
        }
    }

    @Override
    public void onNavigateButtonPressed(Double latitude, Double longitude)
    {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(String.format("http://maps.google.com/maps?daddr=%s,%s", latitude, longitude)));
        startActivity(intent);
    }

    @Override
    public void onDetailButtonPressed(Item poi)
    {
        if (poi != null)
        {
            item = poi;
            FragmentManager fm = getSupportFragmentManager();
            // Each detail step is pushed under "map_stack" so that startDetail can pop it later.
            fm.beginTransaction().replace(R.id.corpo_container, CorpoFragment.createFragment(poi), CorpoFragment.class.getName()).addToBackStack("map_stack").commit();
        }
    }

    @Override
    public void onFeedButtonPressed(float rating, String txt)
    {
        // The item must already be set, because its id is narrowed to int for the post. Nothing is
        // sent when getFeedbackPost returns null.
        Feedback fbPost = DownloadUtils.getFeedbackPost(this, null, item.getId().intValue(), txt, rating);
        if (fbPost != null)
        {
            NetworkManager networkManager = new NetworkManager(this);
            networkManager.postFeedback(fbPost);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Finishes at once, so the back key never pops the fragment back stack.
        finish();
    }


    @Override
    public void onImageItemSelected(Item item, int position)
    {
        Intent intent = new Intent(this, GalleryFullActivity.class);
        intent.putExtra("image_selected", position);
        intent.putExtra("row_selected", item);

        startActivity(intent);
    }

    @Override
    public void onMapItemSelected(Item item)
    {
        startMap(item);

    }


    @Override
    public void onFavoriteItemChanged(Item item)
    {
        this.item = item;
        Intent resultIntent = new Intent();
        resultIntent.putExtra("item", item);
        // The result is set on every change, so the caller receives the latest Item whenever this
        // activity finishes.
        setResult(RESULT_OK, resultIntent);
    }

    @Override
    public void onViewChanged(Item item, ViewType viewType)
    {
        // Only Card and Map are handled; any other view type does nothing.
        switch (viewType)
        {
            case Card:
                startDetail(item);
                break;
            case Map:
                startMap(item);
                break;
        }
    }

    private void startMap(Item item)
    {
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();


        // Create a new Fragment to be placed in the activity layout
        MyMapFragment mapFragment = null;

        // The map fragment takes a list, so the single item is wrapped in a one-element list.
        List<Item> itemList = new ArrayList<>();
        itemList.add(item);
        mapFragment = MyMapFragment.createFragment(itemList);

        ft.replace(R.id.corpo_container, mapFragment).addToBackStack("map_stack").commit();
    }


    private void startDetail(Item item)
    {
        FragmentManager fm = getSupportFragmentManager();

        // Drops the "map_stack" entries, inclusive, before showing the detail view. This replace
        // is not added to the back stack.
        fm.popBackStack("map_stack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction().replace(R.id.corpo_container, CorpoFragment.createFragment(item), CorpoFragment.class.getName()).commit();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // When the request did not come from the scanner, parseActivityResult gives null, and a
        // cancelled scan has null contents. Nothing happens in either case.
        if (scanResult != null && scanResult.getContents() != null)
        {
            String beaconIdParam = "BEACONID";
            boolean unlock = false;
            boolean notValidParameter = true;
            Uri uri = Uri.parse(scanResult.getContents());

            // An opaque URI, such as "tel:..." or "mailto:...", has no query parameters.
            Set<String> parameters = uri.isHierarchical() ? uri.getQueryParameterNames() : Collections.<String>emptySet();
            for (String parameter : parameters)
            {
                // Name matching ignores case. A query such as beaconId=B7 yields the parameter
                // beaconId, which uppercases to BEACONID, and its value B7 is then compared with
                // each beacon id for the item.
                String allcapsParam = parameter.toUpperCase();
                if ( allcapsParam.equals(beaconIdParam))
                {
                    notValidParameter = false;
                    String id = uri.getQueryParameter(parameter);

                    DataManager dataManager = new DataManager(FourGuest.getSession());
                    List<Beacon> beacons = dataManager.getBeaconForContent(item);
                    for (Beacon beacon : beacons)
                    {
                        if (beacon.getId().equals(id))
                        {

                            // The record holds the item id as text and the matched beacon id. It
                            // is saved before the restart, so it is already stored when the screen
                            // is rebuilt.
                            BlockedContent blockedContent = new BlockedContent(item.getId().toString(), true, id);

                            BlockContentSharedPref.addBlockedContent(this, blockedContent);
                            unlock = true;
                            restartActivity();
                            break;
                        }
                    }
                    // A BEACONID value that matches none of the item's beacons restarts the screen
                    // and reports the code as invalid.
                    if (!unlock)
                    {
                        restartActivity();
                        Toast.makeText(this, getResources().getString(R.string.qrcode_not_valid), Toast.LENGTH_SHORT).show();
                    }
                }
            }


            // Stays true when no query parameter is named BEACONID in any case, and also for an
            // opaque URI.
            if (notValidParameter)
            {
                restartActivity();
                Toast.makeText(this, getResources().getString(R.string.qrcode_not_valid), Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void restartActivity()
    {
        // Reuses the launch intent and overwrites its row_selected and keyCode extras with the
        // current values, so the relaunch shows the item now on screen. setFlags replaces any
        // flags the intent already had.
        Intent intent = getIntent();
        intent.putExtra("row_selected", item);
        intent.putExtra("keyCode", keyCode);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
    }

    @Override
    public void onBeaconServiceRequest()
    {

        // A key code makes the Kapp reload from the database, replacing any Kapp passed in the
        // extras. With neither a key code nor a Kapp, the request is ignored.
        if (keyCode != null)
        {
            DataManager dataManager = new DataManager(FourGuest.getSession());
            kapp = dataManager.getKapp(keyCode);
        }

        if (kapp != null)
        {
            List<Kapp> kapps = new ArrayList<Kapp>();
            kapps.add(kapp);

            ServiceManager.startBeaconService(this, kapps);

            Toast.makeText(this, getResources().getString(R.string.beacon_research_started), Toast.LENGTH_SHORT).show();

            // Closes this screen once the service has been started.
            finish();
        }
    }
}
