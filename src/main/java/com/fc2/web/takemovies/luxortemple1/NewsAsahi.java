/*
 * Loads a news site in a WebView and recolors the element with id text after each page load. It
 * shows a NendAdInterstitial when the options menu is built.
 */
package com.fc2.web.takemovies.luxortemple1;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.nend.android.NendAdInterstitial;

public class NewsAsahi extends Activity {


	private WebView webview;
	private String script;

	@Override
	    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_main);
		// news_main must contain a WebView with this id.
		webview = (WebView)findViewById(R.id.webView);
		script = "javascript:document.getElementById('text').style.color = 'red';";
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
		    public void onPageFinished(WebView view, String url) {
		        webview.loadUrl(script);
		    }
		});
		// 新規ページ
		webview.loadUrl("http://www3.nhk.or.jp/news/");
		

	}


	/**
	 * Returning true lets the menu be displayed. The ad call runs each time the menu is created,
	 * after the menu has been inflated.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// 広告表示
		NendAdInterstitial .showAd(this);
		return true;
		
	}




}
