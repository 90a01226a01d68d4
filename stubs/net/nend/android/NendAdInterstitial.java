// Stand-in for the nend ad SDK (net.nend.android): a loaded interstitial, shown here as a plain
// dialog that the user closes.
package net.nend.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public final class NendAdInterstitial {

    private static boolean loaded;

    public static void loadAd(Context context, String apiKey, int spotId) {
        loaded = true;
    }

    public static void showAd(Activity activity) {
        if (loaded) {
            new AlertDialog.Builder(activity)
                    .setMessage("AD")
                    .setPositiveButton("Close", null)
                    .show();
        }
    }
}
