/*
 * Routes deep links through the DeepLinkDispatch library, using the one given DeepLinkModule as
 * its registry.
 */
package alot.pro.alotpro.ui.activity;

import app.DeepLinkModule;

import com.airbnb.deeplinkdispatch.BaseDeepLinkDelegate;

import java.util.Arrays;

public final class ActivityDeepLinkDelegate extends BaseDeepLinkDelegate {

    public ActivityDeepLinkDelegate(DeepLinkModule deepLinkModule) {
        super(Arrays.asList(deepLinkModule));
    }

}
