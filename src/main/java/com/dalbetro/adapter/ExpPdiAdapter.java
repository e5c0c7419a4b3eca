/*
 * Shows points of interest in an expandable list. Groups are the keys of a Menu-to-POI-list map,
 * in the key set's iteration order, and each group's children are the list the map holds for that
 * key. getChild and getChildrenCount find that list by calling getGroup and then looking the Menu
 * up in the map, so they depend on Menu's equals and hashCode matching the stored keys. Group rows
 * show the menu text on the app's dark colour, and child rows show the POI description.
 */
package com.dalbetro.adapter;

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

import com.dalbetro.Utility.ImagesUtils;
import com.dalbetro.fourguest.FourGuest;
import com.dalbetro.fourguest.R;
import com.dalbetro.model.Menu;
import com.dalbetro.model.POI;

import java.util.List;
import java.util.Map;

public class ExpPdiAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private int resourceGroup;
	private int resourceChild;
	private Map<Menu, List<POI>> pdiMap;
	private Context context;

	public ExpPdiAdapter(Context context, int viewResourceIdGroup, int viewResourceIdChild, Map<Menu, List<POI>> objects) {
		this.resourceGroup = viewResourceIdGroup;
		this.resourceChild = viewResourceIdChild;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.pdiMap = objects;
		this.context = context;
	}

	@Override
	public POI getChild(int groupPosition, int childPosition) {
		// Looks the child list up by the Menu key rather than by position, so it pairs with
		// getGroup whatever order values() would give.
		return pdiMap.get(getGroup(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child and group ids are all 0, which matches hasStableIds() returning false.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) { 
		// Child rows are built by getChildViewOptimize, which callers can also invoke directly.
		return getChildViewOptimize(groupPosition, childPosition, isLastChild, convertView, parent);
	}

	public View getChildViewOptimize(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) { 

		ViewHolder viewHolder; 
		// The arrow icon, background and text colour are applied only at inflation; recycled views
		// keep them and only the description is rebound. The text colour changes only when the app
		// has a light colour.
		if(convertView == null){
			//inflate the report entry layout
			convertView = inflater.inflate(resourceChild, parent, false);

			//setup the view holder
			viewHolder = new ViewHolder();
			viewHolder.txt = (TextView)convertView.findViewById(R.id.pdi_desc);
			ColorStateList txtColor = ImagesUtils.getListItemTextColor(context);
			if(((FourGuest)context.getApplicationContext()).getLightColor() != null)
				viewHolder.txt.setTextColor(txtColor);
			viewHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);

			viewHolder.arrow.setImageDrawable(ImagesUtils.getIconBackground(context.getResources().getDrawable(R.drawable.ic_arrow_right), context));

			viewHolder.lyt = (RelativeLayout) convertView.findViewById(R.id.pdi_list_item_lyt);
			viewHolder.lyt.setBackgroundDrawable(ImagesUtils.getListItemBackground(context));

			//set the view holder as a tag
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		POI poi = getChild(groupPosition, childPosition);

		viewHolder.txt.setText(poi.getDescription());	


		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws NullPointerException if the map holds null for this group's key.
		return pdiMap.get(getGroup(groupPosition)).size();
	}

	@Override
	public Menu getGroup(int groupPosition) {
		// Copies keySet() into a new array on each call, so group lookups take time linear in the
		// number of groups.
		return (Menu)pdiMap.keySet().toArray()[groupPosition];   
	}

	@Override
	public int getGroupCount() {
		return pdiMap.keySet().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ViewHolderGroup viewHolder; 
		if(convertView == null){
			//inflate the report entry layout
			convertView = inflater.inflate(resourceGroup, parent, false);

			//setup the view holder
			viewHolder = new ViewHolderGroup();
			viewHolder.txt = (TextView)convertView.findViewById(R.id.pdi_desc);
			viewHolder.lyt = (RelativeLayout) convertView.findViewById(R.id.pdi_item_lyt);
			// Color.parseColor throws IllegalArgumentException if the dark colour string is not a
			// valid colour. The background is set once per inflated group view.
			viewHolder.lyt.setBackgroundColor(Color.parseColor(((FourGuest)context.getApplicationContext()).getDarkColor()));

			//set the view holder as a tag
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolderGroup)convertView.getTag();
		}


		Menu menu = getGroup(groupPosition);
		// The text is rebound on every call, since a recycled group view may still hold another
		// menu's text.
		viewHolder.txt.setText(menu.getText());		


		return convertView;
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
		public ImageView arrow;		
		public TextView txt;
		public RelativeLayout lyt;
	}

	private class ViewHolderGroup{
		public TextView txt;
		public RelativeLayout lyt;
	}


}
