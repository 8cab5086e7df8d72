/*
 * Declares the commands a paywall presenter sends to its Moxy view: discount and price display,
 * starting a store purchase, and hiding progress.
 */
package alot.pro.alotpro.mvp.paywall.paywallV1

import alot.pro.alotpro.enums.StorePurchaseType
import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

interface PaywallV1View : MvpView {

    fun showDiscount(discountPercent: Int)

    fun showSubscriptionPrice(price: Float, printable: String?, oldPrice: Float?, type: String)

    fun showShortTermPrice(price: Float, printable: String?, oldPrice: Float?, type: String)

    fun showUnlimitedPrice(price: Float, printable: String?, oldPrice: Float?)

    /**
     * SkipStrategy keeps this out of the view state, so a recreated view never replays a purchase;
     * it runs only if a view is attached.
     */
    @StateStrategyType(value = SkipStrategy::class)
    fun startPurchase(
        productID: Int,
        purchaseType: StorePurchaseType,
        productType: String,
        externalCode: String?,
        isTrial: Boolean,
        productPrice: Float
    )

    /**
     * Runs once, deferred until a view attaches.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideProgress()
}
