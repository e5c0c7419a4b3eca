/*
 * Fills one list row per Item from the row layout given at construction, reusing recycled views
 * where it can. On every bind, each row's background and text colors are fetched again from
 * ImagesUtils. Rows whose item is a Content also get an icon chosen from the content's icon id;
 * other items show no icon.
 */
package com.dalbetro.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbetro.Utility.ImagesUtils;
import com.dalbetro.fourguest.R;
import com.dalbetro.model.Content;
import com.dalbetro.model.Item;

import java.util.List;

public class RowAdapter extends ArrayAdapter<Item> {
	private Context context;
	private int resource;

	public RowAdapter(Context context, int resource, List<Item> objects) {
		super(context, resource, objects);
		this.context = context;
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when there is no recycled view. A reused view keeps its old text,
		// colors and image until the lines below overwrite them.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(resource, parent, false);
		}

		Item item = getItem(position);
		TextView desc = (TextView) convertView.findViewById(R.id.search_desc);
		TextView plaq = (TextView) convertView.findViewById(R.id.search_plaq);
		TextView arrow = (TextView) convertView.findViewById(R.id.arrowTxt);
		ImageView icon = (ImageView) convertView.findViewById(R.id.search_icon);

		RelativeLayout lyt = (RelativeLayout) convertView
				.findViewById(R.id.search_list_item_lyt);
		lyt.setBackgroundDrawable(ImagesUtils.getListItemBackground(context));

		desc.setText(item.getDescription());
		ColorStateList txtColor = ImagesUtils.getListItemTextColor(context); 
		desc.setTextColor(txtColor);
		plaq.setText(item.getText());
		plaq.setTextColor(ImagesUtils.getListItemDescriptionColor(context));
		arrow.setTextColor(txtColor);

		// Cleared first because a recycled row may still show the icon of the item it held before.
		icon.setImageDrawable(null);
		if (item instanceof Content) {
			// An icon id that is null or not a whole number makes parseInt throw and leaves 0. So
			// "12" is looked up as serial 12, and "abc" as serial 0.
			int iconId = 0;
			try {
				iconId = Integer.parseInt(((Content) item).getIconId());
			} catch (Exception e) {
			}

			int iconDraw = ImagesUtils.getIconFromSerial(iconId);
			// -1 means no drawable for this serial; the icon is then left empty.
			if (iconDraw != -1) {
				icon.setImageDrawable(ImagesUtils.getIconBackgroundSecondLevel(
						context.getResources().getDrawable(iconDraw), context));
			}
		}

		return convertView;
	}
}
