package com.dalbetro.notification;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.dalbetro.network.NetworkManager;

import java.util.ArrayList;

/**
 * Registers the device for push notifications and sends its token with the key codes to the backend.
 */
public class RegistrationService 
{

	private static final String TAG = "RegistrationService";

	private static final String SENDER_ID = "000000000000";

	private static final String SCOPE = "GCM";

	/**
	 * Without a regId a new token is asked for and stored; either way the token is posted with
	 * the key codes.
	 */
	public static void registerInBackground(final Context context, final ArrayList<String> keyCodes, final String regId)
	{
		new AsyncTask<Void, Void, String>()
		{
			@Override
			protected String doInBackground(Void... params)
			{
				if (regId != null && !regId.isEmpty())
					return regId;

				try
				{
					String token = InstanceID.getInstance(context).getToken(SENDER_ID, SCOPE);
					RegistrationIdManager.storeRegistrationId(context, token);
					return token;
				}
				catch (Exception e)
				{
					Log.e(TAG, "Registration failed: " + e.getMessage());
					return null;
				}
			}

			@Override
			protected void onPostExecute(String token)
			{
				if (token != null && !token.isEmpty())
					new NetworkManager(context).postToken(context, token, keyCodes);
			}
		}.execute();
	}
}
