// Stand-in for the AppsFlyer SDK, an attribution service whose real client sends to its maker's
// servers, which no run here may reach. It logs every call and event under the tag "AppsFlyerLib".
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean debug) {
    }

    public void setCollectAndroidID(boolean collect) {
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.d(TAG, "init");
        return this;
    }

    public void start(Context context) {
        Log.d(TAG, "start");
    }

    /** Logged as "logEvent: NAME {KEY=VALUE, ...}", the values in key order. */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "logEvent: " + eventName + " " + (eventValues == null ? "{}" : new TreeMap<>(eventValues)));
    }
}
