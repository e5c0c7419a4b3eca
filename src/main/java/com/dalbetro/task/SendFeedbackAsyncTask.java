/*
 * Sends a prepared HttpPost in the background and reports whether the server accepted it. A reply
 * whose parsed error id is nonzero, or any exception, is passed to the listener's onError on the
 * main thread and yields false; only a zero error id yields true.
 */
package com.dalbetro.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dalbetro.Utility.DownloadUtils;
import com.dalbetro.error.MyError;
import com.dalbetro.fourguest.R;
import com.dalbetro.interfaces.DownloadAsyncTaskCallback;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class SendFeedbackAsyncTask extends AsyncTask<HttpPost, MyError, Boolean>
{

	private DownloadAsyncTaskCallback listener = null;
	private Context context;
	
	public SendFeedbackAsyncTask(Context context, DownloadAsyncTaskCallback listener)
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
	protected Boolean doInBackground(HttpPost... params) 
	{
		Boolean sent = false;
		
		// A missing or null post skips the request and returns false.
		if(params.length > 0 && params[0] != null)
		{
			HttpPost fbPost = params[0];
			
			try 
			{
				DefaultHttpClient client = new DefaultHttpClient();
				HttpResponse result = client.execute(fbPost);
				MyError error = DownloadUtils.parseError(result.getEntity().getContent());
				// The connection manager is shut down only after the body is parsed, because
				// parsing reads from the open stream.
				client.getConnectionManager().shutdown();
				
				if (error.getErrorId() != 0)
					publishProgress(new MyError[] { error });
				else
					sent = true;
			} catch (Exception e) 
			{
				publishProgress(new MyError[] { new MyError(-2, context.getString(R.string.erroreNetwork), null) });
				sent = false;
			}
		}
		return sent;
	}

	@Override
	protected void onPostExecute(Boolean esito) 
	{
		// The Boolean result is not forwarded, so callers learn of failures only through onError.
		super.onPostExecute(esito);
	}
}
