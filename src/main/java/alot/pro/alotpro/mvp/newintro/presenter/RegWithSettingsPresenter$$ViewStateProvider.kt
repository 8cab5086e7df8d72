/*
 * Hands Moxy a ProfileViewState to buffer and replay view commands for the presenter.
 */
package alot.pro.alotpro.mvp.newintro.presenter

import app.view.ProfileViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies ProfileViewState as this presenter's view state.
 */
class `RegWithSettingsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // Each call builds a new instance.
        return ProfileViewState()
    }
}
