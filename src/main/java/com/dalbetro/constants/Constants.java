package com.dalbetro.constants;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constants {

	/** SERVER **/
	public static final String googleDocsUrl = "http://docs.google.com/viewer?url=";
 	public static final int MAX_LEN_TTS = 3999;
 	public static final int MAX_LEN_SPEECH = 100;
 	public static final int PIANO1 = 1;
 	public static final int PIANO2 = 2;
 	public static final int PIANO3 = 3;
 	
 	/** SOCIAL SHARE **/
 	public static final String LinkShare = "http://www.appsite.example/";
	
	public static final String baseURL = "http://www.appsite.example/";

	/** DEMO MODE **/
 	public static final boolean showDemo = false;
 	public static final boolean autoDownloadDemo = false;
 	public static final String demoCode = "DEMO1";
 	
	public static final boolean showMapLines = true;
	
 	/* GALLERY COLOR */
	public static final boolean titleMultiColor = true;
	
	/**
	 * Read once when the class loads.
	 */
	public static int api = Build.VERSION.SDK_INT;
	/**
	 * These Locale-based formats are created once at class load, using the default locale of that
	 * moment. SimpleDateFormat is not thread-safe; these shared instances must not be used by several
	 * threads at once.
	 */
	public static final SimpleDateFormat OLD_DF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
	public static final SimpleDateFormat NEW_DF = new SimpleDateFormat("EEEE d MMMM", Locale.getDefault());
	public static final SimpleDateFormat NEW_DF_ORA = new SimpleDateFormat("HH:mm EEEE d MMMM", Locale.getDefault());
	public static final SimpleDateFormat ORARIO = new SimpleDateFormat("HH:mm", Locale.getDefault());
	/**
	 * The non-final fields below act as runtime switches and can be changed from anywhere.
	 */
	public static boolean MULTI_PROGRAM = true;
	public static boolean SPONSOR_PROGRAM = false;
	public static boolean BEACONS = true;
	public static int KEYCODE_LIMIT = 0;
	public static boolean MAP = false;
	public static boolean SHOW_DEMO = false;
	public static int DATABASE_VERSION = 1;
	
	public final static String HEAD_STACK = "head_stack";
	public final static String MAP_STACK = "map_stack";
}
