package com.dalbetro.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dalbetro.fourguest.R;

/**
 * Mostra un titolo e un testo con il pulsante OK.
 */
public class MessageDialogFragment extends DialogFragment{

	private static final String TITLE = "title";
	private static final String TEXT = "text";

	public static MessageDialogFragment newInstance(String title, String text) {
		MessageDialogFragment frag = new MessageDialogFragment();
		Bundle args = new Bundle();
		args.putString(TITLE, title);
		args.putString(TEXT, text);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
			.setIcon(R.mipmap.ic_launcher)
			.setTitle(getArguments().getString(TITLE))
			.setMessage(getArguments().getString(TEXT))
			.setPositiveButton(R.string.ok, null)
			.setCancelable(true)
			.create();
	}
}
