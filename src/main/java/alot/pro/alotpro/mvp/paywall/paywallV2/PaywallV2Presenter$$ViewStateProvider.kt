package alot.pro.alotpro.mvp.paywall.paywallV2

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Returns a new PaywallV2ViewState per call; it records the presenter's view commands for replay.
 */
class `PaywallV2Presenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return PaywallV2ViewState()
    }
}
