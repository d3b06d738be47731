// Stand-in for the AppsFlyer SDK, an attribution service whose real client sends to its maker's
// servers, which no run here may reach. AppsFlyer calls this listener with its attribution data.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String error);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String error);
}
