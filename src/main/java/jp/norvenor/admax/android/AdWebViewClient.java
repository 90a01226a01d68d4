/*
 * Handles navigation inside the ad web view: any URL the page tries to open counts as a click. The
 * listener is told, the response's click beacon is fetched with no callback, and the URL opens in
 * another app through ACTION_VIEW. Returning true stops the ad view from loading the page itself.
 */
package jp.norvenor.admax.android;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {

    final AdCore core;
    final AdResponse response;

    AdWebViewClient(AdCore core, AdResponse response) {
        super();
        this.core = core;
        this.response = response;
    }

    @Override
    public void onPageFinished(WebView v, String url) {
        super.onPageFinished(v, url);
    }

    /**
     * 広告内で URL が開かれる際に呼ばれます.
     * クリックビーコンを送信し, URL を外部のアプリで開きます.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // onClickedAdイベントを発行する.
        core.adListener.onClickedAd();

        // クリックビーコンを送信する(結果は受け取らない).
        new HttpFetchTask(core.request.getUserAgent(), null)
            .execute(response.getClickBeacon());

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is needed because the stored context need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            core.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.logException("ActivityNotFound :: ", e);
        }
        return true;
    }
}
