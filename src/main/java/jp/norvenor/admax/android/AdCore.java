/*
 * Runs the ad lifecycle behind an AdView. It builds an AdRequest from the host app's context, puts
 * a RelativeLayout container inside the view, and waits for a global layout pass to fix the size
 * before the first request. requestAd checks the busy and destroyed flags and the on-screen
 * position, then either fetches the advertising ID first (its result arrives in onAdIdResult) or
 * starts an HttpFetchTask at once, and AdRequestCallback passes the parsed reply to
 * handleResponse. handleResponse renders the HTML into one tagged AdWebView and sets a Timer for
 * the next refresh, while failed visibility or network checks set a fixed-delay retry that ends in
 * onTick. The requesting and destroyed flags are shared with the layout listener and the request
 * callback and gate every call into requestAd; stop and release cancel timers and tasks, and
 * onWindowShown restarts after a stop.
 */
package jp.norvenor.admax.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;

/**
 * 広告のコアな実装作業がまとめられたクラス.
 * 実質的なAdViewのロジック部がこのクラスで行われている.
 *
 */
public class AdCore implements AdIdCallback, LocationCallback,
        TickCallback, IntervalCallback {

    /** リクエスト作業中か否か */
    boolean requesting = false;
    /** 親コンテキスト */
    Context context;
    /** エディットモードか否か */
    private boolean editMode;
    /** 広告コンテナ */
    RelativeLayout container;
    /** 破棄されたか否か */
    boolean destroyed = false;
    /** 広告イベントリスナ */
    AdListener adListener;
    /** リクエストクラス */
    AdRequest request;
    /** リトライの待機時間 */
    private int retryDelayMs = 3000;
    /** リクエストタイマ */
    private Timer refreshTimer;
    /** リクエスト用タスク */
    private HttpFetchTask requestTask;
    /** 広告コアの親 View */
    private AdView adView;
    /** 広告を含む View のレイアウトリスナ */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /** 広告ID取得器 */
    private AdIdLoader idLoader;

    /**
     * コンストラクタ for layout.xml
     * @param context コンテキスト
     * @param editMode エディットモードか否か
     * @param attrs ステート
     */
    public AdCore(AdView view, Context context, boolean editMode, AttributeSet attrs) {
        // Reads the settings from XML attributes with no namespace: use_tracking defaults to true
        // and test_mode to false, and a null listener is passed on so the full constructor
        // installs a no-op one. An absent ad_code gives null, which setupContainer reports as a
        // failed request.
        this(
                view,
                context,
                editMode,
                attrs.getAttributeValue(null, "ad_code"),
                attrs.getAttributeBooleanValue(null, "use_tracking", true),
                attrs.getAttributeBooleanValue(null, "test_mode", false),
                null);
        LogUtil.checkpoint();
    }

    /**
     * コンストラクタ for RelativeLayout#addView
     * @param context コンテキスト
     * @param editMode エディットモードか否か
     * @param adCode 広告コード
     * @param tracking トラッキング取得有無
     * @param testMode テストモードか否か
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    public AdCore(
            AdView view,
            Context context,
            boolean editMode,
            String adCode,
            boolean tracking,
            boolean testMode) {

        // A null listener is passed so the full constructor substitutes NoOpAdListener.
        this(view, context, editMode, adCode, tracking, testMode, null);
        LogUtil.checkpoint();
    }

    /**
     * コンストラクタ for RelativeLayout#addView
     * @param context コンテキスト
     * @param editMode エディットモードか否か
     * @param adCode 広告コード
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    public AdCore(
            AdView view,
            Context context,
            boolean editMode,
            String adCode,
            boolean tracking,
            boolean testMode,
            AdListener listener) {
        LogUtil.checkpoint();

        this.adView = view;
        this.context = context;
        this.editMode = editMode;
        // A null listener is replaced by a no-op one, so the rest of the class can call adListener
        // directly without a null check.
        this.adListener =
                listener == null ?
                    new NoOpAdListener() :
                    listener;

        // In edit mode the package manager is not queried, so both the app name and the package
        // name stay null in the request.
        String appName =
                editMode ?
                        null:
                        (String) context.getPackageManager().getApplicationLabel(
                                context.getApplicationInfo());

        String packageName =
                editMode ?
                        null:
                        context.getPackageName();

        // The locale text, e.g. "ja_JP", becomes the request's locale parameter.
        String locale =
                context.getResources().getConfiguration().locale.toString();

        // AdRequest starts with location and advertising-ID use switched on; prepareView replaces
        // both flags from device settings when tracking is on.
        this.request =
                new AdRequest(
                        adCode,
                        locale,
                        tracking,
                        testMode,
                        packageName,
                        appName);
        // The container must exist before prepareView runs, because edit mode adds its mock label
        // to it.
        setupContainer();
    }

    /**
     * 次のリクエストスケジュールを行います.
     * @param times 既に行った配信回数
     * @param delayMillis 配信を行う間隔時間(ms)
     */
    private void scheduleRefresh(int times, int delayMillis) {
        LogUtil.checkpoint();
        // refreshTimer is shared with scheduleRetry, so cancelling it here replaces any pending
        // retry or refresh and leaves one timer at most.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        refreshTimer = new Timer();
        // The task is built with the server's times value and calls back into this object;
        // onInterval copies its times argument into the next request.
        IntervalTask task = new IntervalTask(times);
        task.setCallback(this);
        // Fires once after the delay; a refresh of 30 in the JSON gives 30000 ms here.
        refreshTimer.schedule(task, delayMillis);
    }

    /**
     * レイアウトリスナの解除を行います.
     * APIバージョンによる解除メソッドの差異をカバーします.
     * @param impl 対象の ViewTreeObserver
     * @param listener 解除するレイアウトリスナ
     */
    @SuppressLint("NewApi")
    private static void removeLayoutListener(
            ViewTreeObserver impl, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // A null observer is ignored; before Jelly Bean only removeGlobalOnLayoutListener exists,
        // and later versions use the renamed method.
        if (impl != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                impl.removeGlobalOnLayoutListener(listener);
            } else {
                impl.removeOnGlobalLayoutListener(listener);
            }
        }
    }

    /**
     * サーバ応答を処理して View に広告を描画します.
     * @param response 応答クラス
     */
    void handleResponse(final AdResponse response) {
        // An error reply (any code other than 200) clears requesting so a later trigger can
        // request again, and it is reported without scheduling a refresh or a retry.
        if (response.isError()) {
            LogUtil.logError(response.describe());
            requesting = false;
            Log.e(AdView.class.getName(), "APIResponseError",
                    new Exception(response.describe()));
            adListener.onAdFailedRequest(new Exception(response.describe()));

        } else {
            AdWebView web;
            // A non-fee ad is reported as a dummy ad before it is rendered.
            if (!response.isFee()) {
                adListener.onShowDummyAd();
            }

            // The first success creates the web view; later successes find it again by tag 1, so
            // the layout size from the first response stays in effect.
            if (container.getChildCount() > 0) {
                web = (AdWebView)container.findViewWithTag(1);

            } else {
                // ------------------------------------------------------------------
                // ビュー作成.
                // ------------------------------------------------------------------
                web = new AdWebView(context);
                // Tag 1 is the key findViewWithTag uses above to find this view on later
                // responses.
                web.setTag(1);
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(
                                AdUtils.toPixels(context, response.getWidth()),
                                AdUtils.toPixels(context, response.getHeight()));
                // The ad is centred horizontally and pinned to the bottom of the container.
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                container.addView(web, layoutParams);
            }

            // ------------------------------------------------------------------
            // コンテンツ表示.
            // ------------------------------------------------------------------
            // UTF-8固定.
            web.getSettings().setDefaultTextEncodingName("UTF-8");
            // A new client is set for each response, so clicks send the click beacon of the ad now
            // shown.
            web.setWebViewClient(new AdWebViewClient(this, response));

            // XML宣言の後、広報素材を展開
            // webに設定されている文字コードでエンコード処理をする
            String charset = web.getSettings().getDefaultTextEncodingName();

            // The HTML is prefixed with an XML declaration naming the same charset set on the
            // settings, and it is loaded against a fixed base URL, which relative references in
            // the ad resolve against.
            web.loadDataWithBaseURL(
                    "http://ads.example",
                    AdUtils.xmlDeclaration(charset) + response.getAdsTextInCharset(charset),
                    "text/html",
                    charset,
                    "");
            LogUtil.logDebug(response.getAdsTextInCharset(charset));

            // Each success schedules the next refresh and replaces any pending retry;
            // getRefreshMillis turns the server's seconds into milliseconds.
            scheduleRefresh(response.getTimes(), response.getRefreshMillis());

            // ------------------------------------------------------------------
            // 初期時のイベント発行及びリスナの解除.
            // ------------------------------------------------------------------
            if (layoutListener != null) {
                // After the first success the layout listener is removed, so later layout passes
                // no longer start requests; from then on requests come from onInterval, onTick and
                // onWindowShown.
                removeLayoutListener(
                        container.getViewTreeObserver(),
                        layoutListener);
            }

            // The log line records whether advertising-ID use and location were on for this
            // request.
            StringBuilder builder = new StringBuilder();
            builder.append("ads request. ");
            builder.append("optional advertising id - ").append(request.isAidEnabled() ? "on" : "off");
            builder.append(" , location - ").append(request.isLocation() ? "on" : "off");
            Log.i(AdView.class.getName(), builder.toString());
            adListener.onReceivedAd();
            // requesting is cleared only after onReceivedAd has been called.
            requesting = false;
        }
    }

    /**
     * コンテナ View のセットアップを行います.
     * 正しい adCode が指定されていない場合には Exception を示す
     * onAdFailedRequest を発行し, エラーログを出力します.
     */
    private void setupContainer() {
        LogUtil.checkpoint();

        // The container is always created, but it is attached and given the layout listener only
        // when an ad code exists; without one, no layout pass ever starts a request.
        container = new RelativeLayout(context);
        if (request.getAdCode() == null) {
            Log.e(AdView.class.getName(), "Don't set adCode ...");
            adListener.onAdFailedRequest(new Exception("Don't set adCode.."));
        } else {
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);

            // OnGlobalLayoutListenerとは.
            // Viewツリーがレイアウトを確立した直後にコールされるリスナであり,
            // レイアウト再構築時にもコールされることから, HTMLでいう onload に近い性質を示す.
            layoutListener = new AdLayoutListener(this);
            // The listener runs after each layout pass, when the container has a real size;
            // AdLayoutListener reads that size and calls requestAd.
            container.getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener);
            // The container fills the whole AdView.
            adView.addView(container, layoutParams);
        }
    }

    /**
     * 広告のリロード作業を行います.<br>
     * 広告読み込み状況とコンテナ View の可視状態に依存します.<br>
     *
     * 広告読み込み :<br>
     * 読み込み中フラグがON の場合は何も行いません.<br>
     *
     * コンテナ View の可視状態 :<br>
     * コンテナ View の可視状態に不満がある場合, 設定インターバル後にリクエストが発行されます.<br>
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    final void requestAd() {
        LogUtil.checkpoint();

        // While a request is in flight or after a stop, the call is dropped.
        if (requesting || destroyed) {
            // 何もしない.
        } else if (!isContainerVisible()) {
            // When off screen, the request is retried after retryDelayMs (3000 ms) through onTick,
            // which also clears the times count.
            scheduleRetry();
        } else {
            // リクエストの開始をリスナに通達.
            requesting = true;
            adListener.willStartAdRequest();

            // リクエストの開始をロギング.
            Log.i(AdView.class.getName(), "start ad request.");
            try {
                // ネットワークを利用できない場合.
                if (!AdUtils.isNetworkAvailable(context)) {
                    // requesting is cleared before the failure is reported, so the retry set next
                    // is not dropped as busy.
                    requesting = false;
                    adListener.onAdFailedRequest(new Exception("Do not network connecting..."));
                    scheduleRetry();
                } else {
                    // Any earlier task is cancelled before a new one is made, so at most one fetch
                    // is held.
                    if (requestTask != null) {
                        requestTask.cancel(true);
                        requestTask = null;
                    }
                    requestTask = createRequestTask();

                    // トラッキングの設定が有効かつ,
                    // 広告IDの利用が有効な場合のみ, AdIdを取得.
                    if (request.isTracking() && request.isAidEnabled()) {
                        getIdLoader().start();
                    } else {
                        requestTask.execute(request.buildRequestUrl());
                    }
                }
            } catch (SecurityException e) {
                // A SecurityException raised by these calls clears requesting and is reported, and
                // no retry is scheduled.
                Log.e(AdView.class.getName(), "SecurityException", e);
                requesting = false;
                adListener.onAdFailedRequest(e);
            }
        }
    }

    /**
     * リクエストタスクを生成して返します.
     * @return 生成したリクエストタスク
     */
    private HttpFetchTask createRequestTask() {
        LogUtil.checkpoint();
        return new HttpFetchTask(request.getUserAgent(), new AdRequestCallback(this));
    }

    /**
     * 画面の消失に合わせて, リクエストタスクを停止し, View の破棄に備えます.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void destroy() {
        LogUtil.checkpoint();
        // The guard makes the flag, timer and task part run once per stop; the location and
        // ID-loader cleanup below runs on every call.
        if (!destroyed) {
            destroyed = true;
            requesting = false;
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
            if (requestTask != null) {
                requestTask.cancel(true);
                requestTask = null;
            }
        }

        // The location listener is removed only when location is enabled, which matches where it
        // is added.
        if (request.isLocation()) {
            LocationTracker.getInstance().removeListener(this);
        }

        // The loader is dropped, so the next request that needs an ID builds a new one through
        // getIdLoader.
        if (request.isAidEnabled() && idLoader != null) {
            idLoader.cancel();
            idLoader = null;
        }
    }

    /**
     * 待機時間後にリクエストを再試行するようスケジュールします.
     */
    private void scheduleRetry() {
        LogUtil.checkpoint();
        // Cancelling the shared timer makes a retry replace any pending refresh.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        refreshTimer = new Timer();
        TickTask task = new TickTask();
        task.setCallback(this);
        refreshTimer.schedule(task, retryDelayMs);
    }

    /**
     * 広告IDローダーを取得します.
     * @return 広告ID取得クラス
     */
    private AdIdLoader getIdLoader() {
        // The loader is created lazily and reused until destroy clears it.
        if (idLoader == null) {
            idLoader = new AdIdLoader(context, this);
        }
        return idLoader;
    }

    /**
     * 提供用 View の可視状態を計測します.
     * @return アドバタイズが容認可能な可視状態の場合は真
     */
    private boolean isContainerVisible() {
        LogUtil.checkpoint();
        boolean visible = false;
        // A null container, as after release, counts as not visible.
        if (container != null) {
            int[] adsLoc = new int[2];

            // Gets the container's top-left corner in screen coordinates.
            container.getLocationOnScreen(adsLoc);
            Point size = new Point();

            // ---------------------------------------------------------
            // ウィンドウアクセス.
            // ---------------------------------------------------------
            Display display =
                    ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();

            int windowWidth, windowHeight;
            // Display.getSize exists from API 13; older versions use getWidth and getHeight.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                display.getSize(size);
                windowWidth = size.x;
                windowHeight = size.y;

            } else {
                windowWidth = display.getWidth();
                windowHeight = display.getHeight();
            }

            // ---------------------------------------------------------
            // 提供 View の座標.
            // ---------------------------------------------------------
            int adsViewX = adsLoc[0];
            int adsViewY = adsLoc[1];

            LogUtil.logDebug(
                    "windowWidth : " + windowWidth + " / " +
                    "windowHeight : " + windowHeight);
            LogUtil.logDebug(
                    "adsViewX : " + adsViewX + " / " +
                    "adsViewY : " + adsViewY);

            // Only the top-left corner is tested: on a 1080x1920 screen a container at (0, 1800)
            // counts as visible though most of it is below the edge, while one at (0, -10) does
            // not.
            visible =
                    adsViewX >= 0 &&
                    adsViewX < windowWidth &&
                    adsViewY >= 0 &&
                    adsViewY < windowHeight;
        }
        return visible;
    }

    /**
     * View Tree に組み込まれた際に呼ばれるコールバックです.
     * エディットモードの場合はモック表示を行います.
     * それ以外の場合, トラッキングが有効であれば広告ID・位置情報の利用可否を設定し,
     * 位置情報の取得を開始します. さらにユーザエージェントを取得します.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void prepareView() {
        LogUtil.checkpoint();
        // Edit mode shows a grey container with a text label and sets up nothing for requests.
        if (editMode) {
            LogUtil.checkpoint();
            TextView mock = new TextView(context);
            mock.setText("jp.norvenor.admax.android");
            RelativeLayout.LayoutParams relLayout =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            relLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            relLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            container.setBackgroundColor(Color.GRAY);
            container.addView(mock, relLayout);

        } else {
            // With tracking on, both flags are replaced by device state; with tracking off they
            // stay as they are, and buildParams sends neither.
            if (request.isTracking()) {
                // 広告ID・位置情報の利用可否を設定.
                request.setAidEnabled(AdUtils.isAdvertisingIdEnabled(context));
                request.setLocation(AdUtils.isLocationEnabled(context));

                // ロケーション利用クライアントへの登録.
                // 広告の配信を行う前にクライアントを通して利用可能な位置情報の取得を試みる.
                if (request.isLocation()) {
                    // Registering before start lets location fixes reach onLocation, which stores
                    // them for the next built URL.
                    LocationTracker.getInstance().addListener(this);
                    LocationTracker.getInstance().start(context);
                }
            }

            // ユーザエージェント取得用.
            AdWebView wv = new AdWebView(context);
            request.setUserAgent(wv.getSettings().getUserAgentString());
        }
    }

    /**
     * 一定時間毎に実行されるイベントに呼ばれるコールバックです.<br>
     * @param times 既に行った配信回数
     */
    @Override
    public void onInterval(int times) {
        LogUtil.checkpoint();
        // A refresh that fires after a stop or during a fetch is dropped, and the count is lost.
        if (!destroyed && !requesting) {
            request.setTimes(times);
            requestAd();
        }
    }

    /**
     * 位置情報を取得した際に呼ばれるコールバックです.
     * @param location 取得した位置情報
     */
    @Override
    public void onLocation(Location location) {
        LogUtil.checkpoint();

        // The coordinates and fix time are stored on the request and go out with the next built
        // URL, but only while tracking and location are both on.
        request.setLatitude(LocationTracker.latitudeOf(location));
        request.setLongitude(LocationTracker.longitudeOf(location));
        request.setGeoTime(LocationTracker.timeOf(location));
    }

    /**
     * リスナの登録を行います.
     * @param listener 設定するリスナ
     */
    public void setAdListener(AdListener listener) {
        LogUtil.checkpoint();
        // The listener is replaced exactly as given, with no no-op substitution.
        adListener = listener;
    }

    /**
     * 広告ID取得結果のコールバックです.<br>
     * 成功し, 広告トラッキングが制限されていない場合は, リクエストに広告IDを含めます.<br>
     * 失敗した場合は, エラーをログ出力して広告IDの利用を無効にします.<br>
     * いずれの場合もリクエストは実行されます.
     *
     * @param info 広告ID取得結果
     */
    @Override
    public void onAdIdResult(AdIdInfo info) {
        // On error, advertising-ID use is switched off, so buildParams omits aid and requestAd
        // skips the loader until prepareView sets the flag again.
        if (info.hasError()) {
            LogUtil.logError(info.getError());
            request.setAidEnabled(false);
        } else if (!info.isLimitAdTracking()) {
            // When the user limits ad tracking, the new ID is not stored.
            request.setAid(info.getId());
        }
        // Runs the task that requestAd created before it started the loader.
        requestTask.execute(request.buildRequestUrl());
    }

    /**
     * トラッキング取得を設定します. 設定が出来るのは AdView の生成後とします.
     * @param isTracking トラッキング取得の有無
     */
    public void setTracking(boolean isTracking) {
        LogUtil.checkpoint();
        request.setTracking(isTracking);
    }

    /**
     * View の破棄時に利用されるメソッドです.
     * 破棄に伴い, 広告コンテナの破棄, リクエストタスクの破棄, アドリスナへの通知を行います.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void release() {
        LogUtil.checkpoint();
        // destroy stops timers, the task, location updates and the ID loader; after that the
        // container is detached and references are dropped.
        destroy();
        adView.removeView(container);
        container = null;
        adView = null;
        requesting = false;
        destroyed = true;

        if (requestTask != null) {
            requestTask.cancel(true);
            requestTask = null;
        }
        // onClosedAd is reported on each release.
        adListener.onClosedAd();
    }

    /**
     * テストモードを設定します.
     * @param testMode テストモード
     */
    public void setTestMode(boolean testMode) {
        LogUtil.checkpoint();
        request.setTest(testMode);
    }

    /**
     * View が表示された際に呼び出されるコールバックです.
     */
    public void onWindowShown() {
        LogUtil.checkpoint();
        // Restarts only after a stop has set destroyed, and never in edit mode; the first VISIBLE
        // does nothing here, because the first request comes from the layout listener.
        if (!requesting && destroyed && !editMode) {
            destroyed = false;

            // Location is registered again because destroy removed the listener.
            if (request.isLocation()) {
                LocationTracker.getInstance().addListener(this);
                LocationTracker.getInstance().start(context);
            }

            requestAd();
        }
    }

    /**
     * 画面が消失した際に呼び出されるメソッドです.
     */
    public void stop() {
        LogUtil.checkpoint();
        // Stopping leaves the container and views in place, so onWindowShown can resume.
        destroy();
    }

    /**
     * リトライ用のイベントであり, タイムアウトの時に呼ばれるコールバックです.
     */
    @Override
    public void onTick() {
        LogUtil.checkpoint();
        // A retry clears times, so the retried request sends no times parameter.
        if (!destroyed && !requesting) {
            request.clearTimes();
            requestAd();
        }
    }
}
