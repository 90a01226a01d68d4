// Stand-in for the Millennial Media ad SDK (com.millennialmedia.android): ad events.
package com.millennialmedia.android;

public interface RequestListener {

    void requestFailed(MMAd ad, MMException exception);

    void requestCompleted(MMAd ad);

    void onSingleTap(MMAd ad);

    void MMAdRequestIsCaching(MMAd ad);

    void MMAdOverlayLaunched(MMAd ad);

    void MMAdOverlayClosed(MMAd ad);
}
