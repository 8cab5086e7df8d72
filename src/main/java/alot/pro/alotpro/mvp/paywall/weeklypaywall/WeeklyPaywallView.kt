/*
 * Moxy view contract for a weekly paywall, through which the presenter pushes product data,
 * errors, subscription details and the switch from loading to content.
 */
package alot.pro.alotpro.mvp.paywall.weeklypaywall

import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.model.Product

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface WeeklyPaywallView : MvpView {
    fun showProduct(product: Product)

    fun showError(errorMsg: String?)

    /**
     * One-execution commands run once, even when queued while the view is detached, so reattaching
     * does not repeat the subscription, loading or content calls.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSubscription(id: Int, purchaseType: StorePurchaseType, productType: String, playSubscribeId: String?, hasTrial: Boolean, price: Float)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideLoading()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showContent()
}
