// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: only the members this
// project calls. Loads answer on the main looper: loaded for a non-blank ad unit id, failed for a
// blank one; a show gives the callbacks of a real show, in order.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * A banner: a load gives onAdLoaded and then onAdImpression; a click on the view reports onAdClicked.
 */
public class AdView extends View {
    private AdListener adListener = new AdListener() {
    };
    private String adUnitId;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest adRequest) {
        LoadAdError.answer(adUnitId, () -> {
            if (!destroyed) {
                adListener.onAdLoaded();
                adListener.onAdImpression();
            }
        }, error -> adListener.onAdFailedToLoad(error));
    }

    public void destroy() {
        destroyed = true;
        Log.d("AdView", "destroyed");
    }

    @Override
    public boolean performClick() {
        super.performClick();
        adListener.onAdClicked();
        return true;
    }
}
