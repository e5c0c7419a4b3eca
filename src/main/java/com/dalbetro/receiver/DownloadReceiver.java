/*
 * Reacts to DownloadManager broadcasts: when the user taps a download notification, it removes
 * each download that is still failed, paused, pending or running.
 */
package com.dalbetro.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

public class DownloadReceiver extends BroadcastReceiver
{

	DownloadManager dm;

	@Override
    public void onReceive(Context context, Intent intent) 
	{

		String action = intent.getAction();

		// The service is looked up again on each broadcast and kept in the field.
		dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) 
		{

		} 
		else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) 
		{
			DownloadManager.Query query = new DownloadManager.Query();
			// The statuses are bit flags OR-ed together, so the query matches a download in any of
			// the four states; successful downloads are not returned and so are kept.
			query.setFilterByStatus(DownloadManager.STATUS_FAILED| DownloadManager.STATUS_PAUSED| DownloadManager.STATUS_PENDING| DownloadManager.STATUS_RUNNING);
								
			Cursor c = dm.query(query);
			
			// The cursor starts before the first row, so every download is visited
			while(c.moveToNext())
			{
				long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));				
				// remove cancels the download and deletes any file it has written so far.
				dm.remove(id);
			}
			c.close();
		}
    }
}
