/*
 * Passes the app's single deep-link handler to the deeplinkdispatch base delegate as a one-element
 * list for routing.
 */
package alot.pro.alotpro.ui.activity;

import alot.pro.alotpro.AppDeepLinkHandler;

import com.airbnb.deeplinkdispatch.BaseDeepLinkDelegate;

import java.util.Arrays;

public final class AppDeepLinkDelegate extends BaseDeepLinkDelegate {
  public AppDeepLinkDelegate(AppDeepLinkHandler appDeepLinkHandler) {
    super(Arrays.asList(appDeepLinkHandler));
  }
}
