package alot.pro.alotpro.mvp.paywall.weeklypaywall

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import alot.pro.alotpro.mvp.paywall.weeklypaywall.WeeklyPaywallViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider"
class `WeeklyPaywallPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * A new WeeklyPaywallViewState is built on every call and never reused.
     */
    override fun getViewState(): MvpViewState<out MvpView> = WeeklyPaywallViewState()
}
