/*
 * Gives Moxy the view state for FeedbackPaywallPresenter, returning a new FeedbackPaywallViewState
 * on every call.
 */
package alot.pro.alotpro.features.feedbackPaywall.presentation

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `FeedbackPaywallPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return FeedbackPaywallViewState()
    }
}
