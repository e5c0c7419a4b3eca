/*
 * Loads the Content of every menu on a background thread and shows it through an
 * ExpServizioAdapter, which holds the same map instance. Filling that map in place and notifying
 * the adapter updates the list. The map is a TreeMap, so groups follow Menu's natural ordering,
 * and each group's contents are sorted by Content's natural ordering. A tap on a child passes that
 * Content to the host through mCallbacks.onItemSelected.
 */
package com.dalbetro.fourguest;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dalbetro.adapter.ExpServizioAdapter;
import com.dalbetro.db.DataManager;
import com.dalbetro.model.Content;
import com.dalbetro.model.Menu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Expandable list of Content grouped by menu. The menus come from a static field that every
 * instance shares, set again in onCreate from the fragment's arguments.
 */
public class ServiziListFragment extends ExpBaseListFragment {

    /**
     * Static, so every instance shares the list from the last createFragment or onCreate.
     */
    private static List<Menu> menu2 = null;

    /**
     * A sorted map shared with the adapter; Menu must be Comparable, or the first put throws
     * ClassCastException.
     */
    private Map<Menu, List<Content>> serviziMap;

    /**
     * Always returns a new fragment. The list replaces the static one and is kept in the
     * arguments, from which onCreate takes it.
     */
    public static ServiziListFragment createFragment(FragmentManager fm, List<Menu> menuList) {

        menu2 = menuList;
        ServiziListFragment fragment = new ServiziListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("menu2", new ArrayList<Menu>(menuList));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviziMap = new TreeMap<Menu, List<Content>>();
        adapter = new ExpServizioAdapter(getActivity(),R.layout.servizio_desc_item,R.layout.servizio_list_item,serviziMap);
        // Arguments are required here, so instances must come from createFragment; this also sets
        // the shared static list again after a recreate.
        menu2 = getArguments().getParcelableArrayList("menu2");
        loadData();
    }

    private void loadData() {


        // Rifaccio la query
        new AsyncTask<Void, Void, Map<Menu, List<Content>>>() {

            @Override
            protected Map<Menu, List<Content>> doInBackground(Void... params) {

                // A TreeMap here too, so that putAll into serviziMap keeps the menus in order.
                Map<Menu, List<Content>> map = new TreeMap<Menu, List<Content>>();

                DataManager dataManager = new DataManager(FourGuest.getSession());

                for(Menu menu : menu2) {
                    List<Content> contents = dataManager.getMenuContent(menu);
                    // Sorts the list returned by the query in place, by Content's natural
                    // ordering.
                    Collections.sort(contents);
                    map.put(menu, contents);
                }

                // The old entries are cleared just before the new map is returned, and
                // onPostExecute refills serviziMap on the main thread.
                serviziMap.clear();

                return map;
            }

            @Override
            public void onPostExecute(Map<Menu, List<Content>> map) {
                serviziMap.putAll(map);
                // Redraws the list from the refilled map.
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

                Content item = (Content) adapter.getChild(groupPosition, childPosition);
                item.getLinks();
                item.getMessages();
                item.getTexts();
                item.getDates();

                mCallbacks.onItemSelected(item);

                // Returning false leaves the click unconsumed, so the list's default child-click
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
