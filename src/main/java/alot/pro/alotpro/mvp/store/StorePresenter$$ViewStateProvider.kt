package alot.pro.alotpro.mvp.store

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import alot.pro.alotpro.mvp.store.StoreViewStatePresenter

/**
 * Gives Moxy a new StoreViewStatePresenter to back StorePresenter's viewState.
 */
open class `StorePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = StoreViewStatePresenter()
}
