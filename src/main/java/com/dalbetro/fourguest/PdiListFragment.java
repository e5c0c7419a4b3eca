/*
 * Loads the POIs of every menu on a background thread and shows them through an ExpPdiAdapter,
 * which holds the same map instance, so refilling the map and notifying the adapter updates the
 * list. The adapter, list and callback fields are inherited from ExpBaseListFragment. A tap on a
 * child passes that POI to the host through mCallbacks.onItemSelected.
 */
package com.dalbetro.fourguest;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dalbetro.adapter.ExpPdiAdapter;
import com.dalbetro.db.DataManager;
import com.dalbetro.model.Menu;
import com.dalbetro.model.POI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expandable list of POIs grouped by menu. The menus come from a static field that every instance
 * shares, set again in onCreate from the fragment's arguments.
 */
public class PdiListFragment extends ExpBaseListFragment {

    private static List<Menu> menu3 = null;

    /**
     * The adapter is given this instance, so it must be filled in place and never reassigned.
     */
    private Map<Menu, List<POI>> pdiMap;

    /**
     * Always returns a new fragment. The list replaces the static one and is kept in the
     * arguments, from which onCreate takes it before it runs the query.
     */
    public static PdiListFragment createFragment(FragmentManager fm, List<Menu> menuList) {

        menu3 = menuList;
        PdiListFragment fragment = new PdiListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("menu3", new ArrayList<Menu>(menuList));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pdiMap = new HashMap<Menu, List<POI>>();
        adapter = new ExpPdiAdapter(getActivity(),R.layout.pdi_desc_item,R.layout.pdi_list_item,pdiMap);

        // Arguments are required here, so the fragment has to be built through createFragment.
        // Reading them again also restores the static list after the fragment is recreated.
        menu3 = getArguments().getParcelableArrayList("menu3");
        loadData();
    }

    private void loadData() {


        // Rifaccio la query
        new AsyncTask<Void, Void, Map<Menu, List<POI>>>() {

            @Override
            protected Map<Menu, List<POI>> doInBackground(Void... params) {

                Map<Menu, List<POI>> map = new HashMap<Menu, List<POI>>();

                DataManager dataManager = new DataManager(FourGuest.getSession());

                // One query per menu; each menu maps to its own POI list.
                for(Menu menu : menu3) {
                    List<POI> poi = dataManager.getMenuPoi(menu);
                    map.put(menu, poi);
                }

                // The old entries are dropped just before the result is handed back, and
                // onPostExecute refills the same map on the main thread.
                pdiMap.clear();

                return map;
            }

            @Override
            public void onPostExecute(Map<Menu, List<POI>> map) {
                pdiMap.putAll(map);
                // Without this call the list would keep showing what the map held before.
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                v.setSelected(true);

                POI item = (POI) adapter.getChild(groupPosition, childPosition);
                item.getLinks();
                item.getMessages();
                item.getTexts();

                mCallbacks.onItemSelected(item);

                // Returning false leaves the click unconsumed, so the list's own child-click
                // handling still runs.
                return false;
            }
        });

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
