// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: only the members this
// project calls. Loads answer on the main looper: loaded for a non-blank ad unit id, failed for a
// blank one; a show gives the callbacks of a real show, in order.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /**
     * Runs a load's answer on the main looper: loaded, or an error for a blank ad unit id. The
     * ads of this package and its sub-packages load through it.
     */
    public static void answer(String adUnitId, Runnable loaded, Consumer<LoadAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                failed.accept(new LoadAdError(1, "Invalid request: the ad unit id is blank"));
            } else {
                loaded.run();
            }
        });
    }
}
