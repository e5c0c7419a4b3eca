/*
 * Base class for list screens that show an ExpandableListView with at most one group open.
 * onCreateView inflates the layout, styles the dividers, adds a white footer and binds the adapter
 * field, so subclasses must assign adapter before the view is created. The expand listener closes
 * the previously open group and scrolls to the new one, and all groups are collapsed again after
 * state is restored. The host activity must implement MainCallback, which onAttach checks.
 */
package com.dalbetro.fourguest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalbetro.Utility.ImagesUtils;
import com.dalbetro.interfaces.MainCallback;

public abstract class ExpBaseListFragment extends Fragment {
    protected ExpandableListView list;
    /**
     * Must be assigned by the subclass before onCreateView, because both setAdapter and the
     * collapse loop in onViewStateRestored read it.
     */
    protected BaseExpandableListAdapter adapter;

    protected MainCallback mCallbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // richiudo tutti i gruppi della lista
        list.post(new Runnable() {
            @Override
            public void run() {
                for(int i=0; i < adapter.getGroupCount(); i++) {
                    list.collapseGroup(i);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_corpo_list, container, false);
        list = (ExpandableListView) view.findViewById(R.id.expCorpo);
        RelativeLayout lyt = (RelativeLayout) view.findViewById(R.id.corpo_list_lyt);
        setColor(lyt);
        list.setAdapter(adapter);
        list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Index of the last expanded group; it starts at -1 because no group is open yet.
            int previousGroup = -1;

            @Override
            @SuppressLint("NewApi")
            public void onGroupExpand(final int groupPosition) {
                if (groupPosition != previousGroup)
                    list.collapseGroup(previousGroup);
                previousGroup = groupPosition;
                list.clearFocus();
                // postOnAnimation is used only from Jelly Bean on, and older versions use plain
                // post; either way the scroll runs after the expansion has been laid out.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    list.post(new Runnable() {
                        @Override
                        public void run() {
                            list.smoothScrollToPosition(groupPosition);
                        }
                    });
                else
                    list.postOnAnimation(new Runnable() {
                        @Override
                        public void run() {
                            list.smoothScrollToPosition(groupPosition);
                        }
                    });
            }

        });

        return view;
    }

    /**
     * The child divider is a contrast colour derived from the application's light colour, which
     * must be set for Color.parseColor to succeed.
     */
    private void setColor(RelativeLayout lyt) {
        list.setDivider(new ColorDrawable(Color.WHITE));
        list.setDividerHeight(1);
        list.setChildDivider(new ColorDrawable(ImagesUtils.contrastColor(Color.parseColor(((FourGuest)getActivity().getApplicationContext()).getLightColor()), getActivity())));
        final View v = getActivity().getLayoutInflater().inflate(R.layout.divider, list,false);
        View div = v.findViewById(R.id.divider);
        // The cast requires the divider view's parent in R.layout.divider to be a LinearLayout.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) div.getLayoutParams();
        param.bottomMargin = 0;
        param.topMargin = 0;
        div.setLayoutParams(param);
        div.setBackgroundColor(Color.WHITE);

        list.addFooterView(v);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast at attach time instead of on the first callback use.
        if (!(activity instanceof MainCallback)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallbacks = (MainCallback) activity;
    }
}
