/*
 * Connects an HttpFetchTask outcome to AdCore. A transport failure or an unparsable body clears
 * requesting and reports onAdFailedRequest. A parsed body goes to handleResponse, which handles
 * both server error codes and ads.
 */
package jp.norvenor.admax.android;

import android.util.Log;

import org.json.JSONException;

class AdRequestCallback implements ResponseCallback {
    final AdCore core;

    /**
     * コンストラクタ
     * @param core コア実装
     */
    AdRequestCallback(AdCore core) {
        this.core = core;
    }

    /**
     * 非同期リクエストの開始時に呼ばれるコールバックです.
     */
    @Override
    public void onStart() {
        LogUtil.checkpoint();
    }

    /**
     * 非同期リクエストが中止された場合に呼ばれるコールバックです.
     */
    @Override
    public void onCancel() {
        LogUtil.checkpoint();
    }

    /**
     * 非同期リクエストが失敗した場合に呼ばれるコールバックです.
     * エラーログを出力し, リスナに失敗を通知します.<br>
     * @param exception 広告リクエストで失敗した際に発生した例外
     */
    @Override
    public void onFailure(Exception exception) {
        LogUtil.checkpoint();
        Log.e(AdView.class.getName(), "APIRequestError", exception);
        // requesting is cleared so a later trigger can start another request.
        core.requesting = false;
        core.adListener.onAdFailedRequest(exception);
    }

    /**
     * 非同期リクエストが成功した場合に呼ばれるコールバックです.<br>
     * 応答を解析して広告の表示処理に渡します.
     * 解析に失敗した場合はリスナに失敗を通知します.
     *
     * @param responseBody サーバから取得した JSON 情報
     */
    @Override
    public void onSuccess(String responseBody) {
        LogUtil.checkpoint();

        try {
            // The constructor throws JSONException for malformed JSON and for any missing or
            // mistyped required key.
            AdResponse adResponse = new AdResponse(responseBody);
            core.handleResponse(adResponse);
        } catch (JSONException e) {
            Log.e(AdView.class.getName(), "APIParseError", e);
            core.requesting = false;
            core.adListener.onAdFailedRequest(e);
        }
    }
}
