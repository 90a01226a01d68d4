/*
 * Starts and cancels background advertising-ID lookups for one callback, holding at most one
 * AdIdTask at a time. AdCore makes one lazily, calls start before each ID-based request, and calls
 * cancel when it stops.
 */
package jp.norvenor.admax.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

/**
 * 広告IDの取得管理クラスです.
 * 取得結果はコールバック経由で通知されます.
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class AdIdLoader {
    /** クラス名 */
    private static final String TAG = AdIdLoader.class.getSimpleName();

    /** 親コンテキスト */
    private Context context;

    /** リスナ */
    private AdIdCallback callback;

    private AdIdTask task;

    /**
     * インスタンスを生成します.
     * @param context 親コンテキスト
     * @param callback 広告ID受信コールバック
     */
    public AdIdLoader(Context context, AdIdCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 非同期処理を行います.
     */
    public void start() {
        // The old task is cancelled first; since AdIdTask checks isCancelled before delivering, a
        // result from an earlier start never reaches the callback.
        if (task != null) {
            task.cancel(true);
            task = null;
        }

        task = new AdIdTask(this, context, callback);
        task.execute();
    }

    /**
     * 非同期タスクを停止します.
     */
    public void cancel() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }
}
