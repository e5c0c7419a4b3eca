/*
 * Builds a VideoView in code with a MediaController and starts playing the URI in the "player"
 * extra; without that extra the view stays empty.
 */
package com.dalbetro.fourguest;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Riproduce il video locale di "player" in una VideoView con MediaController.
 */
public class VideoplayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		MediaController controller = new MediaController(this);
		// Anchoring places the playback controls over the video view.
		controller.setAnchorView(videoView);
		videoView.setMediaController(controller);
		String uri = getIntent().getStringExtra("player");
		if (uri != null) {
			videoView.setVideoURI(Uri.parse(uri));
			videoView.start();
		}
	}
}
