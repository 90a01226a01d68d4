/*
 * The public view that apps put in layouts or create in code. Each constructor builds one AdCore
 * with the view's edit-mode state, and the view forwards its window lifecycle to it: attach runs
 * prepareView, detach runs release, and visibility changes run stop or onWindowShown. The setters
 * pass straight through to the core.
 */
package jp.norvenor.admax.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 広告を表示する View です.
 * 広告イベントは AdListener 経由で通知されます.
 * 自己広告(ダミー広告)の場合は, onShowDummyAd がコールされます.
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class AdView extends RelativeLayout {
    /** 広告のコア実装 */
    private AdCore core;
    /** ウィンドウが表示されているか否か */
    private boolean windowVisible = false;

    public AdView(Context context, String adCode) {
        super(context);
        LogUtil.checkpoint();
        // Defaults are tracking on and test mode off.
        initWithCode(context, adCode, true, false);
    }

    public AdView(Context context, String adCode, boolean isTracking) {
        super(context);
        LogUtil.checkpoint();
        initWithCode(context, adCode, isTracking, false);
    }

    public AdView(Context context, String adCode, boolean isTracking, boolean testMode) {
        super(context);
        LogUtil.checkpoint();
        initWithCode(context, adCode, isTracking, testMode);
    }

    public AdView(Context context, String adCode, boolean isTracking, boolean testMode, AdListener listener) {
        super(context);
        LogUtil.checkpoint();
        initWithListener(context, adCode, isTracking, testMode, listener);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
        LogUtil.checkpoint();
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        LogUtil.checkpoint();
        // The XML path reads ad_code, use_tracking and test_mode from the attributes.
        core = new AdCore(this, context, isInEditMode(), attrs);
    }

    private void initWithCode(Context context, String adCode, boolean isTracking, boolean testMode) {
        LogUtil.checkpoint();
        core = new AdCore(this, context, isInEditMode(), adCode, isTracking, testMode);
    }

    private void initWithListener(Context context, String adCode, boolean isTracking, boolean testMode, AdListener listener) {
        core = new AdCore(this, context, isInEditMode(), adCode, isTracking, testMode, listener);
    }

    /**
     * Each attach runs prepareView, which reads tracking settings and fetches the user agent
     * before any request is sent.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.checkpoint();
        core.prepareView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.checkpoint();
        // Each detach releases the core, which drops the container and reports onClosedAd.
        core.release();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        LogUtil.checkpoint();

        // windowVisible remembers the last state, so stop and onWindowShown run only on real
        // changes: INVISIBLE followed by GONE gives one stop. It starts false, so the first
        // VISIBLE calls onWindowShown, which does nothing unless a stop set destroyed earlier.
        if (windowVisible) {
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                windowVisible = false;
                core.stop();
            }
        } else {
            if (visibility == View.VISIBLE) {
                windowVisible = true;
                core.onWindowShown();
            }
        }
    }

    /**
     * リスナの設定をします. 広告イベントごとに AdListener が実装している
     * メソッドが呼び出されます.
     * @param listener a-max からのイベントを受け取った際に使用されるリスナ
     */
    public void setAdListener(AdListener listener) {
        LogUtil.checkpoint();
        core.setAdListener(listener);
    }

    /**
     * テストモードを設定します.
     * @param testMode テストモード
     */
    public void setTestMode(boolean testMode) {
        LogUtil.checkpoint();
        core.setTestMode(testMode);
    }

    /**
     * トラッキング取得を設定します. 設定が出来るのは AdView の生成後とします.
     * @param isTracking トラッキング取得の有無
     */
    public void setTracking(boolean isTracking) {
        LogUtil.checkpoint();
        core.setTracking(isTracking);
    }
}
