/*
 * Collects a typed code from the user, or hands off to a barcode scan, and reports the code to the
 * host activity through CodeInterface. newInstance can store an earlier code in the arguments, and
 * onCreate reads it back into code. onCreateDialog then uses whether code is set to choose the
 * input length, the title and how many values go to the callback.
 */
package com.dalbetro.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.integration.android.IntentIntegrator;
import com.dalbetro.constants.Constants;
import com.dalbetro.fourguest.R;

public class CodeDialogFragment extends DialogFragment{
	
	private final static String CODE = "code";
	private EditText codeTxt;
	private CodeInterface mListener; 

	public interface CodeInterface{
		public void onCodePositiveButtonPressed(String... params);
	}
	
	@Override
    public void onAttach(Activity activity) {
        // The host activity must implement CodeInterface, or this cast throws ClassCastException
        // while the fragment attaches.
        mListener = (CodeInterface) activity;
        super.onAttach(activity);
    }
	
	public static CodeDialogFragment newInstance(String... s_codice) {
		CodeDialogFragment frag = new CodeDialogFragment();
		Bundle args = new Bundle();
		// Only the first vararg is kept; calling with no arguments leaves CODE out, so code stays
		// null and the dialog asks for the first code.
		if(s_codice.length>0)
			args.putString(CODE, s_codice[0]);
		frag.setArguments(args);
		return frag;
	}
	
	private String code;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = this.getArguments();
        if(arg.containsKey(CODE))
        	code = arg.getString(CODE);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int maxLength=0;
		// With KEYCODE_LIMIT 0 the limit is 20 whatever code holds; otherwise it is 5 without a
		// stored code and 9 with one.
		if(Constants.KEYCODE_LIMIT==0)
			maxLength = 20;
		else if(code==null)
			maxLength = 5; //La parola d'ordine hotel e' di cinque caratteri
		else
			maxLength = 9; //Il passCode e' di 9 caratteri
		int titleRes = code==null?R.string.inserisciCodice:R.string.inserisciPassCode;
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_code, null);
		codeTxt = (EditText) view.findViewById(R.id.codeInput);
		codeTxt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		view.findViewById(R.id.codeBarImg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentIntegrator integrator = new IntentIntegrator(
						getActivity());
				integrator.setResultDisplayDuration(0);
				integrator.setScanningRectangle(200, 200);
				// The scan result returns to the activity through the scanner library's
				// activity-result path, not to this dialog, which closes straight away.
				integrator.initiateScan();
				dismiss();
			}
		});
		return new AlertDialog.Builder(getActivity())
			.setIcon(R.mipmap.ic_launcher)
			.setTitle(titleRes)
			.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The first step passes one value, the typed text; once a code exists it
					// passes two, the stored code then the typed text, so the host can tell the
					// steps apart by the length of params.
					if(code==null)
						mListener.onCodePositiveButtonPressed(codeTxt.getText().toString());
					else
						mListener.onCodePositiveButtonPressed(code,codeTxt.getText().toString());
				}
			})
			.setNegativeButton(R.string.annulla,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dismiss();
				}
			})
			.setView(view)
			.create();
		}
		
	}
