/*
 * Gives Moxy a new BasePaywallViewState each time a view state is requested for the paywall
 * presenter.
 */
package alot.pro.alotpro.mvp.paywall.base

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `PaywallPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return BasePaywallViewState()
    }
}
