/*
 * Saves a downloaded program off the main thread and reports the outcome to a GetProgramCallback
 * on the main thread. doInBackground takes the Kapp from the first ProgramResponse, copies the
 * config key code into it, and asks DataManager to store it. onPostExecute turns a null result
 * into an error callback.
 */
package com.dalbetro.saving;

import android.content.Context;
import android.os.AsyncTask;

import com.dalbetro.db.DataManager;
import com.dalbetro.fourguest.FourGuest;
import com.dalbetro.fourguest.R;
import com.dalbetro.interfaces.GetProgramCallback;
import com.dalbetro.model.Kapp;
import com.dalbetro.parsing.ProgramResponse;

/**
 * Task per il salvataggio del programma
 *
 */
public class SaveTask extends AsyncTask<ProgramResponse, Void, Kapp> 
{
	
	private Context context;
	private GetProgramCallback getProgramCallback;
	private DataManager dataManager;
	
	private Kapp program;
	
	public SaveTask(Context context, GetProgramCallback getProgramCallback)
	{
		this.context = context;
		this.getProgramCallback = getProgramCallback;
		this.dataManager = new DataManager(FourGuest.getSession());
		this.program = null;
	}
	
    @Override
    protected Kapp doInBackground(ProgramResponse... params) 
    {
    	// Only the first response is used; any further arguments are ignored.
    	this.program = params[0].data;
    	
    	//Copio la keyCode nell'oggetto data
    	this.program.setKeyCode(this.program.getConfigObject().getKeyCode());
    	
    	boolean saved = dataManager.saveProgram(context, program);
    	// Null signals a failed save; onPostExecute maps it to onProgramError with code 1 and the
    	// saving_error string.
    	return saved ? program : null;
    }

    @Override
    protected void onPostExecute(Kapp program) 
    {
    	if(program != null)
    		getProgramCallback.onProgramDownloaded(program);
    	else
    		getProgramCallback.onProgramError(1,context.getResources().getString(R.string.saving_error));
    }	
}
