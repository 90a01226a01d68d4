/*
 * A plain holder for one advertising-ID lookup: the ID, the limit-ad-tracking flag, and an error
 * flag with its message. AdIdTask fills it, and AdCore checks hasError first and stores the ID
 * only when tracking is not limited.
 */
package jp.norvenor.admax.android;

public class AdIdInfo {

    /** ID */
    private String id;
    /** 広告トラッキング制限の有効フラグ */
    private boolean limitAdTracking;
    /** エラーが発生したか否か */
    private boolean hasError;
    /** エラーコンテンツ */
    private String error;

    public void setId(String id) {
        this.id = id;
    }

    public void setLimitAdTracking(boolean limitAdTracking) {
        this.limitAdTracking = limitAdTracking;
    }

    public boolean isLimitAdTracking() {
        return limitAdTracking;
    }

    public String getId() {
        return id;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public String getError() {
        return error;
    }

    public boolean hasError() {
        return hasError;
    }
}
