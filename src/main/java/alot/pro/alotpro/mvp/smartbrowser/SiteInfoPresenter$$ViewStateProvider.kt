package alot.pro.alotpro.mvp.smartbrowser

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.views.SiteInfoViewState

// Moxy finds this provider by its class name
class `SiteInfoPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Each call builds a fresh SiteInfoViewState for the presenter.
     */
    override fun getViewState(): MvpViewState<out MvpView> = SiteInfoViewState()

}
