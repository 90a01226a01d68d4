// Stand-in for the Millennial Media ad SDK (com.millennialmedia.android): a full-screen ad, shown
// here as a plain dialog that the user closes.
package com.millennialmedia.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MMInterstitial implements MMAd {

    private final Context context;
    private MMRequest request;
    private String apid;
    private RequestListener listener;
    private boolean fetched;

    public MMInterstitial(Context context) {
        this.context = context;
    }

    public void setMMRequest(MMRequest request) {
        this.request = request;
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /**
     * This stub completes at once without any network request, unlike the real SDK, which fetches
     * an ad from its server before calling requestCompleted.
     */
    public void fetch() {
        if (request == null || apid == null) {
            listener.requestFailed(this, new MMException("no request or apid"));
            return;
        }
        fetched = true;
        listener.requestCompleted(this);
    }

    public boolean display() {
        if (!fetched) {
            return false;
        }
        fetched = false;
        new AlertDialog.Builder(context)
                .setMessage("AD")
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        listener.MMAdOverlayClosed(MMInterstitial.this);
                    }
                })
                .show();
        listener.MMAdOverlayLaunched(this);
        return true;
    }
}
