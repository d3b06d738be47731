// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: only the members this
// project calls. Loads answer on the main looper: loaded for a non-blank ad unit id, failed for a
// blank one; a show gives the callbacks of a real show, in order.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
