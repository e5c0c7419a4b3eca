/*
 * Offers two actions for a map point: navigate to its coordinates or open its detail. Either
 * factory stores latitude, longitude and a title in the arguments, and onCreate reads them back
 * into fields. onCreateDialog passes them to the host activity, which onAttach binds as
 * MarkerInterface.
 */
package com.dalbetro.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.android.gms.maps.model.Marker;
import com.dalbetro.fourguest.R;
import com.dalbetro.model.Item;

public class MarkerDialogFragment extends DialogFragment {

	public static final String TITLE = "title";
	public static final String LAT = "latitude";
	public static final String LNG = "longitude";
	public static final String ROW = "row";

	private MarkerInterface mListener;
			
	private double lat,lng;
	private String title;
	private Item item; 

	public interface MarkerInterface {
		public void onNavigateButtonPressed(Double lat, Double lng);
		public void onDetailButtonPressed(Item e);
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement MarkerInterface, or this cast throws
		// ClassCastException.
		mListener = (MarkerInterface) activity;
		super.onAttach(activity);
	}

	/**
	 * A bare Marker carries no Item, so ROW is left out and the detail button later does nothing.
	 */
	public static MarkerDialogFragment newInstance(Marker markerP) {
		MarkerDialogFragment f = new MarkerDialogFragment();
		Bundle args = new Bundle();
		args.putDouble(LAT, markerP.getPosition().latitude);
		args.putDouble(LNG, markerP.getPosition().longitude);
		args.putString(TITLE, markerP.getTitle());
		f.setArguments(args);
		return f;
	}
	
	public static MarkerDialogFragment newInstance(Item itemP) {
		MarkerDialogFragment f = new MarkerDialogFragment();
		Bundle args = new Bundle();
		args.putDouble(LAT, itemP.getPosition().latitude);
		args.putDouble(LNG, itemP.getPosition().longitude);
		// The Item's description becomes the title, and the Item itself is stored as a Parcelable
		// so that onCreate can restore it.
		args.putString(TITLE, itemP.getDescription());
		args.putParcelable(ROW, itemP);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arg = this.getArguments();
		title = arg.getString(TITLE);
		lat = arg.getDouble(LAT);
		lng = arg.getDouble(LNG);
		if(arg.containsKey(ROW))
			item = arg.getParcelable(ROW);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
		    .setIcon(R.mipmap.ic_launcher)
		    .setMessage(R.string.cosaVuoiFare)
		    .setTitle(title)
		    .setNegativeButton(R.string.portamiQui, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        	// The primitive doubles are boxed to Double for the callback.
		        	mListener.onNavigateButtonPressed(lat,lng);
		        }
		    })
		    .setPositiveButton(R.string.vaiAlDettaglio, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// item is set only when ROW was present, which happens only with the Item
					// factory.
					if(item!=null)
						mListener.onDetailButtonPressed(item);
				}
			})
		    .create();
	}
}
