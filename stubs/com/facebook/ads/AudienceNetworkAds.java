// Stand-in for Meta Audience Network, an ad service that is not rebuilt here: only the members
// this project calls. Loads answer on the main looper: loaded for a non-blank placement id, an
// error for a blank one; a show gives the callbacks of a real show, in order.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static final class InitResult {
        public String getMessage() {
            return "Audience Network initialized";
        }
    }

    public static final class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            if (listener != null) {
                AdError.later(() -> listener.onInitialized(new InitResult()));
            }
        }
    }
}
