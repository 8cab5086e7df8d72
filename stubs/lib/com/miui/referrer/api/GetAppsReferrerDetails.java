// Stand-in for Xiaomi's GetApps install-referrer client (not served), which AppsFlyer 6.9.0 probes for: referrer details.
package com.miui.referrer.api;

public final class GetAppsReferrerDetails {
    private final String installReferrer;
    private final long clickSeconds;
    private final long installSeconds;

    GetAppsReferrerDetails(String installReferrer, long clickSeconds, long installSeconds) {
        this.installReferrer = installReferrer;
        this.clickSeconds = clickSeconds;
        this.installSeconds = installSeconds;
    }

    public String getInstallReferrer() { return installReferrer; }

    public long getReferrerClickTimestampSeconds() { return clickSeconds; }

    public long getInstallBeginTimestampSeconds() { return installSeconds; }

    /**
     * Server times here just repeat the client times, while the real details keep separate server
     * values.
     */
    public long getReferrerClickTimestampServerSeconds() { return clickSeconds; }

    public long getInstallBeginTimestampServerSeconds() { return installSeconds; }

    public String getInstallVersion() { return null; }
}
