/*
 * Fetches banners for the given codes by POSTing to the banner endpoint and parsing the reply into
 * a list. Lifecycle hooks are relayed to a DownloadAsyncTaskCallback: onPreExecute before the
 * work, onError for a server or network failure, and onPostExecute with the list, or with null on
 * failure or when no code was given.
 */
package com.dalbetro.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dalbetro.Utility.DownloadUtils;
import com.dalbetro.banner.Banner;
import com.dalbetro.banner.BannerResponse;
import com.dalbetro.error.MyError;
import com.dalbetro.fourguest.R;
import com.dalbetro.interfaces.DownloadAsyncTaskCallback;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadBannerAsyncTask extends AsyncTask<String, MyError, List<Banner>> 
{

	private final static String TAG = "DownloadBannerAsyncTask";
	
	public static final String baseURL = "http://www.guide-server.example/";
	public static final String ServerBannerURL = baseURL + "api/v1/Banner/Get";
	
	private DownloadAsyncTaskCallback listener = null;
	
	private Context context;
	
	public DownloadBannerAsyncTask(Context context, DownloadAsyncTaskCallback listener)
	{		
		this.listener = listener;
		this.context = context;
	}
	
	public void removeListener() 
	{
		this.listener = null;
	}

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();

		if (listener != null)
			listener.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(MyError... errors) 
	{
		super.onProgressUpdate(errors);
		
		if (listener != null && errors.length > 0)
			listener.onError(errors[0]);
	}

	@Override
	protected List<Banner> doInBackground(String... codes) 
	{
		BannerResponse result = null;
		
		if(codes.length >= 1)
		{
			try 
			{
				// All codes go into the request, not only the first.
				HttpPost httpPost = DownloadUtils.getDownloadKAPPPost(context, ServerBannerURL, codes);

				HttpResponse response;
				
				response = new DefaultHttpClient().execute(httpPost);
				
				result = DownloadUtils.parseBanners(response.getEntity().getContent());

				// A nonzero error id or a missing uid both count as failure, so the server's
				// message is forwarded and null is returned.
				if (result.getErrorId() != 0 || result.getUid() == null)
				{
					publishProgress(new MyError[] { new MyError(result.getErrorId(), result.getErrorMsg(), null) });
					return null;
				}
				
			} 
			catch (Exception e) 
			{
				// Any exception, including a failure while parsing, is reported as a network error
				// with id -2.
				publishProgress(new MyError[] { new MyError(-2, context.getString(R.string.erroreNetwork), null) });
				return null;
			}
		}
		// With no codes, result stays null and so does the returned list.
		return result != null ? result.getResults() : null;
	}

	@Override
	protected void onPostExecute(List<Banner> result) 
	{
		super.onPostExecute(result);
	
		if (listener != null)
			listener.onPostExecute(result);

	}

	
}
