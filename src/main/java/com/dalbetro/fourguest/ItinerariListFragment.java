/*
 * Shows an itinerary as an expandable list in which each Menu is a group and its Content entries
 * are the children. The menus arrive through the arguments and the static menu1. onCreate builds
 * the adapter on an empty TreeMap and starts loadData, which reads each menu's content from the
 * database off the main thread and fills the map when it finishes. A child click passes the chosen
 * Content to mCallbacks.
 */
package com.dalbetro.fourguest;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dalbetro.adapter.ExpItinerarioAdapter;
import com.dalbetro.db.DataManager;
import com.dalbetro.model.Content;
import com.dalbetro.model.Menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings("ResourceType")
public class ItinerariListFragment extends ExpBaseListFragment {

    public ItinerariListFragment() {

    }


    /**
     * Static: set by createFragment and again in onCreate from the arguments, which also
     * keep the list when the system recreates the fragment.
     */
    static private List<Menu> menu1;
    /**
     * The TreeMap keeps groups sorted by Menu's natural ordering; menus that compare equal share
     * one group, and the last one's content wins.
     */
    private Map<Menu, List<Content>> itinerariMap;


    public static ItinerariListFragment createFragment(FragmentManager fm, List<Menu> menuList) {
        menu1 = menuList;


        ItinerariListFragment fragment =
                new ItinerariListFragment();
        Bundle args = new Bundle();
        // Copying into an ArrayList lets any List type be stored as parcelable arguments.
        args.putParcelableArrayList("menu1", new ArrayList<Menu>(menuList));
        fragment.setArguments(args);


        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        itinerariMap = new TreeMap<Menu, List<Content>>();

        adapter = new ExpItinerarioAdapter(getActivity(), R.layout.itinerario_day_item, R.layout.itinerario_list_item, itinerariMap);

        // Read back from the arguments, which survive recreation, before loadData iterates over
        // it.
        menu1 = getArguments().getParcelableArrayList("menu1");
        loadData();


    }

    private void loadData() {

        // doInBackground builds the map with one DataManager query per menu; onPostExecute copies
        // it into itinerariMap on the main thread and then redraws.
        new AsyncTask<Void, Void, Map<Menu, List<Content>>>() {

            @Override
            protected Map<Menu, List<Content>> doInBackground(Void... args) {
                DataManager dataManager = new DataManager(FourGuest.getSession());
                List<Content> content;
                Map<Menu,List<Content>> map =  new TreeMap<Menu, List<Content>>();

                for (Menu menu : menu1) {

                    content = dataManager.getMenuContent(menu);

                    for (int i = 0; i < content.size(); i++) {

                        content.get(i).getDates();

                    }

                    map.put(menu, content);
                }

                // Emptied here so that the putAll in onPostExecute replaces the old groups instead
                // of merging with them.
                itinerariMap.clear();

                return map;
            }

            @Override
            public void onPostExecute(Map<Menu, List<Content>> map) {
                itinerariMap.putAll(map);
                adapter.notifyDataSetChanged();
            }

        }.execute();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // list is used only after super.onCreateView has built the view.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                //chiamata al detail
                v.setSelected(true);
                Content content = (Content) adapter.getChild(groupPosition, childPosition);

                content.getLinks();
                content.getMessages();
                content.getTexts();
                content.getDates();


                mCallbacks.onItemSelected(content);

                // Returning false tells the list that this listener did not consume the click.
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
