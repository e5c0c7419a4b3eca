/*
 * Shows a cancelable dialog holding a WebView that loads a credits page from the app's assets.
 */
package com.dalbetro.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;

import com.dalbetro.fourguest.R;

public class CreditsDialogFragment extends DialogFragment{

	private Context context;
	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}
	
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.loadUrl("file:///android_asset/"+getResources().getString(R.string.assets_prefix)+"-credits.html");
		return new AlertDialog.Builder(getActivity())
			.setIcon(R.mipmap.ic_launcher)
		    .setView(webView)
		    .setTitle(R.string.menu_credits)
		    .setCancelable(true)
		    .create();
	}
	
	
}
