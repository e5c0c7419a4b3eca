/*
 * Queues the media files of a program with the system DownloadManager. onStartCommand reads a Kapp
 * from the intent and calls downloadFiles. That method skips the work if a download is already
 * pending or running or if the stored piano is PIANO1; otherwise it collects the links for that
 * piano from the info, each content and each POI, and passes them to downloadAll. downloadAll
 * skips a link whose file already exists in external storage and enqueues the rest, each into a
 * folder named after its id and type.
 */
package com.dalbetro.task;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.webkit.MimeTypeMap;

import com.dalbetro.Utility.DownloadUtils;
import com.dalbetro.Utility.ExternalStorage;
import com.dalbetro.Utility.SharedPrefUtils;
import com.dalbetro.constants.Constants;
import com.dalbetro.constants.Params;
import com.dalbetro.model.Content;
import com.dalbetro.model.Info;
import com.dalbetro.model.Kapp;
import com.dalbetro.model.Link;
import com.dalbetro.model.POI;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class DownloadService extends Service
{
	private Kapp kapp;
	private DownloadManager downloadManager;

	/**
	 * The downloads are queued within this call, so the service then stops and is not restarted.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		try 
        {
        	// A missing extras bundle throws and is caught, so the service still stops.
        	if (intent.getExtras().containsKey("kapp"))
        	{
        		kapp = intent.getExtras().getParcelable("kapp");
        		downloadFiles(kapp);
        	}
        } 
        catch (Exception e) 
        {
        	e.printStackTrace();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}
	
	private void downloadFiles(Kapp kapp)
	{
		int piano = SharedPrefUtils.getPiano(this);
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		
		// If any download is pending or running, nothing new is queued, so a second start while a
		// batch is in progress does not duplicate it.
		if(!isDownloadRunning() && kapp != null && piano != Constants.PIANO1)
		{
			try 
			{				
				//Scarico i titoli
				Info i = kapp.getInfoObject();
				List<Link> linkInfo = i.getLinkToDown(piano);
				downloadAll(linkInfo);

	  			//Scarico i contents
	  			List<Content> contents = kapp.getContentObject();
	  			// An exception in any of these loops ends all remaining loops, because the catch
	  			// is outside them; errors for a single link are caught inside downloadAll instead.
	  			for (Content c : contents) 
				{
					List<Link> linkContent = c.getLinkToDown(piano);	
					downloadAll(linkContent);
				}
	  			
	  			//Scarico i POI
	  			List<POI> pois = kapp.getPOIObject();
	  			for (POI p : pois)
				{
					List<Link> linkPoi = p.getLinkToDown(piano);
					downloadAll(linkPoi);
				}
	  			
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	private void downloadAll(List<Link> files)
	{
		for (Link link : files)
		{
			try 
			{
				ExternalStorage es = ExternalStorage.createInstance(this);

				String id = link.getId();				
				// Existing files are looked up as id/type/id with any extension, and type is
				// trimmed so surrounding spaces do not change the folder.
				String folderName = id + File.separator + link.getType().trim();
				String fileName = id;

				File file = es.getFileInDirWithoutExtension(folderName, fileName);

				if (file == null)
				{
					String url = DownloadUtils.getAbsoluteURL(link.getUrl());	

					String ext = FilenameUtils.getExtension(url);							
					// The destination repeats the lookup layout and adds the URL's extension; for
					// example, id 12, type " img " and a URL ending in .jpg give 12/img/12.jpg.
					String folder = link.getId() + File.separatorChar + link.getType().trim() + File.separatorChar + link.getId() + "." + ext;
									
					DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
					req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
				       	.setTitle(link.getDescription())
				       	.setVisibleInDownloadsUi(false)
				       	.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext))
				       	.setDestinationInExternalFilesDir(this, Params.UID, folder);
					
					downloadManager.enqueue(req);
				} 
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	private boolean isDownloadRunning() 
	{
		boolean running = false;
		DownloadManager.Query query = new DownloadManager.Query();
		// The two statuses are OR-ed bit flags, so the query matches a download in either state.
		query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING);
		Cursor c = downloadManager.query(query);
		
		if (c.getCount() > 0)
			running = true;
		
		c.close();
		
		return running;
	}
}
