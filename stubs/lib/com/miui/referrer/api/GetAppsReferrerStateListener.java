// Stand-in for Xiaomi's GetApps install-referrer client (not served), which AppsFlyer 6.9.0 probes for: the listener.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
