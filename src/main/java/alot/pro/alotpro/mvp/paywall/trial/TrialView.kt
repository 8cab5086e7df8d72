/*
 * Moxy view contract through which a presenter hands a trial subscription offer to its screen.
 */
package alot.pro.alotpro.mvp.paywall.trial

import alot.pro.alotpro.enums.StorePurchaseType

import moxy.MvpView
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

interface TrialView : MvpView {
    /**
     * Under SkipStrategy the call reaches only currently attached views and is never replayed
     * after reattach.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showTrialSubscription(
        id: Int,
        purchaseType: StorePurchaseType,
        productType: String,
        playSubscribeId: String?,
        hasTrial: Boolean,
        monthlyPrice: Float
    )
}
