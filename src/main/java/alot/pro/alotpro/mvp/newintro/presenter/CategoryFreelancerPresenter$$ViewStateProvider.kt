package alot.pro.alotpro.mvp.newintro.presenter

import app.view.CategoryFreelancerViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider"
class `CategoryFreelancerPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Builds a new CategoryFreelancerViewState on every call; nothing is cached here.
     */
    override fun getViewState(): MvpViewState<out MvpView>  = CategoryFreelancerViewState()

}
