package jp.norvenor.admax.android;

/**
 * HTTPリクエスト結果の通知用コールバックです.
 * HttpFetchTask の終了時にコールされるコールバックを提供します.
 *
 */
public interface ResponseCallback {

    /**
     * リクエストの開始時にコールされるコールバックです.
     */
    void onStart();

    /**
     * リクエストが成功した場合にコールされるコールバックです.
     * @param response レスポンス
     */
    void onSuccess(String response);

    /**
     * リクエストの失敗時にコールされるコールバックです.
     * @param e 例外
     */
    void onFailure(Exception e);

    /**
     * リクエストが中止された場合にコールされるコールバックです.
     */
    void onCancel();
}
