/*
 * Lists the favourite items found among the contents, POIs and single info passed in as arguments.
 * createFragment packs the three into a Bundle, and onCreate keeps only the favourites in the base
 * class's resultList. If none are found, a no-favourites message is shown once the activity
 * exists.
 */
package com.dalbetro.fourguest;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.dalbetro.Utility.Utils;
import com.dalbetro.model.Content;
import com.dalbetro.model.Info;
import com.dalbetro.model.Item;
import com.dalbetro.model.POI;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListFragment extends BaseListFragment {


    /**
     * The raw casts require the caller's lists to be ArrayLists of Parcelable items.
     */
    public static FavoriteListFragment createFragment(FragmentManager fm,List<Content> contents,List<POI> pois, Info info) {
        FavoriteListFragment fragment = new FavoriteListFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("content", (ArrayList)contents);
        arguments.putParcelableArrayList("poi", (ArrayList)pois);
        arguments.putParcelable("info", info);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Because the instance is retained, onCreate is not called again on a configuration
        // change, so the filtered list survives rotation.
        resultList = new ArrayList<Item>();
        List<Content> contenuti = getArguments().getParcelableArrayList("content");
        List<POI> poi = getArguments().getParcelableArrayList("poi");
        Info info = getArguments().getParcelable("info");

        addFavorite(contenuti);
        addFavorite(poi);
        // The single Info is wrapped in a list so that addFavorite can treat it like the other
        // two.
        List<Info> infos = new ArrayList<Info>();
        infos.add(info);
        addFavorite(infos);
        // Tell the framework to try to keep this fragment around
        // during a configuration change.
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    /**
     * An item is kept only when its favourite string is non-null and Utils.CharsToBool accepts it.
     */
    private void addFavorite(List<? extends Item> items)
        {
        for (Item i:items)
            if ((i.getFavorite() != null) && (Utils.CharsToBool(i.getFavorite())))
                resultList.add(i);
        }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if ((resultList != null) && (resultList.size() <= 0))
            setEmptyText(getString(R.string.nessunFavorito));
    }


    /**
     * Redraws the rows from the existing resultList; the list is not filtered again here.
     */
    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

}
