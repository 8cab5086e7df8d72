package alot.pro.alotpro.mvp.store

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import storeview.StoreViewState

/**
 * Gives Moxy a new StoreViewState to back StorePresenter's viewState.
 */
open class `StorePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = StoreViewState()
}
