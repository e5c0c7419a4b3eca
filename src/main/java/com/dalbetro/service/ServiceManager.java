/*
 * Static entry points that start the app's background services: beacon monitoring, position
 * posting and push-notification registration. startBeaconService builds one MyBeaconRegion for
 * each Kapp that has beacons and hands the whole list to MyBeaconService in a single intent.
 * startPushNotification first checks Google Play services and, if they are available, registers in
 * the background, passing along any stored registration id.
 */
package com.dalbetro.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dalbetro.beacon.MyBeaconRegion;
import com.dalbetro.beacon.MyBeaconService;
import com.dalbetro.location.LocationService;
import com.dalbetro.model.Kapp;
import com.dalbetro.notification.RegistrationIdManager;
import com.dalbetro.notification.RegistrationService;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager dei servizi
 */
public class ServiceManager 
{

	/**
	 * Request code given to the Play services error dialog, so the activity can match the result
	 * it gets back.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static void startBeaconService(Context context, List<Kapp> kapps)
    {
    	// A null or empty list starts nothing.
    	if (kapps != null && kapps.size() > 0) 
		{
    		List<MyBeaconRegion> regionsToMonitoring = new ArrayList<MyBeaconRegion>();
    		
    		for (Kapp kapp : kapps)
			{
				// A Kapp with null or empty beacons is skipped, and each region uses that Kapp's
				// config beacon UUID with its beacon list; for example, three Kapps with one
				// lacking beacons give two regions.
				if (kapp.getBeacons() != null && kapp.getBeacons().size() > 0)
					regionsToMonitoring.add(new MyBeaconRegion(kapp.getConfig().getBeaconUUID(), kapp.getBeacons()));
			}
			
			// The service is started only if at least one region was built.
			if (regionsToMonitoring.size() > 0)
			{
				Intent intent = new Intent(context, MyBeaconService.class);
				// The cast holds because the list was created as an ArrayList.
				intent.putParcelableArrayListExtra("beacons", (ArrayList<? extends Parcelable>) regionsToMonitoring);
				context.startService(intent);
			}
		}
    }
    
    public static void startPostPosition(Context context)
    {
    	Intent myIntent = new Intent(context, LocationService.class);
		context.startService(myIntent);
    }
    
    public static void startPushNotification(Context context, ArrayList<String> keyCodes)
    {
		// Check device for Play Services APK. If check succeeds, proceed with gcm registration.
		if (ServiceManager.checkPlayServices(context)) 
		{

			String regid = RegistrationIdManager.getRegistrationId(context);
			
			// An empty id means none is stored, so null is passed instead of the empty string;
			// otherwise the stored id is passed along.
			if (regid.isEmpty()) 
			{
				RegistrationService.registerInBackground(context, keyCodes, null);
			} 
			else 
			{
				RegistrationService.registerInBackground(context, keyCodes, regid);
			}
		}
	}
    
  	//Controlla se i servizi Google Play sono installati e aggiornati
	private static boolean checkPlayServices(Context context) 
	{
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
	    boolean checkResult = true;
	    
	    // Any result other than SUCCESS makes the method return false. A user-recoverable error
	    // also shows the Play services resolution dialog, which is built on the context cast to
	    // Activity.
	    if (resultCode != ConnectionResult.SUCCESS) 
	    {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) 
	        {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity)context,
	                    PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        } 
	        else 
	        {
	            Log.i("Play services", "This device is not supported.");
	        }
	        
	        checkResult = false;
	    }
	    return checkResult;
	}

}
