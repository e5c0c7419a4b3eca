/*
 * Base for list screens that show Item rows through a RowAdapter and pass taps to the host
 * activity. Subclasses fill resultList before the view is created, because onCreateView builds the
 * adapter from it. The host must implement MainCallback, which onAttach checks and onListItemClick
 * uses to report the tapped row.
 */
package com.dalbetro.fourguest;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalbetro.adapter.RowAdapter;
import com.dalbetro.constants.Colors;
import com.dalbetro.interfaces.MainCallback;
import com.dalbetro.model.Item;

import java.util.List;

public abstract class BaseListFragment extends ListFragment
{
    private MainCallback mCallbacks;
    protected RowAdapter adapter;
    /**
     * Must be set by the subclass before onCreateView runs, since the adapter is built from this
     * list at that point.
     */
    protected List<Item> resultList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        adapter = new RowAdapter (getActivity(), R.layout.search_list_item, resultList);
        setListAdapter(adapter);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setColor();
    }

    /**
     * Runs from onActivityCreated, after the list view exists, and draws one-pixel dividers in the
     * dark color.
     */
    private void setColor()
    {
        ListView list = getListView();
        if (list != null)
        {
            list.setDivider(new ColorDrawable(Colors.DARK));
            list.setDividerHeight(1);
        }

    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);

        // The position indexes the adapter directly, so the Item passed on is the one drawn in the
        // tapped row.
        mCallbacks.onItemSelected(adapter.getItem(position));
    }


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Activities containing this fragment must implement callbacks
        if (!(activity instanceof MainCallback))
        {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (MainCallback) activity;
    }



}
