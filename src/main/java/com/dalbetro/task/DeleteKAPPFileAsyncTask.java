/*
 * Removes a program and its traces in the background: its database record, its key and favorite
 * entries in shared preferences, and its scheduled UpdateService alarm. Only the first Kapp passed
 * to execute is handled. An exception stops the remaining steps and is reported as a MyError with
 * id -2 through onProgressUpdate, which forwards it to the listener on the main thread unless
 * removeListener has cleared it.
 */
package com.dalbetro.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.dalbetro.Utility.ExternalStorage;
import com.dalbetro.Utility.InternalStorage;
import com.dalbetro.Utility.SharedPrefUtils;
import com.dalbetro.db.DataManager;
import com.dalbetro.error.MyError;
import com.dalbetro.fourguest.FourGuest;
import com.dalbetro.interfaces.DeleteFilesAsyncTaskCallback;
import com.dalbetro.model.Kapp;

public class DeleteKAPPFileAsyncTask extends AsyncTask<Kapp, MyError, Void>
{

    private DeleteFilesAsyncTaskCallback listener = null;

    private Context context;
    private InternalStorage internalStorage;
    private ExternalStorage externalStorage;

    public DeleteKAPPFileAsyncTask(Context context, DeleteFilesAsyncTaskCallback listener)
    {
        this.listener = listener;
        this.context = context;

        internalStorage = InternalStorage.createInstance(context);
        externalStorage = ExternalStorage.createInstance(context);
    }

    /**
     * Call this before the owner goes away so that a late error is not delivered to it; the
     * background work still runs to the end.
     */
    public void removeListener()
    {
        listener = null;
    }

    @Override
    protected void onProgressUpdate(MyError... errors)
    {
        super.onProgressUpdate(errors);

        if (listener != null && errors.length > 0)
        {
            listener.onError(errors[0]);
        }
    }

    @Override
    protected Void doInBackground(Kapp... kapps)
    {

        if (kapps.length >= 1)
        {
            Kapp kapp = kapps[0];
            try
            {
                DataManager dataManager = new DataManager(FourGuest.getSession());
                dataManager.deleteProgram(kapp.getKeyCode());

                // Remove key from shared preference
                SharedPrefUtils.removeKey(context, kapp.getKeyCode());

                //Remove favorite
                SharedPrefUtils.removeFavorite(context, kapp.getInfo().getId().toString());

                AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent myIntent = new Intent(context, UpdateService.class);
                myIntent.putExtra("kapp", kapp.getKeyCode());

                // The request code is the program's numeric info id, parsed from its string form;
                // an id that is not numeric throws and lands in the catch.
                int reqCode = Integer.parseInt(kapp.getInfo().getId().toString());
                // cancel only removes an alarm whose PendingIntent matches this one: the same
                // request code and an intent to UpdateService with equal action, data and
                // categories, while extras are not compared.
                PendingIntent pendingIntent = PendingIntent.getService(context, reqCode, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                alarmMgr.cancel(pendingIntent);

            } catch (Exception e)
            {
            	e.printStackTrace();
                publishProgress(new MyError[]{new MyError(-2, null, null)});
            }
        }

        return null;
    }
}
