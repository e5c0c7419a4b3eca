/*
 * Shows a list of Kapp entries and lets the hosting activity react to them. kappList holds the
 * entries: addKapp inserts or replaces them, the context menu deletes them, and the state
 * callbacks save and restore them under the "kapp" key. A row click hands the Kapp to the
 * activity's HeadCallback, which onAttach requires, so the fragment must be attached to such an
 * activity before clicks arrive. After each change the adapter is notified so the rows redraw.
 */
package com.dalbetro.fourguest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalbetro.adapter.HeadAdapter;
import com.dalbetro.error.MyError;
import com.dalbetro.interfaces.DeleteFilesAsyncTaskCallback;
import com.dalbetro.interfaces.HeadCallback;
import com.dalbetro.model.Kapp;
import com.dalbetro.service.ServiceManager;
import com.dalbetro.task.DeleteKAPPFileAsyncTask;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ResourceType")
public class HeadListFragment extends ListFragment{

    /**
     * Static, but onCreate replaces it with a fresh list, so each new instance starts empty until
     * it is restored or filled by addKapp.
     */
    static private List<Kapp> kappList = new ArrayList<Kapp>();
    private HeadAdapter adapter;
    private HeadCallback mCallbacks;
    private static final int DELETE = 1;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        kappList = new ArrayList<Kapp>();
        // The adapter receives kappList as its data, with head_list_item as the row layout.
        adapter = new HeadAdapter(getActivity(), R.layout.head_list_item,kappList);

        setListAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty list is not saved, so on restore the key is absent and the else branch of
        // onViewStateRestored runs. The cast holds because kappList is always created as an
        // ArrayList.
        if (!kappList.isEmpty()) {
            outState.putParcelableArrayList("kapp", (ArrayList<? extends Parcelable>) kappList);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if ((savedInstanceState != null) && savedInstanceState.containsKey("kapp")) {
            // Clearing first stops the saved entries from being appended to what the list already
            // holds.
            kappList.clear();
            kappList.addAll(savedInstanceState.<Kapp> getParcelableArrayList("kapp"));
            adapter.notifyDataSetChanged();
        }else {
            // With nothing saved, the list is shown at once instead of being left in its loading
            // state.
            setListShown(true);
            if (kappList.size() > 0)
                adapter.notifyDataSetChanged();

        }
    }


    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // A long press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(getListView());
        getListView().setDivider(null);
        getListView().setVerticalScrollBarEnabled(false);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Kapp> addKapp(Kapp kapp) {

        // Drops any entry with the same key code, so a Kapp that is added again replaces its old
        // entry instead of appearing twice.
        for (int k = 0; k < kappList.size(); k++) {

            if (kappList.get(k).getKeyCode().equals(kapp.getKeyCode())) {
                kappList.remove(k);
            }

        }

        kappList.add(0, kapp);

        if (kappList != null) {

            // The entry whose key code matches the top_key_code resource is then moved to the
            // front. Example: [A, B] plus C gives [C, A, B]; if B holds the top key code, i
            // reaches 2, B is removed and reinserted at 0, giving [B, C, A].
            for (int i = 0; i < kappList.size(); i++) {

                if(kappList.get(i).getKeyCode().equals(getResources().getString(R.string.top_key_code))){

                    Kapp topKapp = kappList.remove(i);
                    kappList.add(0, topKapp);

                }
            }

        }

        adapter.notifyDataSetChanged();

        return kappList;

    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {


        Kapp kapp = (Kapp)getListAdapter().getItem(position);


        kapp.getMenu1();
        kapp.getMenu2();
        kapp.getMenu3();
        kapp.getConfig();

        kapp.getInfo().getLinks();
        kapp.getInfo().getMessages();

        for(int i = 0; i < kapp.getContent().size(); i++) {

            kapp.getContent().get(i).getLinks();
            kapp.getContent().get(i).getMessages();
        }

        for(int i = 0; i < kapp.getPoi().size(); i++) {

            kapp.getPoi().get(i).getLinks();
            kapp.getPoi().get(i).getMessages();

        }

        // mCallbacks is set in onAttach, so it is present once the fragment is attached.
        mCallbacks.onKappSelected(kapp);

    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // info.position indexes kappList directly, so the menu title is the description of the
        // pressed entry.
        menu.setHeaderTitle(kappList.get(info.position).getInfo().getDescription());

        menu.add(Menu.NONE, DELETE, Menu.NONE, getActivity().getResources().getString(R.string.action_delete));

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (itemId) {
            // The Kapp given to the file deletion task is read at info.position before that
            // position is removed from kappList.
            case DELETE: {

                // Cancello la cartella relativa al Kapp selezionato

                new DeleteKAPPFileAsyncTask(getActivity(), new DeleteFilesAsyncTaskCallback() {
                    @Override
                    public void onError(MyError error) {

                    }
                }).execute(adapter.getItem(info.position));

                kappList.remove(info.position);



                // The key codes of the remaining entries go to
                // ServiceManager.startPushNotification; after the last entry is deleted this is an
                // empty list.
                if(kappList!= null){

                    ArrayList<String> keyCodes = new ArrayList<String>();

                    for(Kapp kapp : kappList){
                        keyCodes.add(kapp.getKeyCode());
                    }

                    ServiceManager.startPushNotification(getActivity(), keyCodes);
                }


                adapter.notifyDataSetChanged();

                break;
            }

        }

        // true is returned for every menu item, including ones other than DELETE.
        return true;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time rather than at the first row click, where mCallbacks is used.
        if (!(activity instanceof HeadCallback)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (HeadCallback) activity;
    }

}
