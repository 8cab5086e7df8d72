/*
 * Gives Moxy a new RatingViewState on each getViewState call, to stand between presenter and
 * views.
 */
package alot.pro.alotpro.mvp.rating

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ratingview.RatingViewState

class `RatingPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return RatingViewState()
    }
}
