/*
 * Posts a notification for one message when the intent names a selected row, opening CorpoActivity
 * with MainActivity beneath it in the back stack. onHandleIntent builds the target intent with the
 * row, message and Kapp, and setNotification wraps it together with a MainActivity intent into one
 * PendingIntent. The notification's title is the row's description, its text is the message text,
 * and its id is the message id.
 */
package com.dalbetro.task;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.dalbetro.fourguest.CorpoActivity;
import com.dalbetro.fourguest.MainActivity;
import com.dalbetro.fourguest.R;
import com.dalbetro.model.Item;
import com.dalbetro.model.Kapp;
import com.dalbetro.model.Message;

public class NotificationService extends IntentService 
{
	private static final String TAG = "Notification Service";
	
	public NotificationService(String name) 
	{
		super(name);
	}
	
	public NotificationService() 
	{
		super("Notification Service");
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{
		//Setto la Notification
    	Intent notificationIntent = null;
		String title = "";
		
    	Message msg = intent.getParcelableExtra("message");
    	Kapp kapp = intent.getExtras().getParcelable("kapp");
		
    	// Without row_selected no intent is built, and no notification is posted.
    	if (intent.getExtras().containsKey("row_selected"))
    	{
    		notificationIntent = new Intent(this, CorpoActivity.class);
    		Item i = intent.getParcelableExtra("row_selected");
        	notificationIntent.putExtra("row_selected", i);
        	title = i.getDescription();
		}
    	
    	if(notificationIntent != null)
    	{
    		notificationIntent.putExtra("message", msg);
        	notificationIntent.putExtra("kapp", kapp);
        	setNotification(notificationIntent, msg, title, kapp);
    	}
    	
	}

	private void setNotification(Intent intent, Message msg, String title, Kapp kapp)
	{
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Add the intent, which inflates the back stack
		
		Intent mainIntent = new Intent(this, MainActivity.class);
		// MainActivity gets only the key code, while the activity on top gets the full Kapp.
		mainIntent.putExtra("kapp", kapp.getKeyCode());
		
		stackBuilder.addNextIntent(mainIntent);
		// Order matters: the last intent added is the one shown, and pressing back returns to
		// MainActivity.
		stackBuilder.addNextIntent(intent);

		// The message id is the request code, so each notification keeps its own PendingIntent
		// and extras.
		PendingIntent contentIntent = stackBuilder.getPendingIntent(Integer.parseInt(msg.getId().toString()), PendingIntent.FLAG_UPDATE_CURRENT);
	
		// Setto la Notification
		NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle(title)
			    .setContentText(msg.getText())
			    .setSmallIcon(R.drawable.ic_stat_down)
				.setAutoCancel(true)
			    .setContentIntent(contentIntent);
				
		// Only type A, in any letter case, adds the default sound, vibration and lights.
		if(msg.getType().equalsIgnoreCase("A"))
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
		
		// Reusing the message id as the notification id means a later post for the same message
		// replaces the earlier one.
		mNotifyManager.notify(Integer.parseInt(msg.getId().toString()), mBuilder.build());
	}
}
