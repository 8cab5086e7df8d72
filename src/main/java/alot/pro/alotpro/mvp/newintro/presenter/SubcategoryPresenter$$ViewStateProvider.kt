package alot.pro.alotpro.mvp.newintro.presenter

import alot.pro.alotpro.presentation.views.state.NewIntroViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Hands Moxy a NewIntroViewState, which buffers commands for the attached view.
 */
open class `SubcategoryPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return NewIntroViewState()
    }
}
