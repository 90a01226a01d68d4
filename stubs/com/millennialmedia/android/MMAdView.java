// Stand-in for the Millennial Media ad SDK (com.millennialmedia.android): a banner placement that
// shows a plain placeholder once an ad is asked for.
package com.millennialmedia.android;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MMAdView extends TextView implements MMAd {

    private MMRequest request;

    public MMAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setMMRequest(MMRequest request) {
        this.request = request;
    }

    public void getAd() {
        if (MMSDK.isInitialized() && request != null) {
            setBackgroundColor(Color.rgb(0x33, 0x33, 0x66));
            setTextColor(Color.WHITE);
            setText("AD");
        }
    }
}
