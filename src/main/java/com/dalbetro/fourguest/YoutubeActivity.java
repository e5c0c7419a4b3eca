/*
 * Creates a WebView in code with JavaScript enabled and loads the "YT_URL" extra if one is
 * present.
 */
package com.dalbetro.fourguest;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Mostra in una WebView il video di "YT_URL".
 */
public class YoutubeActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		setContentView(webView);
		String url = getIntent().getStringExtra("YT_URL");
		if (url != null)
			webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView's resources before the activity is torn down.
		webView.destroy();
		super.onDestroy();
	}
}
