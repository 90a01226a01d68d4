/*
 * Shows the bundled sinsui.html page from the game asset folder in a WebView. An AdController
 * preloads click-cache ads only from onResume to onPause and handles Back with an exit dialog.
 */
package com.fc2.web.takemovies.luxortemple1;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.live_aid.aid.AdController;

public class PazzleGameActivity4 extends Activity {

	private WebView webview;
	private String script;
	/**
	 * Package-private and set only in onCreate.
	 */
	AdController mAidAdController;

	@Override
	    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// アドコントローラーの生成
		if (mAidAdController == null) {
			// アプリケーションID、Activityを渡す
	        mAidAdController = new AdController("YOUR_ASTA_MEDIA_CODE", this);
	    }


		// The controller is built just above, before this layout is set. my_webview must contain a
		// WebView with id myWebView.
		setContentView(R.layout.my_webview);
		webview = (WebView)findViewById(R.id.myWebView);
		script = "javascript:document.getElementById('text').style.color = 'red';";
		webview.getSettings().setJavaScriptEnabled(true);
		// The recolor script runs after every page that finishes loading, not just the first.
		webview.setWebViewClient(new WebViewClient() {
		    public void onPageFinished(WebView view, String url) {
		        webview.loadUrl(script);
		    }
		});
		// 読み込むページ
		webview.loadUrl("file:///android_asset/game/sinsui.html");

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}


	@Override
    public void onResume() {
        super.onResume();
        // クリックキャッシュ型広告の表示準備
        mAidAdController.startPreloading();
    }


	/**
	 * Preloading is stopped before super.onPause, the opposite order to onResume.
	 */
	@Override
    public void onPause() {
        // そのExpressionのクリックキャッシュ型広告のキャッシュをクリアし、純正広告に切り替え
        mAidAdController.stopPreloading();
        super.onPause();
    }



	/**
	 * Because super is not called, Back shows the exit dialog rather than finishing.
	 */
	@Override
    public void onBackPressed() {
        // 終了ボタン押下時
        mAidAdController.showDialog(AdController.DialogType.ON_EXIT);
    }








}
