/*
 * Gives Moxy a new SalaryViewState each time it asks for SalaryProjectsDetailedPresenter's view
 * state.
 */
package alot.pro.alotpro.mvp.salary

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SalaryProjectsDetailedPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return SalaryViewState()
    }

}
