/*
 * Looks up the advertising ID through Google Play Services' AdvertisingIdClient on a background
 * thread and hands the result to the callback on the main thread. Exceptions and a missing Play
 * Services library both become an AdIdInfo with hasError set, so the callback hears about failure
 * as well as success unless the task was cancelled.
 */
package jp.norvenor.admax.android;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * 広告IDを取得して返す非同期タスクです.
 *
 */
class AdIdTask extends AsyncTask<Void, Void, AdIdInfo> {

    /** タスク所有オブジェクト */
    final AdIdLoader owner;
    /** コンテキスト */
    Context context;
    /** リスナ */
    AdIdCallback callback;

    public AdIdTask(AdIdLoader owner, Context context, AdIdCallback callback) {
        super();
        this.owner = owner;
        this.context = context;
        this.callback = callback;
    }

    protected AdIdInfo fetchAdId(Void... params) {
        AdIdInfo info = new AdIdInfo();
        info.setHasError(false);
        try {
            // This is a blocking call, which is why it runs from doInBackground and not on the
            // main thread.
            AdvertisingIdClient.Info rawInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            info.setId(rawInfo.getId());
            info.setLimitAdTracking(rawInfo.isLimitAdTrackingEnabled());
        } catch (Exception e) {
            info.setHasError(true);
            info.setError(e.getLocalizedMessage());
        } catch (NoClassDefFoundError e) {
            // Google Play Services のクラスが見つからない場合.
            info.setHasError(true);
            info.setError(e.getLocalizedMessage());
        }
        return info;
    }

    protected void deliverResult(AdIdInfo info) {
        LogUtil.checkpoint();
        // A cancelled task delivers nothing, so AdIdLoader.cancel keeps a stale result away from
        // AdCore.
        if (!isCancelled()) {
            if (callback != null) {
                callback.onAdIdResult(info);
            }
        }
    }

    @Override
    protected AdIdInfo doInBackground(Void... params) {
        return fetchAdId(params);
    }

    @Override
    protected void onPostExecute(AdIdInfo info) {
        deliverResult(info);
    }
}
