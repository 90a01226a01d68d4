/*
 * News menu screen. Each switchActivity method is bound to a button in news_layout and starts one
 * news WebView activity. Its onResume and onPause only call the superclass.
 */
package com.fc2.web.takemovies.luxortemple1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.live_aid.aid.AdController;

public class TodayNewsCon1 extends Activity {

	AdController mAidAdController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// The public void methods below that take a View match the signature Android requires for
		// onClick handlers declared in a layout.
		setContentView(R.layout.news_layout);



	}


	/* ボタン動作（アクティビティ切り替え）
	 * グーグルニュース
	 */
	public void switchActivity12(View v) {
		Intent intent = new Intent(this, NewsGoogle.class);
		startActivity(intent);

	}


	/* ボタン動作（アクティビティ切り替え）
	 * ヤフーニュース
	 */
	public void switchActivity13(View v) {
		Intent intent = new Intent(this, NewsYahoo.class);
		startActivity(intent);

	}


	/* ボタン動作（アクティビティ切り替え）
	 * 日経BPニュース
	 */
	public void switchActivity14(View v) {
		Intent intent = new Intent(this, NewsNikkei.class);
		startActivity(intent);

	}


	/* ボタン動作（アクティビティ切り替え）
	 * 毎日新聞ニュース
	 */
	public void switchActivity15(View v) {
		Intent intent = new Intent(this, NewsMainichi.class);
		startActivity(intent);

	}


	/* ボタン動作（アクティビティ切り替え）
	 * 朝日新聞ニュース
	 */
	public void switchActivity16(View v) {
		// NewsAsahi shows an interstitial ad when its options menu is created.
		Intent intent = new Intent(this, NewsAsahi.class);
		startActivity(intent);

	}


	/* ボタン動作（アクティビティ切り替え）
	 * ライブドアニュース
	 */
	public void switchActivity17(View v) {
		Intent intent = new Intent(this, NewsLivedoor.class);
		startActivity(intent);

	}
	

	/**
	 * Only calls the superclass. Unlike the other menu screens, this one starts no ad preloading
	 * or icon loading.
	 */
	@Override
    public void onResume() {
        super.onResume();

    }


	@Override
    public void onPause() {

        super.onPause();
    }











}
