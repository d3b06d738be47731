// Stand-in for Meta Audience Network, an ad service that is not rebuilt here: only the members
// this project calls. Loads answer on the main looper: loaded for a non-blank placement id, an
// error for a blank one; a show gives the callbacks of a real show, in order.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** Answers a load on the main looper: loaded, or an error to the listener for a blank id. */
    static void answer(Ad ad, String placementId, AdListener listener, Runnable loaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.trim().isEmpty()) {
                listener.onError(ad, new AdError(1002, "Invalid placement id: blank"));
            } else {
                loaded.run();
                listener.onAdLoaded(ad);
            }
        });
    }

    /** Runs on the main looper after the show() call returns, as a real show does. */
    static void later(Runnable show) {
        new Handler(Looper.getMainLooper()).post(show);
    }
}
