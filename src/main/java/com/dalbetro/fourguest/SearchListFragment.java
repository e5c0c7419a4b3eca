/*
 * Shows a fixed list of search results passed as parcelable items in the arguments, with a results
 * title and a no-results message when the list is empty.
 */
package com.dalbetro.fourguest;

import android.os.Bundle;

import com.dalbetro.model.Item;

import java.util.ArrayList;
import java.util.List;

public class SearchListFragment  extends BaseListFragment {

	public static SearchListFragment createFragment(List<Item> items) {
		SearchListFragment fragment = new SearchListFragment();
		Bundle bundle = new Bundle();
		// The cast requires the caller's list to be an ArrayList; any other List type throws
		// ClassCastException here.
		bundle.putParcelableArrayList("item", (ArrayList) items);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// resultList is inherited from BaseListFragment, which shows it as the list.
		resultList = getArguments().getParcelableArrayList("item");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)  {
		super.onActivityCreated(savedInstanceState);
		setEmptyText(getString(R.string.nessunRisultato));
        getActivity().setTitle(getResources().getString(R.string.risultati));
	}
}
