// Stand-in for the Millennial Media ad SDK (com.millennialmedia.android): no ads are served here.
package com.millennialmedia.android;

import android.content.Context;

public final class MMSDK {

    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    static boolean isInitialized() {
        return initialized;
    }
}
