/*
 * IntentService that reads a Kapp parcel from the intent on its worker thread and starts a
 * SetupMessagesAsyncTask for it. An intent without a Kapp does nothing, and any exception is
 * caught and logged.
 */
package com.dalbetro.task;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dalbetro.model.Kapp;

public class MessageService extends IntentService 
{
	private static final String TAG = "Message Service";

	public MessageService(String name) 
	{
		super(name);
	}

	public MessageService() 
	{
		super("MessageService");
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{		
		try
		{
			if(intent.getExtras().getParcelable("kapp") != null)
			{
				Kapp kapp = intent.getExtras().getParcelable("kapp");				
				setMessages(kapp);
			}		
		}
		catch(Exception e)
    	{
 			Log.e(TAG, "Message service not started");
    	}
	}


	private void setMessages(Kapp kapp)
	{
		 new SetupMessagesAsyncTask(this, kapp).execute();
	}

}
