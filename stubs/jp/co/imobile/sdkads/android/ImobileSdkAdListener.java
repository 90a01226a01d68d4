// Stand-in for the i-mobile ad SDK (jp.co.imobile.sdkads.android): the events of one ad spot.
package jp.co.imobile.sdkads.android;

public class ImobileSdkAdListener {

    public void onAdCloseCompleted() {
    }
}
