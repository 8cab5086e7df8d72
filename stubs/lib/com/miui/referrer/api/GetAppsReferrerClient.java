// Stand-in for Xiaomi's GetApps install-referrer client (not served), which AppsFlyer 6.9.0 probes for: the client
// connects only where Xiaomi's store app is installed; elsewhere it answers FEATURE_NOT_SUPPORTED, as the real one does.
package com.miui.referrer.api;

import android.content.Context;
import android.content.pm.PackageManager;

public final class GetAppsReferrerClient {
    public static final int OK = 0;
    public static final int FEATURE_NOT_SUPPORTED = 2;
    private static final String STORE_PACKAGE = "com.xiaomi.mipicks";

    public static final Companion Companion = new Companion();

    private final Context context;
    private boolean ready;

    private GetAppsReferrerClient(Context context) {
        this.context = context;
    }

    public void startConnection(GetAppsReferrerStateListener listener) {
        try {
            context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            ready = true;
            listener.onGetAppsReferrerSetupFinished(OK);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onGetAppsReferrerSetupFinished(FEATURE_NOT_SUPPORTED);
        }
    }

    public boolean isReady() { return ready; }

    public void endConnection() { ready = false; }

    /**
     * This gives a null referrer and zero times even after connecting, while the real client reads
     * them from the store app.
     */
    public GetAppsReferrerDetails getInstallReferrer() {
        return new GetAppsReferrerDetails(null, 0, 0);
    }

    public static final class Companion {
        public Builder newBuilder(Context context) { return new Builder(context); }
    }

    public static final class Builder {
        private final Context context;

        Builder(Context context) { this.context = context; }

        public GetAppsReferrerClient build() { return new GetAppsReferrerClient(context); }
    }
}
