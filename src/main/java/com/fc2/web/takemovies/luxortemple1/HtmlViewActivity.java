/*
 * Shows a bundled map page from the app's assets in a WebView. After each page finishes loading,
 * it runs a script that colors the element with id text red.
 */
package com.fc2.web.takemovies.luxortemple1;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HtmlViewActivity extends Activity {

		private WebView webview;
		private String script;


		@Override
		    public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.map_layout);
			// map_layout must contain a WebView with this id.
			webview = (WebView)findViewById(R.id.map_webView);
			script = "javascript:document.getElementById('text').style.color = 'red';";
			webview.getSettings().setJavaScriptEnabled(true);
			webview.setWebViewClient(new WebViewClient() {
			    public void onPageFinished(WebView view, String url) {
			        webview.loadUrl(script);
			    }
			});
			// 読み込むページ
			webview.loadUrl("file:///android_asset/jp_maporgn.html");


		}



}
