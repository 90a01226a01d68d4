/*
 * Turns layout passes into ad requests. While AdCore is idle and not destroyed, each global layout
 * converts the container's pixel size into density-independent units, stores it on the request,
 * and calls requestAd. AdCore removes this listener after the first successful response.
 */
package jp.norvenor.admax.android;

import android.view.ViewTreeObserver;

/**
 * 広告のリクエストタイミングを補足するレイアウトリスナです.
 * View ツリーの下位に配置されたいずれかの View のレイアウトが
 * 変更された際にコールされるコールバックメソッドを実装しています.
 *
 */
class AdLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final AdCore core;

    /**
     * コンストラクタです.
     * @param core コア実装
     */
    AdLayoutListener(AdCore core) {
        this.core = core;
    }

    /**
     * グローバルレイアウトが発生した際に呼び出されるコールバックです.
     * （この時点でContainerViewの幅、高さが確定しているため、広告リクエストを投げることができます）.
     * 広告サイズを設定し, 広告リクエストを行います.
     */
    @Override
    public void onGlobalLayout() {
        LogUtil.checkpoint();
        if (!core.requesting && !core.destroyed) {
            float density = core.context.getResources().getDisplayMetrics().density;

            // 広告(HTML部分のwidth, height)を表示するため自身の横幅を設定.
            int width = (int)(core.container.getWidth() / density);
            int height = (int)(core.container.getHeight() / density);
            core.request.setHeight(height);
            core.request.setWidth(width);
            core.requestAd();
        }
    }
}
