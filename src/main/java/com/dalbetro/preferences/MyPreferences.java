/*
 * Stores three color strings in the app's default SharedPreferences and reads each one back with a
 * fallback hex value. saveColorsPreferences writes all three keys in one editor batch, while each
 * getter reads a single key on its own, so a getter called before any save returns its default.
 */
package com.dalbetro.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyPreferences 
{

	public static void saveColorsPreferences(Context context, String darkColor, String lightColor, String navbarColor)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("dark_color", darkColor);
		editor.putString("light_color", lightColor);
		editor.putString("navbar_color", navbarColor);
		// apply() updates the in-memory preferences at once and writes to disk asynchronously, so
		// it does not block the caller.
		editor.apply();
	}

	public static String getDarkColor(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("dark_color", "#FFFFFF");
	}

	public static String getLightColor(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("light_color", "#000000");
	}

	//Navbar focused color
	public static String getNavbarColor(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("navbar_color", "#000000");
	}


}
