/*
 * Opens a fixed search results page in a WebView. The Back key steps through the WebView's history
 * before it leaves the screen.
 */
package com.fc2.web.takemovies.luxortemple1;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HtmlViewActivityUrl1 extends Activity {


	private WebView webview;
	private String script;


	@Override
		public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_webview2);

		webview = (WebView)findViewById(R.id.myWebView2);
		script = "javascript:document.getElementById('text').style.color = 'red';";
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
		    public void onPageFinished(WebView view, String url) {
		        webview.loadUrl(script);
		    }
		});
		// 新規ページ
		webview.loadUrl("https://www.google.co.jp/search?q=%E3%83%AB%E3%82%AF%E3%82%BD%E3%83%BC%E3%83%AB%E7%A5%9E%E6%AE%BF&source=lnms&tbm=isch&sa=X&ei=1ojdU6zNDcLm8AWY0YKABg&sqi=2&ved=0CAgQ_AUoAw&biw=894&bih=510");



	}


	/**
	 * Back is consumed while the WebView has history. For example, after the user follows two
	 * links, two presses lead back to the results page and the third reaches super, which closes
	 * the screen. Any other key goes straight to super.
	 */
	@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        boolean ret = false;
	        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
	            webview.goBack();
	            ret = true;
	        } else {
	            ret = super.onKeyDown(keyCode, event);
	        }
	        return ret;
	    }




}
