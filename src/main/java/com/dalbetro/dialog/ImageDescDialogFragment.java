/*
 * Shows a title and a description with a coloured icon, and reads the description aloud with the
 * platform text-to-speech engine when asked. newInstance stores the title, message and colour in
 * the arguments. onCreateDialog first builds the engine's init listener and the waiting dialog,
 * then inflates the layout and wires the speak button. The engine is created on the first tap and
 * its onInit speaks the text saved in lastStringToSpeak. Later taps either stop speech or start it
 * again, and onDestroy releases the engine.
 */
package com.dalbetro.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbetro.constants.Constants;
import com.dalbetro.fourguest.R;

import java.util.Locale;

public class ImageDescDialogFragment extends DialogFragment{
	private Context context;
	@Override
	public void onAttach(Activity activity) {
		// Kept here because onCreateDialog inflates the layout through this context.
		context = activity;
		super.onAttach(activity);
	}
	private static final String MSG = "message";
	private static final String TITLE = "title";
	private static final String COLOR = "color";
	
	protected ProgressDialog ringProgressDialog;
	private TextToSpeech tts;
	protected TextToSpeech.OnInitListener ttsListener; 
	protected String lastStringToSpeak;
	
	public static ImageDescDialogFragment newInstance(String title, String msg, int color) {
		ImageDescDialogFragment frag = new ImageDescDialogFragment();
		Bundle args = new Bundle();
		args.putString(TITLE, title);
		args.putString(MSG, msg);
		args.putInt(COLOR, color);
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Both must run before the speak button can be tapped, since its handler uses ttsListener
		// and ringProgressDialog.
		setTTSListener();
		initTTSDialog();
		final String message = getArguments().getString(MSG);
		String title = getArguments().getString(TITLE);
		// The colour tints the title, the speak button and the icon alike, while the message text
		// stays black.
		int color = getArguments().getInt(COLOR);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_desc_image, new LinearLayout(context), false);
        TextView msgView = (TextView) v.findViewById(R.id.detail_value);
        TextView titleView = (TextView) v.findViewById(R.id.detail_key);
        ImageView speakBtn = (ImageView) v.findViewById(R.id.detail_btnSpeak);
        ImageView icon = (ImageView) v.findViewById(R.id.detail_icon);        
        speakBtn.setVisibility(View.VISIBLE);
        icon.setImageResource(R.drawable.descrizione);
        msgView.setText(message);
        titleView.setText(title);
		titleView.setTextColor(color);
		speakBtn.setColorFilter(color);
		icon.setColorFilter(color);
		msgView.setTextColor(Color.BLACK);
		
		speakBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// There are three states. With no engine yet, the handler shows the waiting
				// dialog, saves the text and creates an engine whose init callback speaks it.
				// While the engine is speaking, a tap stops it. When it is idle, a tap speaks at
				// once with QUEUE_FLUSH, replacing anything queued. In every case, text longer
				// than MAX_LEN_TTS is cut to its first MAX_LEN_TTS characters.
				if (tts == null) {
					ringProgressDialog.show();
					lastStringToSpeak = message.length() > Constants.MAX_LEN_TTS ? message.substring(0, Constants.MAX_LEN_TTS) : message;
					tts = new TextToSpeech(getActivity(), ttsListener);
				} else if (tts.isSpeaking()) {
					lastStringToSpeak = null;
					tts.stop();
				} else {
					lastStringToSpeak = null;
					tts.speak(message.length() > Constants.MAX_LEN_TTS ? message.substring(0, Constants.MAX_LEN_TTS) : message, TextToSpeech.QUEUE_FLUSH, null);
				}
			}
			
		});
		
		return new AlertDialog.Builder(getActivity())
			.setIcon(R.mipmap.ic_launcher)
			.setInverseBackgroundForced(true)
		    .setView(v)
		    .setCancelable(true)
		    .create();
	}

	private void setTTSListener() {
		ttsListener = new TextToSpeech.OnInitListener() {

			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					// Uses the device default locale. On missing or unsupported language data the
					// engine is shut down and dropped, so the next tap creates a new one.
					int result = tts.setLanguage(Locale.getDefault());
					if (result == TextToSpeech.LANG_MISSING_DATA
							|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
						Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.erroreTTS),
								Toast.LENGTH_LONG).show();
						tts.shutdown();
						tts = null;
					} else {
						if(lastStringToSpeak!=null)						
							tts.speak(lastStringToSpeak, TextToSpeech.QUEUE_FLUSH, null);
					}
				} else {
					// If the engine failed to start, tts is shut down and dropped as well, so the
					// next tap retries creation.
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.erroreTTS),
							Toast.LENGTH_LONG).show();
					tts.shutdown();
					tts = null;
				}
				// This runs on every outcome, so the waiting dialog shown on the first tap is
				// closed once initialisation reports back.
				ringProgressDialog.dismiss();

			}
		};

	}
	
	private void initTTSDialog() {
		ringProgressDialog = new ProgressDialog(getActivity());
		// Not cancelable, so the user cannot close it while the engine starts; only onInit
		// dismisses it.
		ringProgressDialog.setCancelable(false);
		ringProgressDialog.setTitle(getResources().getString(
				R.string.attendi));
		ringProgressDialog.setMessage(getResources().getString(
				R.string.caricamentoTTS));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The engine is created on the first tap, so it may still be null here.
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
	}
	
}
