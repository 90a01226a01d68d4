/*
 * Parses the server's JSON reply. A code of 200 means an ad, and all of ads_text, click_beacon,
 * width, height, refresh, times and fee are required; any other code needs only message. A missing
 * key or wrong type throws JSONException from the constructor, which AdRequestCallback reports as
 * a failure.
 */
package jp.norvenor.admax.android;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse {
    /** クラス名 */
    private final static String TAG = AdResponse.class.getSimpleName();

    private String adsText;
    private String clickBeacon;
    private String message;
    private int width;
    private int height;
    private int refreshSeconds;
    private int times;
    private int code;
    private boolean error;
    private boolean fee;

    /**
     * コンストラクタ
     * @param content サーバーから取得したJSON
     * @throws JSONException JSONが取り出せなかった場合
     */
    public AdResponse(String content) throws JSONException {
        LogUtil.checkpoint();
        JSONObject jsonResponse = new JSONObject(content);
        code = jsonResponse.getInt("code");
        // Only 200 counts as an ad; any other value, another 2xx code included, makes an error
        // reply.
        switch (code) {
        case 200:
            error = false;
            parseAdFields(jsonResponse);
            break;
        default:
            error = true;
            parseError(jsonResponse);
            break;
        }
    }

    /**
     * 広告のJSONロジックをパースします.
     * @param jsonResponse parseが完了する事を前提とした JSONObject
     * @throws JSONException JSONObject が正しくパースされなかった場合
     */
    private void parseAdFields(JSONObject jsonResponse) throws JSONException {
        adsText = jsonResponse.getString("ads_text");
        clickBeacon = jsonResponse.getString("click_beacon");
        width = jsonResponse.getInt("width");
        height = jsonResponse.getInt("height");
        refreshSeconds = jsonResponse.getInt("refresh");
        times = jsonResponse.getInt("times");
        fee = jsonResponse.getBoolean("fee");
    }

    /**
     * 異常ロジックのJSONパースを行います.
     * @param jsonResponse エラー応答を示す JSONObject
     * @throws JSONException JSONObject が正しくパースされなかった場合
     */
    private void parseError(JSONObject jsonResponse) throws JSONException {
        LogUtil.checkpoint();
        message = jsonResponse.getString("message");
    }

    /**
     * Advertiser から配信された指定のキャラクタセットでエンコードされた広報記述を
     * 提供します.
     * @param charset キャラクタセット
     * @return アドバタイザから配信された広告記述
     */
    public String getAdsTextInCharset(String charset) {
        String content;
        try {
            // Encodes and decodes with the same charset; for UTF-8 the text comes back unchanged,
            // and an unsupported charset name returns the raw text.
            content = new String(adsText.getBytes(charset), charset);
        } catch (UnsupportedEncodingException ignore) {
            content = adsText;
        }
        return content;
    }

    /**
     * 広告が有料か否かを返します.
     * @return 広告が有料か否か
     */
    public boolean isFee() {
        return fee;
    }

    /**
     * クリックした際のビーコン取得先URLを取得します.
     * @return ビーコン取得先URL文字列
     */
    public String getClickBeacon() {
        return clickBeacon;
    }

    /**
     * 広告の幅を取得します.
     * @return 広告の幅
     */
    public int getWidth() {
        return width;
    }

    /**
     * 広告の縦幅を取得します.
     * @return 広告の縦幅
     */
    public int getHeight() {
        return height;
    }

    /**
     * 広告の更新間隔(ミリ秒)を取得します.
     * @return 広告の更新間隔(ミリ秒)
     */
    public int getRefreshMillis() {
        // Seconds to milliseconds, e.g. a refresh of 60 gives 60000.
        return refreshSeconds * 1000;
    }

    /**
     * 広告の連続更新回数を取得します.
     * @return 広告の連続更新回数
     */
    public int getTimes() {
        return times;
    }

    /**
     * 広告からの応答がエラーを示す場合に真を返します.
     * @return エラーの場合は true
     */
    public boolean isError() {
        return error;
    }

    /**
     * レスポンスの記述を文字列として出力します.
     * @return デバッグ用に応答記述を平文で出力した文字列
     */
    public String describe() {
        // For an ad reply message is never set, so this shows "message = null".
        return String.format("code : %d / message = %s", code, message);
    }
}
