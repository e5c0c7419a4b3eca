/*
 * Supplies spinner rows from a fixed String array, binding each entry into the
 * R.id.spinner_action_text view of one layout resource. The closed spinner and its drop-down rows
 * go through the same inflate-and-bind steps, so both show the same layout and text.
 */
package com.dalbetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalbetro.fourguest.R;

public class ActionSpinnerAdapter extends ArrayAdapter<String> {

	/**
	 * The same array handed to the superclass; the position passed to getView and getDropDownView
	 * indexes straight into it.
	 */
	private String[] objects;
	private int resource; 
	private LayoutInflater inflater;


	public ActionSpinnerAdapter(Context context, int viewResourceId, String[] objects) {
		super(context, viewResourceId, objects);		

		this.objects = objects;
		resource = viewResourceId; 
		// Cache the LayoutInflate to avoid asking for a new one each time.
		inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Inflates a new view from the stored layout on each call, then writes objects[position] into
	 * its text view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		  View view = inflater.inflate(resource, null);

          TextView txt = (TextView) view.findViewById(R.id.spinner_action_text);

          txt.setText(objects[position]);

          return view;
	}

	// The drop down view
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		  View view = inflater.inflate(resource, null);

          TextView txt = (TextView) view.findViewById(R.id.spinner_action_text);

          txt.setText(objects[position]);

          return view;

	} 

}
