package com.dalbetro.fourguest;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Impostazioni: il piano di download che SharedPrefUtils.getPiano legge dalle preferenze di default.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
