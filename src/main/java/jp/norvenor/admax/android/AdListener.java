/*
 * Events AdCore reports to the app; NoOpAdListener stands in when no listener is given.
 */
package jp.norvenor.admax.android;

public interface AdListener {
    /** 広告の取得に失敗した場合 */
    public void onAdFailedRequest(Exception error);
    /** 広告を受信した時 */
    public void onReceivedAd();
    /** 広告がクリックされた場合 */
    public void onClickedAd();
    /** 広告の取得を開始する時 */
    public void willStartAdRequest();
    /** 自己広告だった場合 */
    public void onShowDummyAd();
    /** ビューが閉じられた時 */
    public void onClosedAd();
}
