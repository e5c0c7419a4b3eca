/*
 * Shows an itinerary as an expandable list whose groups are the keys of a Menu-to-Content-list map
 * and whose children are each group's Content list. Positions are indexes into the map's iteration
 * order: getGroup reads keySet() while getChild and getChildrenCount read values(), so a group and
 * its children line up only while both iterate in the same order. Group rows show a day, either a
 * date that is struck through once past or a day number. Child rows show description, text, an
 * optional start hour for that day and an icon, with subviews cached in a holder kept as the view
 * tag.
 */
package com.dalbetro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbetro.Utility.FilterableStateListDrawable;
import com.dalbetro.Utility.ImagesUtils;
import com.dalbetro.constants.Constants;
import com.dalbetro.fourguest.FourGuest;
import com.dalbetro.fourguest.R;
import com.dalbetro.model.Content;
import com.dalbetro.model.DateGuest;
import com.dalbetro.model.Menu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat") public class ExpItinerarioAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private int resourceGroup;
	private int resourceChild;
	/**
	 * Its iteration order fixes the group positions. Each lookup copies keys or values into a
	 * fresh array, so a lookup takes time linear in the number of groups.
	 */
	private Map<Menu, List<Content>> itinerariMap;
	private Context context;
	SimpleDateFormat sdf;

	public ExpItinerarioAdapter(Context context, int viewResourceIdGroup, int viewResourceIdChild, Map<Menu, List<Content>> objects) {
		this.resourceGroup = viewResourceIdGroup;
		this.resourceChild = viewResourceIdChild;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itinerariMap = objects;
		this.context = context;
		sdf = new SimpleDateFormat("dd/MM/yyyy",context.getResources().getConfiguration().locale);
	}

	@Override
	public Content getChild(int groupPosition, int childPosition) {
		// Copies values() to an array and takes the list at groupPosition. A position out of range
		// throws an index exception.
		return ((List<Content>)itinerariMap.values().toArray()[groupPosition]).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child shares id 0, which matches hasStableIds() returning false.
		return 0;
	}


	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		ViewHolder viewHolder; 
		// Styling is applied only when a view is first inflated. A recycled view already carries
		// it, so only the data below is rebound.
		if(convertView == null){
			//inflate the report entry layout
			convertView = inflater.inflate(resourceChild, parent, false);

			//setup the view holder
			viewHolder = new ViewHolder();
			viewHolder.desc = (TextView)convertView.findViewById(R.id.itinerario_desc);
			viewHolder.ora = (TextView)convertView.findViewById(R.id.itinerario_ora);
			viewHolder.plaq = (TextView)convertView.findViewById(R.id.itinerario_plaq);
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.itinerario_icon);
			viewHolder.lyt = (RelativeLayout) convertView.findViewById(R.id.itinerario_list_item_lyt);
			viewHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);

			viewHolder.arrow.setImageDrawable(ImagesUtils.getIconBackground(context.getResources().getDrawable(R.drawable.ic_arrow_right), context));
			viewHolder.lyt.setBackgroundDrawable(ImagesUtils.getListItemBackground(context));
			ColorStateList txtColor = ImagesUtils.getListItemTextColor(context);
			FilterableStateListDrawable oraBack = ImagesUtils.getListItemOraBackground(context);
			viewHolder.ora.setBackgroundDrawable(oraBack);
			viewHolder.plaq.setTextColor(ImagesUtils.getListItemDescriptionColor(context));
			// Text colours from getListItemTextColor apply only when the app has a light colour;
			// otherwise the layout's own colours stay.
			if(((FourGuest)context.getApplicationContext()).getLightColor() != null){
				viewHolder.desc.setTextColor(txtColor);
				viewHolder.ora.setTextColor(txtColor);
			}

			//set the view holder as a tag
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder)convertView.getTag();
		}


		Content row = getChild(groupPosition, childPosition);
		// When the value is null the text is cleared, so a recycled view drops the earlier row's text.
		if(row.getDescription() != null)
			viewHolder.desc.setText(row.getDescription());
		else
			viewHolder.desc.setText("");

		if(row.getText() != null)
			viewHolder.plaq.setText(row.getText());
		else
			viewHolder.plaq.setText("");

		// Reset first so a recycled view never shows the previous row's hour. It stays empty when
		// the group has no date or when no start date falls on that day.
		viewHolder.ora.setText("");
		viewHolder.ora.setVisibility(View.VISIBLE);
		if(getGroup(groupPosition).getDate() != null) {
			Date dateGroup;
			try {
				// Group and start dates are in OLD_DF form. A parse failure is only logged, and
				// the hour view stays empty.
				dateGroup = Constants.OLD_DF.parse(getGroup(groupPosition).getDate());

				if(row.getDatesObject() != null && row.getDatesObject().size() > 0){
					Date date;
					// A start date matches when its NEW_DF text equals the group date's, and if
					// several match, the last one sets the hour. A start of exactly 00:00 with
					// getShowHr() false hides the hour view: "00:00" with showHr false gives GONE,
					// while "09:30" is shown as "09:30". A parse failure partway through the loop
					// leaves any hour set by an earlier match.
					for(DateGuest dateV : row.getDatesObject()){
						date = Constants.OLD_DF.parse(dateV.getStartDt());
						if(Constants.NEW_DF.format(date).equals(Constants.NEW_DF.format(dateGroup))){
							String h = Constants.ORARIO.format(date);
							if(h.equals("00:00") && !dateV.getShowHr()){
								viewHolder.ora.setVisibility(View.GONE);
							}
							else {
								viewHolder.ora.setText(h);
								viewHolder.ora.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// getIconId() must be numeric text, or parseInt throws NumberFormatException. A result of
		// -1 clears the image so a recycled row drops its old icon.
		int iconDraw = ImagesUtils.getIconFromSerial(Integer.parseInt(row.getIconId()));

		if(iconDraw != -1){
			viewHolder.icon.setImageDrawable(ImagesUtils.getIconBackgroundSecondLevel(context.getResources().getDrawable(iconDraw), context));
		} else {
			viewHolder.icon.setImageDrawable(null);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List<Content>)itinerariMap.values().toArray()[groupPosition]).size();
	}

	@Override
	public Menu getGroup(int groupPosition) {
		// Copies keySet() to an array on every call. The Menu at groupPosition is also what
		// getChildView reads for the group date.
		return (Menu)itinerariMap.keySet().toArray()[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return itinerariMap.keySet().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ViewHolderGroup viewHolder; 
		// The background is set from the app's dark colour once, at inflation. Color.parseColor
		// throws IllegalArgumentException if that string is not a valid colour.
		if(convertView == null){
			//inflate the report entry layout
			convertView = inflater.inflate(resourceGroup, parent, false);

			//setup the view holder
			viewHolder = new ViewHolderGroup();
			viewHolder.txt = (TextView)convertView.findViewById(R.id.itinerario_day);
			viewHolder.lyt = (RelativeLayout) convertView.findViewById(R.id.itinerario_day_item_lyt);
			viewHolder.lyt.setBackgroundColor(Color.parseColor(((FourGuest)context.getApplicationContext()).getDarkColor()));

			//set the view holder as a tag
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolderGroup)convertView.getTag();
		}

		Menu menu = getGroup(groupPosition);
		try
		{
			// The strike flag lives on the TextView's own paint, so each branch sets it
			// explicitly; this keeps a recycled view from carrying the previous group's state. A
			// date before now is struck through unless equalsToday finds it formats the same as
			// now. For example, midnight of the current day is before 10:00 that day but, with a
			// day-level NEW_DF, equals today and stays unstruck.
			if(menu.getDate() != null ) {
				Date dateMenu =  Constants.OLD_DF.parse(menu.getDate());
				String date = Constants.NEW_DF.format(dateMenu);

				viewHolder.txt.setText(date);

				if(dateMenu != null && dateMenu.before(Calendar.getInstance().getTime())) {
					if(!equalsToday(dateMenu, Calendar.getInstance().getTime())){ // se è odierno non va barrata
						viewHolder.txt.getPaint().setStrikeThruText(true);
					}
					else
						viewHolder.txt.getPaint().setStrikeThruText(false);
				}
				else
					viewHolder.txt.getPaint().setStrikeThruText(false);

			}
			else if(menu.getDay() != null) {

				// With no date, the label is the localised R.string.giorno text, then a space and
				// the day value.
				viewHolder.txt.setText(context.getResources().getString(R.string.giorno) + " " + menu.getDay());
				viewHolder.txt.getPaint().setStrikeThruText(false);
			}
		}
		catch (ParseException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Compares the two dates as NEW_DF-formatted text, so they count as equal exactly when that
	 * format renders them identically.
	 */
	private boolean equalsToday(Date dateToCompare, Date today)
	{
        String d1 = Constants.NEW_DF.format(dateToCompare);
        String d2 = Constants.NEW_DF.format(today);
		return d1 != null && d2 != null
				&& d1.equals(d2);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holder for the list items.
	 */
	private class ViewHolder{
		public ImageView icon;		
		public TextView desc;
		public TextView ora;
		public TextView plaq;
		public RelativeLayout lyt;
		public ImageView arrow;
	}

	private class ViewHolderGroup{
		public TextView txt;
		public RelativeLayout lyt;		
	}


}
