/*
 * Gives Moxy a new SalaryProjectsDetailedViewState on each getViewState call, to stand between
 * presenter and views.
 */
package alot.pro.alotpro.mvp.salary

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import salaryview.SalaryProjectsDetailedViewState

class `SalaryProjectsDetailedPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return SalaryProjectsDetailedViewState()
    }
}
