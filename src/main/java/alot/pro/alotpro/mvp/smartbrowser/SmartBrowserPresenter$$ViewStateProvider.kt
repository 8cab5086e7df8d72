package alot.pro.alotpro.mvp.smartbrowser

import app.views.ReportViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Returns a new ReportViewState (the HomeView state the browser fragment implements) per call.
 */
class `SmartBrowserPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ReportViewState()
    }
}
