/*
 * A listener whose six methods all do nothing; AdCore installs it when no listener is supplied, so
 * its event calls need no null check.
 */
package jp.norvenor.admax.android;

class NoOpAdListener implements AdListener {
    @Override
    public void onAdFailedRequest(Exception error) {}

    @Override
    public void onReceivedAd() {}

    @Override
    public void onClickedAd() {}

    @Override
    public void willStartAdRequest() {}

    @Override
    public void onShowDummyAd() {}

    @Override
    public void onClosedAd() {}
}
