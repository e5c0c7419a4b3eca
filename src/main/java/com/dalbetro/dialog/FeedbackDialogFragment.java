/*
 * Collects a star rating and a free-text note and passes both to a listener when the send button
 * is pressed. The title comes from the arguments written by newInstance and the view from the
 * dialog_feedback layout. The listener comes from setListener rather than from the host activity.
 */
package com.dalbetro.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.dalbetro.fourguest.R;

public class FeedbackDialogFragment extends DialogFragment {


	private final static String TITLE = "title";
	private FeedbackInterface mListener;

	public interface FeedbackInterface {
		public void onFeedButtonPressed(float rating, String note);
	}
		

	/**
	 * The listener lives only in this field, not in the arguments, so it must be set before send
	 * is pressed and set again if the fragment is recreated.
	 */
	public void setListener(FeedbackInterface listener) {
		mListener = listener;
	}

	public static FeedbackDialogFragment newInstance(String title) {
		FeedbackDialogFragment frag = new FeedbackDialogFragment();
		Bundle args = new Bundle();	
		args.putString(TITLE, title);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// Missing arguments or a missing TITLE key leave the title empty instead of failing.
		String title = "";
		if (getArguments()!=null) {
			if(getArguments().containsKey(TITLE))
				title = getArguments().getString(TITLE);
		}
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null);
		final RatingBar rating = (RatingBar) view.findViewById(R.id.fb_rating);
		final EditText editText = (EditText) view.findViewById(R.id.fb_text);
		rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Keeps the rating at 1 or more: dragging down to 0 sets it back to 1, and the
				// callback that this triggers sees 1 and leaves it unchanged.
				ratingBar.setRating(rating<1?1:rating);	
			}
		});
		return new AlertDialog.Builder(getActivity()).setTitle(title).setView(view).setPositiveButton(R.string.invia, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				float value = rating.getRating();
 				String txt = editText.getText().toString();
				mListener.onFeedButtonPressed(value, txt);				
			}
		})
		.create();
	}

}
