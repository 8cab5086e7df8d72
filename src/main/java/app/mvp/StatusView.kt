/*
 * Declares the error and retry commands for this view; SkipStrategy means neither is replayed
 * after the view reattaches.
 */
package app.mvp

import moxy.MvpView
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

interface StatusView : MvpView {

    @StateStrategyType(SkipStrategy::class)
    fun showError(code: Int, message: String?)

    @StateStrategyType(SkipStrategy::class)
    fun showRetry()
}
