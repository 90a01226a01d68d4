/*
 * Carries an AdIdInfo from AdIdTask back to its requester, here AdCore.
 */
package jp.norvenor.admax.android;

/**
 * AdIdLoader クラスの取得結果用
 */
public interface AdIdCallback {
    void onAdIdResult(AdIdInfo info);
}
