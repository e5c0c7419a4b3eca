/*
 * Each start request is handled synchronously in onStartCommand. getLastLocation asks every
 * enabled provider for its cached fix and keeps the one with the newest timestamp, and
 * NetworkManager then posts that fix's latitude and longitude.
 */
package com.dalbetro.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

import com.dalbetro.network.NetworkManager;

/**
 * Posts the device's most recent known position to the backend, then stops; with none it posts nothing.
 */
public class LocationService extends Service 
{

	private static final String TAG = "LocationService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		Location location = getLastLocation();

		if (location != null)
			new NetworkManager(this).postPosition(this, location.getLatitude(), location.getLongitude());

		// Stops the service only if startId is the latest start request, and START_NOT_STICKY
		// keeps the system from restarting it after it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

	private Location getLastLocation() 
	{
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location best = null;

		try 
		{
			for (String provider : locationManager.getProviders(true)) 
			{
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime()))
					best = location;
			}
		} 
		catch (SecurityException e) 
		{
			// Without location permission the scan stops, and whatever was found so far is
			// returned, which may be null.
			Log.e(TAG, "No location permission");
		}
		return best;
	}
}
