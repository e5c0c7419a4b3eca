/*
 * Starts MessageService with an intent that carries no extras whenever a broadcast this receiver
 * is registered for arrives.
 */
package com.dalbetro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalbetro.task.MessageService;

public class MyBroadcastReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		startMessagesService(context);
	}

	private void startMessagesService(Context context)
	{
		
		// The intent names MessageService explicitly, so only that service receives it.
		Intent messagesIntent = new Intent(context, MessageService.class);
		context.startService(messagesIntent);
		
	}

}
