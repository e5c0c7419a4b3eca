/*
 * Lists places in a dialog through MapDialogAdapter and passes the tapped Item to a listener set
 * with setListener.
 */
package com.dalbetro.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dalbetro.adapter.MapDialogAdapter;
import com.dalbetro.fourguest.R;
import com.dalbetro.model.Item;

import java.util.ArrayList;
import java.util.List;

public class MapDialogFragment extends DialogFragment{

	/**
	 * Static, so every instance shares the list last given to newInstance, and a later call
	 * replaces it for all of them.
	 */
	private static List<Item> items;
	
	private MapListInterface mListener; 
	
	public interface MapListInterface{
		public void onItemSelected(Item item);
	}
	
	
	
	public void setListener(MapListInterface listener) {
		mListener = listener;
	}



	public static  MapDialogFragment newInstance(ArrayList<Item> itemsList) {
		items = itemsList;
		return new MapDialogFragment();
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Without a list no dialog is built, and null is returned.
		if(items==null)
			return null;
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.scegliUnLuogo).setIcon(R.mipmap.ic_launcher)
					    .setAdapter(new MapDialogAdapter(items,getActivity()), new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					        	// which is the position of the tapped row, so it indexes the same
					        	// list the adapter shows.
					        	mListener.onItemSelected(items.get(which));
					        }
					    })
					    .create();
	}
}
