// Stand-in for Meta Audience Network, an ad service that is not rebuilt here: only the members
// this project calls. Loads answer on the main looper: loaded for a non-blank placement id, an
// error for a blank one; a show gives the callbacks of a real show, in order.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    public RewardedLoadConfig buildLoadAdConfig() {
        return new RewardedLoadConfig();
    }

    @Override
    void play(RewardedVideoAdListener listener) {
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }

    /** The shared config, with the cache-failure setting that rewarded loads take (ignored here). */
    public class RewardedLoadConfig extends LoadConfig {
        public LoadConfig withFailOnCacheFailureEnabled(boolean failOnCacheFailure) {
            return this;
        }
    }
}
