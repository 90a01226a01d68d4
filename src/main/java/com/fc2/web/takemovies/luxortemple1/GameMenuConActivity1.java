/*
 * Game menu screen. Each switchActivity method is bound to a button in game_layout and starts one
 * of six game activities. The screen also shows three icon ad cells through one IconLoader and
 * uses an AdController for click-cache preloading and the exit dialog. Both are created in
 * onCreate, started in onResume and stopped in onPause, so loading runs only while the menu is
 * visible.
 */
package com.fc2.web.takemovies.luxortemple1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.live_aid.aid.AdController;
import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;

public class GameMenuConActivity1 extends Activity {

	IconLoader<Integer> myIconLoader;
	AdController mAidAdController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// アドコントローラーの生成
		if (mAidAdController == null) {
			// アプリケーションID、Activityを渡す
	        mAidAdController = new AdController("YOUR_AID_MEDIA_CODE", this);
	    }

		setContentView(R.layout.game_layout);


		// The three IconCells must exist in game_layout, which is set just above. All of them
		// register with the same loader, so they share one refresh cycle.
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

	/* ボタン動作（アクティビティ切り替え）
	 * 15パズル
	 */
	public void switchActivity6(View v) {
		Intent intent = new Intent(this, PazzleGameActivity.class);
		startActivity(intent);

	}


	/* ボタン動作（アクティビティ切り替え）
	 * 15パズル
	 */
	public void switchActivity7(View v) {
		Intent intent = new Intent(this, PazzleGameActivity2.class);
		startActivity(intent);

	}


	/* ボタン動作（アクティビティ切り替え）
	 */
	public void switchActivity8(View v) {
		Intent intent = new Intent(this, PazzleGameActivity3.class);
		startActivity(intent);

	}


	/* ボタン動作（アクティビティ切り替え）
	 */
	public void switchActivity9(View v) {
		Intent intent = new Intent(this, PazzleGameActivity4.class);
		startActivity(intent);

	}


	/* ボタン動作（アクティビティ切り替え）
	 * ブロック崩し（スマートフォン）
	 */
	public void switchActivity10(View v) {
		Intent intent = new Intent(this, GameBlockSP1.class);
		startActivity(intent);

	}

	/* ボタン動作（アクティビティ切り替え）
	 * ブロック崩し（タブレット）
	 */
	public void switchActivity11(View v) {

		Intent intent = new Intent(this, GameBlockTB1.class);
		startActivity(intent);

	}


	/**
	 * Both objects come from onCreate, which runs before the first onResume.
	 */
	@Override
    public void onResume() {
        super.onResume();
        // クリックキャッシュ型広告の表示準備
        mAidAdController.startPreloading();
        myIconLoader.startLoading();
    }


	@Override
    public void onPause() {
        // そのExpressionのクリックキャッシュ型広告のキャッシュをクリアし、純正広告に切り替え
        mAidAdController.stopPreloading();
        // Stops in the reverse order of onResume, and before super.onPause.
        myIconLoader.stopLoading();
        super.onPause();
    }



	/**
	 * Without a super call, Back shows the exit dialog instead of returning to the previous
	 * screen.
	 */
	@Override
    public void onBackPressed() {
        // 終了ボタン押下時
        mAidAdController.showDialog(AdController.DialogType.ON_EXIT);
    }

}
