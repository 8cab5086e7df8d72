/*
 * Declares the commands the rating presenter can send to its view through Moxy.
 */
package alot.pro.alotpro.mvp.rating

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface RatingView : MvpView {
    fun showLoading()
    fun hideLoading()
    /**
     * OneExecutionStateStrategy runs the command once and does not replay it when a view
     * reattaches, so the confirmation is shown only once.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showRatingSent()
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(message: String)
}
