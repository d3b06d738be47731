// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: only the members this
// project calls. Loads answer on the main looper: loaded for a non-blank ad unit id, failed for a
// blank one; a show gives the callbacks of a real show, in order.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
