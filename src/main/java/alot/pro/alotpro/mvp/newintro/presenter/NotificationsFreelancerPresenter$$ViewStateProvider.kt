package alot.pro.alotpro.mvp.newintro.presenter

import app.view.NotificationsFreelancerViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider"
class `NotificationsFreelancerPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Builds a new NotificationsFreelancerViewState on every call; nothing is cached here.
     */
    override fun getViewState(): MvpViewState<out MvpView>  = NotificationsFreelancerViewState()

}
