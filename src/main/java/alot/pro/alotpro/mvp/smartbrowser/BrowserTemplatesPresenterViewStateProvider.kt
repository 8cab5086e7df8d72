/*
 * Gives Moxy a new TemplatesViewState on each getViewState call, to stand between presenter and
 * views.
 */
package alot.pro.alotpro.mvp.smartbrowser

import app.views.TemplatesViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `BrowserTemplatesPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return TemplatesViewState()
    }
}
