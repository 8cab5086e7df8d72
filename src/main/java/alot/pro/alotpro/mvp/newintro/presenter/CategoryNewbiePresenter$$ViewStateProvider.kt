package alot.pro.alotpro.mvp.newintro.presenter

import app.view.CategoryNewbieViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider"
class `CategoryNewbiePresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Builds a new CategoryNewbieViewState on every call; nothing is cached here.
     */
    override fun getViewState(): MvpViewState<out MvpView>  = CategoryNewbieViewState()

}
