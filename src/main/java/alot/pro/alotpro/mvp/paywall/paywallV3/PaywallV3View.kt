/*
 * Moxy view contract through which a paywall presenter displays purchase options, product details
 * and errors, and hides progress.
 */
package alot.pro.alotpro.mvp.paywall.paywallV3

import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.model.Product
import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface PaywallV3View : MvpView {
    /**
     * With the one-execution strategy, Moxy runs this command once and does not replay it when a
     * view reattaches.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPurchaseOption(id: Int, playSubscribeId: String, type: StorePurchaseType,
                           productType: String, isTrial: Boolean, price: Float)
    fun showWeeklyProduct(product: Product)
    fun showMonthlyTrialProduct(product: Product)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showProducts()
    fun showError(message: String)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideProgress()
}
