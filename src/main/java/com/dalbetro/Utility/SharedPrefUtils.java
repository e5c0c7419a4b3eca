/*
 * Reads and writes values in the default SharedPreferences: the key_pianoDownload setting stored
 * as a string, integer versions under caller-given keys, a demo flag, and favorite lists per code.
 * Each favorite list is kept under fav_<code> as one string, converted to and from a List by
 * Utils.parseStringToList and Utils.serializeListToString. Every change therefore reads, edits and
 * writes back the whole list. Writes use apply, which saves in the background.
 */
package com.dalbetro.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalbetro.fourguest.R;

import java.util.List;

public class SharedPrefUtils {

	/**
	 * Format pattern for favorite keys; code "A1" gives "fav_A1".
	 */
	public static final String FAV_KEY = "fav_%s";
	
	public static int getPiano(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String key = context.getResources().getString(R.string.key_pianoDownload);
		// The value is stored as a string and defaults to "1"; a non-numeric stored value makes
		// parseInt throw NumberFormatException.
		String piano = sp.getString(key, "1");
		return Integer.parseInt(piano);
	}
	
	public static void saveVersion(Context context, String key, int version){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, version);
		editor.apply();
	}
	
	public static int getVersion(Context context, String key){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing key reads as version 1, the same value a caller sees before any saveVersion.
		return sp.getInt(key, 1);
	}
	
	public static int getDemo(Context context){
		String key = context.getString(R.string.key_demo_settings);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns 0 when the key is absent.
		return sp.getInt(key, 0);
	}
	
	
	public static void removeKey(Context context, String key){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		editor.apply();
	}
	
	/**
	 * Appends row only when it is not already present, so the stored list holds no duplicates; a
	 * null code or row changes nothing.
	 */
	public static void addFavorite(Context context, String code, String row){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if(code != null && row != null){
			String key = String.format(FAV_KEY, code);
			SharedPreferences.Editor editor = sp.edit();
			// An absent key is read as the empty string before parsing.
			List<String> fav = Utils.parseStringToList(sp.getString(key, ""));
			if(!fav.contains(row))
				fav.add(row);
			editor.putString(key, Utils.serializeListToString(fav));
			editor.apply();
		}
	}
	
	public static void removeFavorite(Context context, String code, String row){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if(code != null && row != null){
			String key = String.format(FAV_KEY, code);
			SharedPreferences.Editor editor = sp.edit();
			String favStr = sp.getString(key, "");
			List<String> fav = Utils.parseStringToList(favStr);
			// List.remove(Object) deletes only the first equal entry; addFavorite keeps rows
			// unique, so one removal is enough.
			if(fav.contains(row))
				fav.remove(row);
			editor.putString(key, Utils.serializeListToString(fav));
			editor.apply();
		}
	}
	
	/**
	 * Drops the whole favorite list stored for code; a null code does nothing.
	 */
	public static void removeFavorite(Context context, String code){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if(code != null){
			String key = String.format(FAV_KEY, code);
			SharedPreferences.Editor editor = sp.edit();
			if(sp.contains(key))
				editor.remove(key);
			editor.apply();
		}
	}
	
	/**
	 * False for a null code or row, or when row is not in the stored list.
	 */
	public static boolean isFavorite(Context context, String code, String row){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if(code != null && row != null){
			String key = String.format(FAV_KEY, code);
			String favStr = sp.getString(key, "");
			List<String> fav = Utils.parseStringToList(favStr);
			return fav.contains(row);
		}
		return false;
	}
}
