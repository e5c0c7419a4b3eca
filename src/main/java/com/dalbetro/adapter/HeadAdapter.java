package com.dalbetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalbetro.fourguest.R;
import com.dalbetro.model.Info;
import com.dalbetro.model.Kapp;

import java.util.List;

/**
 * Una riga per programma con la descrizione della sua Info.
 */
public class HeadAdapter extends ArrayAdapter<Kapp> {

	private int resource;
	private LayoutInflater inflater;

	public HeadAdapter(Context context, int resource, List<Kapp> kapps) {
		super(context, resource, kapps);
		this.resource = resource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = inflater.inflate(resource, parent, false);
		TextView desc = (TextView) view.findViewById(R.id.head_item_desc);
		Info info = getItem(position).getInfo();
		desc.setText(info != null ? info.getDescription() : getItem(position).getKeyCode());
		return view;
	}
}
