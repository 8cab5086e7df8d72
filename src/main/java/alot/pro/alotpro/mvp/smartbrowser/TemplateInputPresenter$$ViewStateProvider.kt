package alot.pro.alotpro.mvp.smartbrowser

import app.views.ContentViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Returns a new ContentViewState per call; it records the presenter's view commands for replay.
 */
class `TemplateInputPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ContentViewState()
    }
}
