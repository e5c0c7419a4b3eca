/*
 * Constant keys and request codes kept in one place, so the code that stores a value and the code
 * that reads it use the same name.
 */
package com.dalbetro.constants;

public class Tag {
	
	public final static String ITEM = "item";
	public final static String ROW = "row_selected";
	public final static String SEARCH = "search";
	public final static String HEAD = "head_selected";
	public final static String IMAGE_SELECTED = "image_selected";
	
	public final static String NAVBAR_COLOR = "navbar_color";
	public final static String LIGHT_COLOR = "light_color";
	public final static String DARK_COLOR = "dark_color";
	
	public final static String CONFIG = "config";
	
	public final static String MENU_UNO = "menu1";
	public final static String MENU_DUE = "menu2";
	public final static String MENU_TRE = "menu3";
	
	public final static String CONTENT = "content";
	public final static String INFO = "info";
	public final static String POI = "poi";
	public final static String KAPP = "kapp";
	
	public final static String STOP = "stop";
	
	/**
	 * Request codes 1 to 3 are distinct, so a result can be traced back to the activity that was
	 * started.
	 */
	public final static int START_INFO_ACTIVITY = 2;
	public final static int START_CORPO_ACTIVITY = 1;
	public final static int START_MAP_ACTIVITY = 3;
	
	public final static String MSG = "message";
	public final static String KEY_CODE = "keyCode";
	public final static String BEACON_UUID = "beaconUuid";
	/**
	 * The extra under which MyBeaconService reads its list of MyBeaconRegion parcelables.
	 */
	public final static String BEACONS = "beacons";
	
	public final static String PIANO_DOWNLOAD = "piano_down";
}
