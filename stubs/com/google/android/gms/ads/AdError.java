// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: only the members this
// project calls. Loads answer on the main looper: loaded for a non-blank ad unit id, failed for a
// blank one; a show gives the callbacks of a real show, in order.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
