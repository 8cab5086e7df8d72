/*
 * Moxy view contract through which a paywall presenter displays a numeric price and an optional
 * formatted price string.
 */
package alot.pro.alotpro.mvp.paywall.paywallV2

import moxy.MvpView

interface PaywallV2View : MvpView {
    fun showPrice(price: Float, printablePrice: String?)
}
