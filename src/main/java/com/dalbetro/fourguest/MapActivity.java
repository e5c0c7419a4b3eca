/*
 * Hosts a map of items and switches one container between the map and a detail view. The items
 * come from the "item" intent extra and go to a MyMapFragment on first creation. The marker dialog
 * and item callbacks then open directions in an external map app, show a CorpoFragment, or show a
 * map of a single item. Favorite changes are returned to the caller as the activity result.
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
import android.view.Window;

import com.dalbetro.dialog.MarkerDialogFragment;
import com.dalbetro.interfaces.ItemCallback;
import com.dalbetro.model.Item;
import com.dalbetro.parsing.ViewType;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends ActionBarActivity implements MarkerDialogFragment.MarkerInterface, ItemCallback{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, and before super.onCreate,
        // whose restored map fragment already installs the decor on recreation.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_corpo);

        Toolbar toolbar = (Toolbar) findViewById(R.id.corpo_toolbar);
        toolbar.setBackgroundColor(Color.parseColor(((FourGuest)getApplication()).getLightColor()));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        // The progress indicator requested above starts hidden.
        setSupportProgressBarIndeterminateVisibility(false);
        Bundle extras = getIntent().getExtras();
        List<Item> items = new ArrayList<Item>();

        // Without an "item" extra the map opens with an empty list.
        if(extras != null && extras.containsKey("item")){

            for(int i = 0 ; i < extras.getParcelableArrayList("item").size() ; i++){
                items.add(extras.<Item>getParcelableArrayList("item").get(i));
            }
        }

        // On recreation the fragment manager restores the fragment already in the container, so a
        // new one is created only on first launch.
        if (savedInstanceState == null) {

            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.corpo_container, MyMapFragment.createFragment(items), MyMapFragment.class.getName()).commit();

        }

        getSupportActionBar().setIcon(android.R.color.transparent);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    public void onNavigateButtonPressed(Double latitude, Double longitude){

        // The coordinates are formatted with %s as the destination of a Google Maps directions
        // request; for example 45.5 and 9.2 give daddr=45.5,9.2, and a null coordinate is written
        // as null.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(String.format("http://maps.google.com/maps?daddr=%s,%s", latitude, longitude)));
        startActivity(intent);

    }

    public void onDetailButtonPressed(Item item){


        // A null item is ignored.
        if(item != null) {

            startDetail(item);

        }

    }

    private void startMap(Item item) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        List<Item> itemList = new ArrayList<Item>();
        itemList.add(item);

        MyMapFragment mapFragment = MyMapFragment.createFragment(itemList);
        // Added to the back stack, so Back returns to what the container showed before.
        ft.replace(R.id.corpo_container, mapFragment).addToBackStack("map_stack").commit();

    }

    private void startDetail(Item item) {

        FragmentManager fm = getSupportFragmentManager();
        // Not added to the back stack, so Back does not undo this replacement.
        fm.beginTransaction().replace(R.id.corpo_container, CorpoFragment.createFragment(item), CorpoFragment.class.getName()).commit();

    }

    @Override
    public void onMapItemSelected(Item item) {

    }

    @Override
    public void onImageItemSelected(Item item, int position) {

    }

    @Override
    public void onFavoriteItemChanged(Item item) {

        // Each change overwrites the result, so the caller receives only the last changed item.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("item", item);
        setResult(RESULT_OK, resultIntent);

    }

    @Override
    public void onViewChanged(Item item, ViewType viewType) {

        // Card shows the detail view and Map shows a map of this item alone; any other value does
        // nothing.
        switch (viewType){

            case Card :

                startDetail(item);

                break;

            case Map :

                startMap(item);

                break;

        }

    }

}
