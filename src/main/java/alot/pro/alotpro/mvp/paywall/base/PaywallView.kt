/*
 * Defines paywall view commands that a Moxy presenter sends through its view state.
 */
package alot.pro.alotpro.mvp.paywall.base

import moxy.MvpView
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

interface PaywallView : MvpView {

    /**
     * Under SkipStrategy, the command reaches only views attached at call time and is not replayed
     * to views that attach later.
     */
    @StateStrategyType(value = SkipStrategy::class)
    fun displayError()

    /**
     * referralCode may be null.
     */
    @StateStrategyType(value = SkipStrategy::class)
    fun showTrialNotFound(productId: Int, referralCode: String?)

}
