// Stand-in for the i-mobile ad SDK (jp.co.imobile.sdkads.android): full-screen ad spots, each ad
// shown here as a plain dialog that the user closes.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one spot per spot ID in a static map; a started spot shows a plain "AD" dialog that calls
 * its listener on close, ignoring the publisher and media IDs.
 */
public final class ImobileSdkAd {

    private static final class Spot {
        ImobileSdkAdListener listener = new ImobileSdkAdListener();
        boolean started;
    }

    private static final Map<String, Spot> spots = new HashMap<String, Spot>();

    public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId,
            String spotId) {
        spots.put(spotId, new Spot());
    }

    public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
        Spot spot = spots.get(spotId);
        if (spot != null) {
            spot.listener = listener;
        }
    }

    public static void start(String spotId) {
        Spot spot = spots.get(spotId);
        if (spot != null) {
            spot.started = true;
        }
    }

    public static void showAd(Activity activity, String spotId) {
        final Spot spot = spots.get(spotId);
        if (spot == null || !spot.started) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("AD")
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        spot.listener.onAdCloseCompleted();
                    }
                })
                .show();
    }

    public static void activityDestory() {
        spots.clear();
    }
}
