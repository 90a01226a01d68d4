package com.fc2.web.takemovies.luxortemple1;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads one news site over the network into a WebView, as NewsAsahi does, without its
 * interstitial. Each news screen names its own site.
 */
abstract class NewsPage extends Activity {

	private WebView webview;
	private String script;

	/** The news site's top page. */
	abstract String url();

	@Override
	    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_main);
		webview = (WebView)findViewById(R.id.webView);
		script = "javascript:document.getElementById('text').style.color = 'red';";
		// Without this, the javascript: URL run after each page does nothing.
		webview.getSettings().setJavaScriptEnabled(true);
		// Set before the first load, so the first page gets the script too.
		webview.setWebViewClient(new WebViewClient() {
		    public void onPageFinished(WebView view, String url) {
		        // Runs after every finished page, including pages reached by links.
		        webview.loadUrl(script);
		    }
		});
		// 新規ページ
		webview.loadUrl(url());
	}

}
