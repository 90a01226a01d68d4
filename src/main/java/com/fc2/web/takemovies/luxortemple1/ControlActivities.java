/*
 * Main screen that starts several ad SDKs and sends button taps on to other screens. onCreate
 * registers a full-screen ImobileSdkAd spot and an MMInterstitial, each with a listener that opens
 * a web page activity once its ad is closed. It also loads a NendAdInterstitial, requests the
 * MMAdView banner and builds one IconLoader over three IconCells, which loads only between
 * onResume and onPause. Two buttons show an ad rather than navigating directly: switchActivity2
 * fetches the interstitial and switchActivity5 shows the full-screen spot, so their pages open
 * only after the ad is closed.
 */
package com.fc2.web.takemovies.luxortemple1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;
import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;

import net.nend.android.NendAdInterstitial;

public class ControlActivities extends Activity {

	// インタースティシャルインスタンス
	MMInterstitial interstitial;
	/**
	 * Built in onCreate, which runs before the first onResume, so the lifecycle methods below use
	 * it without a null check.
	 */
	IconLoader<Integer> myIconLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);


		// インタースティシャルバナーの登録
		ImobileSdkAd.registerSpotFullScreen(this,"YOUR_IMOBILE_PUBLISHER_ID",
				"YOUR_IMOBILE_MEDIA_ID", "YOUR_IMOBILE_SPOT_ID");
		// インタースティシャルのイベントリスナー
		ImobileSdkAd.setImobileSdkAdListener("YOUR_IMOBILE_SPOT_ID",
		new ImobileSdkAdListener() {
		// Runs after the full-screen ad shown by switchActivity5 is closed, and opens
		// HtmlViewActivityUrl1.
		public void onAdCloseCompleted() {
		super.onAdCloseCompleted();
		Intent intent = new Intent(ControlActivities.this, HtmlViewActivityUrl1.class);
		startActivity(intent);
		}
		});
		// インタースティシャルのスタート処理
		ImobileSdkAd.start("YOUR_IMOBILE_SPOT_ID");


		interstitial = new MMInterstitial(this);
		// リクエストを設定
		MMRequest mmRequest = new MMRequest();
		interstitial.setMMRequest(mmRequest);
		// Apidを渡す
		interstitial.setApid("YOUR_MM_APID");
		// イベントリスナーの登録
		interstitial.setListener(new RequestListener() {

			// Left empty, so a failed fetch shows nothing and HtmlViewActivity is not opened for
			// that tap.
			@Override
			public void requestFailed(MMAd mmAd,
					MMException mmException) {
				// 広告取得に失敗したとき内部的に呼ばれるメソッド

			}

			// Fires after switchActivity2 calls fetch, so the ad is displayed only once it has
			// loaded.
			@Override
			public void requestCompleted(MMAd mmAd) {
				// 広告取得に成功したとき内部的に呼ばれるメソッド
				// インタースティシャル広告を表示する
				interstitial.display();

			}

			@Override
			public void onSingleTap(MMAd arg0) {

			}

			@Override
			public void MMAdRequestIsCaching(MMAd arg0) {

			}

			@Override
			public void MMAdOverlayLaunched(MMAd arg0) {

			}

			@Override
			public void MMAdOverlayClosed(MMAd arg0) {
				// Closing the displayed interstitial is the only route from this screen to
				// HtmlViewActivity.
				Intent intent = new Intent(ControlActivities.this, HtmlViewActivity.class);
				startActivity(intent);

			}
		});

		NendAdInterstitial.loadAd(getApplicationContext(), // Context を渡す
				"YOUR_NEND_API_KEY", // APIKEY
				254904); // SpotID


		// Millennial Mediaを初期化する
		MMSDK.initialize(this);
		// The cast needs R.layout.main, set above, to hold an MMAdView with this id.
		MMAdView adView = (MMAdView) findViewById(R.id.adView);
		// リクエストを設定
		MMRequest mmRequest1 = new MMRequest();
		adView.setMMRequest(mmRequest1);
		// リクエストを行う
		adView.getAd();


		if (myIconLoader == null) {
			//  populate IconLoader with panelId in your developer console
			myIconLoader = new IconLoader<Integer>("YOUR_ASTA_MEDIA_CODE", this); // panelIdを渡す
			// populate IconCells with iconIds in your developer console
			( (IconCell) findViewById(R.id.myCell1) ).addToIconLoader(myIconLoader);
			( (IconCell) findViewById(R.id.myCell2) ).addToIconLoader(myIconLoader);
			( (IconCell) findViewById(R.id.myCell3) ).addToIconLoader(myIconLoader);
			myIconLoader.setRefreshInterval(60); // 1分以上に設定
		}

	}


	@Override
	public void onResume() {
		super.onResume();
		myIconLoader.startLoading();
	}


	@Override
	public void onPause() {
		// Stops before super.onPause, the reverse of onResume, where loading starts after
		// super.onResume.
		myIconLoader.stopLoading();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// インタースティシャルの削除
		ImobileSdkAd.activityDestory();

	}




	public void switchActivity1(View v) {
		Intent intent = new Intent(this, HelloGridView.class);
		startActivity(intent);

	}


	/**
	 * Opens no screen itself: fetch leads to requestCompleted, which displays the ad, and closing
	 * it calls MMAdOverlayClosed, which starts HtmlViewActivity.
	 */
	public void switchActivity2(View v) {

		interstitial.fetch();

	}


	public void switchActivity3(View v) {

		Intent intent = new Intent(this, Activity2.class);
		startActivity(intent);

	}


	public void switchActivity4(View v) {

		Intent intent = new Intent(this, GameMenuConActivity1.class);
		startActivity(intent);

	}


	public void switchActivity5(View v) {

		ImobileSdkAd.showAd(this, "YOUR_IMOBILE_SPOT_ID");

	}


	public void switchActivity12(View v) {

		Intent intent = new Intent(this, TodayNewsCon1.class);
		startActivity(intent);

	}

}
