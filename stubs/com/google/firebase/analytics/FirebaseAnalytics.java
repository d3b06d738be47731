// Stand-in for Firebase Analytics, an analytics service whose real client sends to its maker's
// servers, which no run here may reach. It logs every event under the tag "FirebaseAnalytics".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeMap;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** Logged as "logEvent: NAME {KEY=VALUE, ...}", the parameters in key order. */
    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> values = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
        }
        Log.d(TAG, "logEvent: " + name + " " + values);
    }

    public static final class Param {
        public static final String CURRENCY = "currency";
        public static final String LEVEL = "level";
        public static final String METHOD = "method";
        public static final String VALUE = "value";

        private Param() {
        }
    }

    public static final class Event {
        public static final String LEVEL_UP = "level_up";
        public static final String LOGIN = "login";
        public static final String PURCHASE = "purchase";
        public static final String SIGN_UP = "sign_up";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";

        private Event() {
        }
    }
}
