package alot.pro.alotpro.mvp.paywall.paywallV1

import alot.pro.alotpro.mvp.paywall.paywallV1.PaywallV1ViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this class by the presenter's name plus "$$ViewStateProvider"
open class `PaywallV1Presenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * A new PaywallV1ViewState is built on every call.
     */
    override fun getViewState(): MvpViewState<out MvpView> =
        PaywallV1ViewState()
}
