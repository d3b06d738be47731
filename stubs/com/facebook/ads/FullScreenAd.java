// Stand-in for Meta Audience Network, an ad service that is not rebuilt here: only the members
// this project calls. Loads answer on the main looper: loaded for a non-blank placement id, an
// error for a blank one; a show gives the callbacks of a real show, in order.
package com.facebook.ads;

/**
 * What the full-screen ads share: a placement to load from, its load config, and a loaded ad
 * that a show spends.
 */
public abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final String placementId;
    L listener;
    private boolean loaded;
    private boolean destroyed;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd(LoadConfig config) {
        AdError.answer(this, placementId, listener, () -> loaded = !destroyed);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    /** The ad plays, through play(), after show() returns; a shown ad is no longer loaded. */
    public void show() {
        loaded = false;
        AdError.later(() -> play(listener));
    }

    abstract void play(L listener);

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    /** Both the builder and the built config. */
    public class LoadConfig {
        public LoadConfig withAdListener(L adListener) {
            listener = adListener;
            return this;
        }

        public LoadConfig build() {
            return this;
        }
    }
}
