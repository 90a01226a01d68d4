package jp.norvenor.admax.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

/**
 * 広告表示用の WebView です.
 * JavaScript の有効化等の設定を行います.
 *
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
@SuppressWarnings("deprecation")
// ↑ setVerticalScrollbarOverlay
public class AdWebView extends WebView {
    /** クラス名 */
    private static final String TAG = AdWebView.class.getSimpleName();

    /**
     * コンストラクタです.
     * WebView の設定を行います.
     * @param context コンテキスト
     */
    public AdWebView(Context context) {
        super(context);

        LogUtil.checkpoint();
        // Every instance gets these settings, including the one created only for its user agent.
        configureSettings();
    }

    /**
     * ウェブ表示エンジン(WebView)のセットアップを行います<br>
     * JavaScript の実行及びウィンドウの自動オープンを許可し,
     * スクロールバーをコンテンツに重ねて表示します.
     */
    private void configureSettings() {
        LogUtil.checkpoint();

        // 広告内での javascript の実行を許可.
        super.getSettings().setJavaScriptEnabled(true);

        // 広告内からポップアップ Window を開く機能を許可.
        super.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // スクロールバーをコンテンツに重ねて表示.
        super.setVerticalScrollbarOverlay(true);
    }
}
