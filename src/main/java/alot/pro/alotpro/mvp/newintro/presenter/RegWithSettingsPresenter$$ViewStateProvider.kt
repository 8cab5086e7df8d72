package alot.pro.alotpro.mvp.newintro.presenter

import alot.pro.alotpro.presentation.views.state.LoadingViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies LoadingViewState as this presenter's view state.
 */
class `RegWithSettingsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return LoadingViewState()
    }
}
