/*
 * Moxy view contract for editing a portfolio profile, through which the presenter pushes profile
 * data, field errors, loading state, the avatar URL and one-time outcome messages.
 */
package alot.pro.alotpro.mvp.portfolio

import alot.pro.alotpro.mvp.portfolio.user.PortfolioUser

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface PortfolioEditView : MvpView {

    fun showProfile(profile: PortfolioUser)
    fun showErrors(errors: Map<String, String>?)

    fun showLoading()
    fun hideLoading()

    /**
     * One-execution results such as save success, errors and bonus messages appear once and are
     * not replayed when the view reattaches.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSaveSuccess(message: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(message: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showBonusFieldsMissing(message: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showBonusGranted()

    fun showAvatarUrl(avatarUrl: String)
}
