/*
 * Gives Moxy a new RatingViewState each time it asks for RatingPresenter's view state.
 */
package alot.pro.alotpro.mvp.rating

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RatingPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return RatingViewState()
    }

}
