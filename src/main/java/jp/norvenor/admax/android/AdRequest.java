/*
 * Holds everything sent with one ad request and turns it into an https URL of the form
 * /as/<adCode> with query parameters. AdCore fills it over time: constructor values, size from the
 * layout listener, user agent and tracking flags from prepareView, coordinates from onLocation,
 * the ID from onAdIdResult, and times from the timers. buildRequestUrl reads the current values on
 * each call.
 */
package jp.norvenor.admax.android;

import android.net.Uri;
import android.os.Build;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdRequest {
    /** クラス名 */
    private final static String TAG = AdRequest.class.getSimpleName();

    /** 広告コード */
    private String adCode;
    /** 広告の横サイズ */
    private Integer width;
    /** 広告の縦サイズ */
    private Integer height;
    /** ロケール */
    private String locale;
    /** 配信回数 */
    private Integer times;
    /** 緯度 */
    private Double latitude;
    /** 経度 */
    private Double longitude;
    /** 緯度経度の取得時間 */
    private Long geoTime;
    /** ユーザエージェント */
    private String userAgent;
    /** テストモードの有無 */
    private boolean test;
    /** トラッキング取得の有無 */
    private boolean tracking;
    /** 位置値の取得の有無 */
    private boolean location;
    /** アドID取得の有無 */
    private boolean aidEnabled;
    /** 取得済みのアドID */
    private String aid;
    /** 広告配信するアプリ名 */
    private String appName;
    /** ベースとなるパッケージ名称 */
    private String packageName;
    /** デバイス名 */
    private String device;

    /**
     * コンストラクタ
     * @param adCode 広告コード
     * @param tracking トラッキング取得の有無
     * @param testMode テストモードの有無
     */
    public AdRequest(String adCode, String locale, boolean tracking, boolean testMode, String packageName, String appName) {
        this.adCode = adCode;
        this.locale = locale;
        this.tracking = tracking;
        this.test = testMode;
        this.packageName = packageName;
        this.appName = appName;
        // The device model goes out as the device parameter.
        this.device = Build.MODEL;
        // Both uses start enabled; prepareView overrides them from device settings when tracking
        // is on.
        this.location = true;
        this.aidEnabled = true;
    }

    /**
     * 接続先ドメインを取得します.<br/>
     * System#setProperty で "admax.sdk.test.domain" を設定しておくと, 接続先を変更できます.
     *
     * @return 接続先ドメイン
     */
    private String getTestDomain() {
        LogUtil.checkpoint();
        // The host comes from a system property, with a built-in default when it is unset.
        return System.getProperty("admax.sdk.test.domain", "ads.example");
    }

    /**
     * リクエストに付与するパラメータマップを生成して返します.
     * 具体的には以下のパラメータが構築されます. <br>
     * <ul>
     *  <li>version / バージョン</li>
     *  <li>height / 広告の縦サイズ</li>
     *  <li>width / 広告の横サイズ</li>
     *  <li>device / デバイス</li>
     *  <li>appname / 広告対象のアプリケーション名称</li>
     *  <li>package / パッケージ名称</li>
     *  <li>locale / 選択中のロケール</li>
     *  <li>test / テストモードの有効フラグ</li>
     *  <li>times / リロード時の配信回数カウンタ</li>
     *  <li>tracking / トラッキングの有効フラグ</li>
     *  <li>aid / Advertisement ID</li>
     *  <li>location / 位置情報取得の有効フラグ</li>
     *  <li>lat / 位置情報の緯度</li>
     *  <li>lng / 位置情報の経度</li>
     *  <li>geotime / 位置情報取得時のタイムスパン</li>
     * </ul>
     * @return 生成したリクエスト用パラメータマップ
     */
    private Map buildParams() {
        LogUtil.checkpoint();
        // A plain HashMap, so the order of parameters in the URL follows hash order and not the
        // order written here.
        Map table = new HashMap();

        table.put("version", "1.0.0");
        table.put("height", String.valueOf(height));
        table.put("width", String.valueOf(width));
        table.put("device", device);
        table.put("appname", appName);
        table.put("package", packageName);
        table.put("locale", locale);

        // test is sent only when on, as "1".
        if (test) {
            table.put("test", "1");
        }

        // times is present only after onInterval sets it; onTick clears it again.
        if (times != null) {
            table.put("times", String.valueOf(times));
        }

        // With tracking off, none of tracking, aid, location or the coordinates are sent, whatever
        // their own flags say.
        if (tracking) {
            table.put("tracking", "1");

            // aid needs both the enabled flag and a stored ID.
            if (aidEnabled && aid != null) {
                table.put("aid", aid);
            }

            if (location) {
                table.put("location", "1");
                // Missing values are sent as empty strings, so with location on the keys always
                // appear, e.g. lat=&lng=&geotime= before any fix.
                table.put("lat", latitude == null ? "" : String.valueOf(latitude));
                table.put("lng", longitude == null ? "" : String.valueOf(longitude));
                table.put("geotime", geoTime == null ? "" : String.valueOf(geoTime));
            }
        }

        return table;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }

    public void setGeoTime(Long geoTime) {
        this.geoTime = geoTime;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    public boolean isTracking() {
        return tracking;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }

    public boolean isLocation() {
        return location;
    }

    public void setAidEnabled(boolean aidEnabled) {
        this.aidEnabled = aidEnabled;
    }

    /**
     * Setting times to null removes the parameter from later URLs.
     */
    public void clearTimes() {
        times = null;
    }

    public boolean isAidEnabled() {
        return aidEnabled;
    }

    /**
     * URLにリクエストパラメータを付与した文字列として出力します.
     * @return リクエストパラメータを付与したURL文字列
     */
    public String buildRequestUrl() {
        LogUtil.checkpoint();

        Map table = buildParams();
        String host = getTestDomain();
        Uri.Builder builder = new Uri.Builder();

        builder.scheme("https");
        // The host is taken as already encoded, while path escapes everything in it except '/', so
        // code abc gives /as/abc.
        builder.encodedAuthority(host);
        builder.path("/as/" + adCode);

        // appendQueryParameter encodes each key and value.
        for (Iterator it = table.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            builder.appendQueryParameter(
                    (String)entry.getKey(),
                    (String)entry.getValue());
        }

        LogUtil.logDebug("User-Agent = " + userAgent);
        LogUtil.logDebug("toRequestURL = " + builder.build().toString());

        // The URL is built a second time for the return value, with the same content as the logged
        // one.
        return builder.build().toString();
    }
}
