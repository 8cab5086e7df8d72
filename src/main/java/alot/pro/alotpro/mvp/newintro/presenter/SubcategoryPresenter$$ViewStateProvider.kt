package alot.pro.alotpro.mvp.newintro.presenter

import app.view.FiltersViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Hands Moxy a FiltersViewState, which buffers commands for the attached view.
 */
open class `SubcategoryPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return FiltersViewState()
    }
}
