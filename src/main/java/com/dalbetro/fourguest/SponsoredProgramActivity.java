/*
 * Asks NetworkManager for the sponsored programs in onCreate and shows them as a plain text list
 * when the callback arrives. Any error, including one while building the request, shows a toast
 * and closes the activity without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.dalbetro.fourguest;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dalbetro.interfaces.GetSponsoredProgramsCallback;
import com.dalbetro.network.NetworkManager;
import com.dalbetro.parsing.DataSponsored;

import java.util.ArrayList;
import java.util.List;

/**
 * Elenca i programmi sponsorizzati, esclusi i codici "kapp" ricevuti, e restituisce come "kapp"
 * il codice di quello scelto.
 */
public class SponsoredProgramActivity extends ListActivity implements GetSponsoredProgramsCallback {

	/**
	 * Kept parallel to the adapter's names, so index i holds the key of row i and onListItemClick
	 * can look it up by position.
	 */
	private List<String> keyCodes = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			new NetworkManager(this, this).getSponsoredPrograms(getResources().getString(R.string.app_id));
		} catch (PackageManager.NameNotFoundException e) {
			// Goes through the same error path, with id 1, so the user sees the network message
			// and the activity closes.
			onSponsoredProgramsError(1, getResources().getString(R.string.erroreNetwork));
		}
	}

	@Override
	public void onSponsoredProgramsDownloaded(List<DataSponsored> programs) {
		List<String> excluded = getIntent().getStringArrayListExtra("kapp");
		List<String> names = new ArrayList<String>();
		// Cleared so that a repeated callback cannot leave keys from an earlier list out of step
		// with the new names.
		keyCodes.clear();
		if (programs != null) {
			for (DataSponsored program : programs) {
				if (program.config == null || program.info == null)
					continue;
				String keyCode = program.config.getKeyCode();
				// Example: programs with keys k1 and k2 and an excluded list of [k1] show only
				// k2's description, at position 0, which returns k2.
				if (excluded != null && excluded.contains(keyCode))
					continue;
				keyCodes.add(keyCode);
				names.add(program.info.getDescription());
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onSponsoredProgramsError(int errorId, String errorMsg) {
		Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent result = new Intent();
		result.putExtra("kapp", keyCodes.get(position));
		setResult(RESULT_OK, result);
		finish();
	}
}
