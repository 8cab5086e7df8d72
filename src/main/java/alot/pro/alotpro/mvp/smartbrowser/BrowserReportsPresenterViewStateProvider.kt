/*
 * Gives Moxy a new ReportsViewState on each getViewState call, to stand between presenter and
 * views.
 */
package alot.pro.alotpro.mvp.smartbrowser

import app.views.ReportsViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `BrowserReportsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ReportsViewState()
    }
}
