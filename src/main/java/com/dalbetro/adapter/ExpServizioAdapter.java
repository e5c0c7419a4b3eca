/*
 * Lists services in an expandable list built from a Menu-to-Content-list map. Group positions
 * follow the key set's iteration order, and each group's children are the list stored under that
 * Menu key. Group rows show the menu text with an icon resolved from the menu's icon id. Child
 * rows show the content description and text. Both row types cache their subviews in holders kept
 * as view tags, and set colours and backgrounds once, at inflation.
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
import com.dalbetro.model.Content;
import com.dalbetro.model.Menu;

import java.util.List;
import java.util.Map;

public class ExpServizioAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private int resourceGroup;
	private int resourceChild;
	private Map<Menu, List<Content>> serviziMap;
	private Context context;

	public ExpServizioAdapter(Context context, int viewResourceIdGroup, int viewResourceIdChild, Map<Menu, List<Content>> objects) {
		this.context = context;
		this.resourceGroup = viewResourceIdGroup;
		this.resourceChild = viewResourceIdChild;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.serviziMap = objects;
	}

	@Override
	public Content getChild(int groupPosition, int childPosition) {
		// Resolves the group's Menu first, then fetches its list by key, so children pair with
		// groups through Menu's equals and hashCode, not through the order of values().
		return serviziMap.get(getGroup(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// All child and group ids are 0, which matches hasStableIds() returning false.
		return 0;
	}


	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		ViewHolder viewHolder; 
		// Text colours, the arrow icon and the row background are set here only, and a recycled
		// view keeps them. The description colour is replaced only when the app has a light
		// colour, while the secondary text always takes getListItemDescriptionColor.
		if(convertView == null){
			//inflate the report entry layout
			convertView = inflater.inflate(resourceChild, parent, false);

			//setup the view holder
			viewHolder = new ViewHolder();
			viewHolder.desc = (TextView)convertView.findViewById(R.id.servizio_desc);
			viewHolder.plaq = (TextView)convertView.findViewById(R.id.servizio_plaq);	
			viewHolder.lyt = (RelativeLayout) convertView.findViewById(R.id.servizio_list_item_lyt);
			viewHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);

			ColorStateList txtColor = ImagesUtils.getListItemTextColor(context);
			viewHolder.plaq.setTextColor(ImagesUtils.getListItemDescriptionColor(context));
			if(((FourGuest)context.getApplicationContext()).getLightColor() != null)
				viewHolder.desc.setTextColor(txtColor);

			viewHolder.arrow.setImageDrawable(ImagesUtils.getIconBackground(context.getResources().getDrawable(R.drawable.ic_arrow_right), context));

			viewHolder.lyt.setBackgroundDrawable(ImagesUtils.getListItemBackground(context));


			//set the view holder as a tag
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder)convertView.getTag();
		}


		Content row = getChild(groupPosition, childPosition);
		// Both texts are set on every call, so a recycled row always shows the current Content's
		// values.
		viewHolder.desc.setText(row.getDescription());	
		viewHolder.plaq.setText(row.getText());	

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws NullPointerException if the map holds null for this group's key.
		return serviziMap.get(getGroup(groupPosition)).size();
	}

	@Override
	public Menu getGroup(int groupPosition) {
		// Copies keySet() into a new array on each call, so position order is the map's iteration
		// order and lookups take linear time.
		return (Menu)serviziMap.keySet().toArray()[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return serviziMap.keySet().size();	
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ViewHolderGroup viewHolderGroup;
		if(convertView == null){
			//inflate the report entry layout
			convertView = inflater.inflate(resourceGroup, parent, false);

			//setup the view holder
			viewHolderGroup = new ViewHolderGroup();
			viewHolderGroup.icon = (ImageView)convertView.findViewById(R.id.servizio_icon);
			viewHolderGroup.txt = (TextView)convertView.findViewById(R.id.servizio_desc);
			viewHolderGroup.lyt = (RelativeLayout) convertView.findViewById(R.id.servizio_item_lyt);
			// Color.parseColor throws IllegalArgumentException on a string that is not a colour.
			// The dark background is applied once per inflated group view.
			viewHolderGroup.lyt.setBackgroundColor(Color.parseColor(((FourGuest)context.getApplicationContext()).getDarkColor()));

			//set the view holder as a tag
			convertView.setTag(viewHolderGroup);
		}
		else{
			viewHolderGroup = (ViewHolderGroup)convertView.getTag();
		}


		Menu menu = getGroup(groupPosition);
		// The menu text is rebound each call so a recycled group row shows the current group.
		viewHolderGroup.txt.setText(menu.getText());


		// The returned value is passed to setImageResource as a drawable id unless it is -1.
		int iconDraw = ImagesUtils.getIconFromSerial(menu.getIconId());

		if(iconDraw != -1){
			// A white filter draws the icon on the dark group background. -1 means no icon is
			// mapped, and the icon view is then cleared.
			viewHolderGroup.icon.setColorFilter(Color.WHITE);
			viewHolderGroup.icon.setImageResource(iconDraw);
		} else {
			viewHolderGroup.icon.setImageDrawable(null);
		}

		return  convertView;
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
		public TextView desc;
		public TextView plaq;
		public ImageView arrow;
		public RelativeLayout lyt;		
	}

	private class ViewHolderGroup{
		public ImageView icon;
		public TextView txt;
		public RelativeLayout lyt;		
	}


}
