/*
 * Hands Moxy a SitesViewState to buffer and replay view commands for the presenter.
 */
package alot.pro.alotpro.mvp.newintro.presenter

import app.view.SitesViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SiteFreelancerPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // Each call builds a new instance.
        return SitesViewState()
    }
}
