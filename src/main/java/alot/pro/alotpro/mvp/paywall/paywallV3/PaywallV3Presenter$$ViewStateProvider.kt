package alot.pro.alotpro.mvp.paywall.paywallV3

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Returns a new PaywallV3ViewState per call; it records the presenter's view commands for replay.
 */
class `PaywallV3Presenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return PaywallV3ViewState()
    }
}
