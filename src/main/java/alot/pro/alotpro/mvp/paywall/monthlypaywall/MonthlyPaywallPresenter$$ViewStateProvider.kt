package alot.pro.alotpro.mvp.paywall.monthlypaywall

import app.purchase.MonthlyPaywallViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this class by the presenter's name plus "$$ViewStateProvider"
open class `MonthlyPaywallPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * A new MonthlyPaywallViewState is built on every call.
     */
    override fun getViewState(): MvpViewState<out MvpView> =
        MonthlyPaywallViewState()
}
