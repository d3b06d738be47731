// Stand-in for Meta Audience Network, an ad service that is not rebuilt here: only the members
// this project calls. Loads answer on the main looper: loaded for a non-blank placement id, an
// error for a blank one; a show gives the callbacks of a real show, in order.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * A banner: a load gives onAdLoaded and then onLoggingImpression; a click on the view reports
 * onAdClicked.
 */
public class AdView extends View implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd(LoadConfig config) {
        // The impression is posted on load, so it follows onAdLoaded.
        AdError.answer(this, placementId, listener, () -> AdError.later(() -> {
            if (!destroyed) {
                listener.onLoggingImpression(this);
            }
        }));
    }

    public void destroy() {
        destroyed = true;
        Log.d("AdView", "destroyed");
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (listener != null) {
            listener.onAdClicked(this);
        }
        return true;
    }

    /** Both the builder and the built config. */
    public class LoadConfig {
        public LoadConfig withAdListener(AdListener adListener) {
            listener = adListener;
            return this;
        }

        public LoadConfig build() {
            return this;
        }
    }
}
