/*
 * Checks the backend's version for the key code passed as the "kapp" extra and, when the stored
 * program is older, downloads the program again. One anonymous callback serves both network steps:
 * the version check answers into onVersionChecked or onVersionError, and a download started from
 * there answers into onProgramDownloaded or onProgramError of the same object. Each path ends in
 * stopSelf(startId), and the service asks not to be restarted.
 */
package com.dalbetro.task;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dalbetro.db.DataManager;
import com.dalbetro.fourguest.FourGuest;
import com.dalbetro.interfaces.GetProgramCallback;
import com.dalbetro.model.Kapp;
import com.dalbetro.network.NetworkManager;
import com.dalbetro.parsing.VersionResponse;

/**
 * Started by the update alarm with the "kapp" key code: downloads the program again when the
 * backend has a newer version than the stored one.
 */
public class UpdateService extends Service 
{
	private static final String TAG = "Update Service";

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) 
	{
		// A null intent and an intent without the extra both give a null key code, which stops the
		// service at once.
		final String keyCode = intent != null ? intent.getStringExtra("kapp") : null;

		if (keyCode == null)
		{
			stopSelf(startId);
			return START_NOT_STICKY;
		}

		new NetworkManager(this, new GetProgramCallback() 
		{
			@Override
			public void onVersionChecked(VersionResponse versionResponse) 
			{
				Kapp kapp = new DataManager(FourGuest.getSession()).getKapp(keyCode);

				// A key code with no stored program ends here, and so does a stored version equal
				// to or above the backend's; stored 3 against backend 4 downloads again.
				if (kapp != null && kapp.getConfig().getVersion().intValue() < versionResponse.data.version)
					new NetworkManager(UpdateService.this, this).getProgram(keyCode, kapp.getConfig().getPassCode());
				else
					stopSelf(startId);
			}

			@Override
			public void onVersionError(int errorId, String errorMsg) 
			{
				stopSelf(startId);
			}

			@Override
			public void onProgramDownloaded(Kapp kapp) 
			{
				Log.d(TAG, "Program updated: " + keyCode);
				stopSelf(startId);
			}

			@Override
			public void onProgramError(int errorId, String errorMsg) 
			{
				Log.e(TAG, "Update failed: " + errorMsg);
				stopSelf(startId);
			}
		}).checkVersion(keyCode);

		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) 
	{
		// Start-only service: there is no binding.
		return null;
	}
}
