package alot.pro.alotpro.mvp.paywall.trial

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import alot.pro.alotpro.mvp.paywall.trial.TrialPaywallViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider"
class `TrialPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * A new TrialPaywallViewState is built on every call and never cached here.
     */
    override fun getViewState(): MvpViewState<out MvpView> = TrialPaywallViewState()
}
