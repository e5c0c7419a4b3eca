/*
 * Asks the user to pick one of three download options and reports the choice to the host activity
 * through DownloadInterface. onAttach binds the host as the listener. onCreateDialog builds the
 * view in code: a centred heading and three radio buttons stacked in a vertical LinearLayout. On
 * OK, whichever button is checked is mapped to one of the Constants PIANO values.
 */
package com.dalbetro.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalbetro.constants.Constants;
import com.dalbetro.fourguest.R;

public class DownloadDialogFragment extends DialogFragment{

	private DownloadInterface mListener;
	
	public interface DownloadInterface{
			public void onDownloadPositiveButtonPressed(int value);
			public void onDownloadNegativeButtonPressed();
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement DownloadInterface, or this cast throws
		// ClassCastException.
		mListener = (DownloadInterface) activity;
		super.onAttach(activity);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		TextView txt = new TextView(getActivity());
		LinearLayout lyt = new LinearLayout(getActivity());
		// Because the three buttons share one RadioGroup, at most one can be checked, and none is
		// checked at start.
		RadioGroup rbtngroup = new RadioGroup(getActivity());
		final RadioButton rbtn1 = new RadioButton(getActivity());
		final RadioButton rbtn2 = new RadioButton(getActivity());
		final RadioButton rbtn3 = new RadioButton(getActivity());
		txt.setText(getResources().getString(R.string.pianoDownload));
		txt.setGravity(Gravity.CENTER_HORIZONTAL);
		txt.setTextSize(18);
		txt.setPadding(0, 10, 0, 20);
		lyt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		lyt.setOrientation(LinearLayout.VERTICAL);
		lyt.setPadding(10,20,10,20);
		rbtn1.setText(getResources().getString(R.string.pianoDownload1));
		rbtn2.setText(getResources().getString(R.string.pianoDownload2));
		rbtn3.setText(getResources().getString(R.string.pianoDownload3));
		lyt.addView(txt);
		rbtngroup.addView(rbtn1);
		rbtngroup.addView(rbtn2);
		rbtngroup.addView(rbtn3);
		lyt.addView(rbtngroup);
		return new AlertDialog.Builder(getActivity())
	    .setIcon(R.mipmap.ic_launcher)
	    .setTitle(R.string.downloadContenuti)
	    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        		// If the user presses OK without choosing, pos stays -1 and that -1 is passed
	        		// on, so the listener must handle it. For example, with rbtn2 checked the
	        		// listener receives Constants.PIANO2.
	        		int pos=-1;
	        		if(rbtn1.isChecked())
	        			pos = Constants.PIANO1;
	        		else if(rbtn2.isChecked())
	        			pos = Constants.PIANO2;
	        		else if(rbtn3.isChecked())
	        			pos = Constants.PIANO3;
	        		
	        		mListener.onDownloadPositiveButtonPressed(pos);
	        }
	    })
	    .setNegativeButton(R.string.annulla, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	mListener.onDownloadNegativeButtonPressed();
	        	// AlertDialog already closes after a button click, so this dismiss only repeats
	        	// that after the listener has run.
	        	DownloadDialogFragment.this.dismiss();
	        }
	    })
	    .setView(lyt)
	    .create();
	}

}
