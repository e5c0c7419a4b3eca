package com.dalbetro.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the push registration id in the shared preferences.
 */
public class RegistrationIdManager 
{

	private static final String PROPERTY_REG_ID = "registration_id";

	/**
	 * Returns "" when no id has been stored.
	 */
	public static String getRegistrationId(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(PROPERTY_REG_ID, "");
	}

	public static void storeRegistrationId(Context context, String regId)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.apply();
	}
}
