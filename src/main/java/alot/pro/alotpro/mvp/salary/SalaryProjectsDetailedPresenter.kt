/*
 * Loads detailed salary projects in pages of 20 through ApiV2Client, whose results come back as
 * SalaryProjectsDetailedLoaded events on the default EventBus. The presenter stays registered from
 * construction until onDestroy. A successful first-load event replaces the list, a later success
 * appends to it, and a failure shows an error plus either the empty state or a load-more error.
 */
package alot.pro.alotpro.mvp.salary

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.SalaryProjectsDetailedLoaded
import alot.pro.alotpro.model.SalaryProject
import moxy.InjectViewState
import moxy.MvpPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@InjectViewState
class SalaryProjectsDetailedPresenter : MvpPresenter<SalaryProjectsDetailedView>() {

    var selectedPosition = -1
    /**
     * Holds every page loaded so far, in arrival order.
     */
    private val projects = ArrayList<SalaryProject>()

    init {
        EventBus.getDefault().register(this)
    }

    fun loadFirstPage() {
        viewState.showProgress()
        ApiV2Client.getInstance().getSalaryProjectsDetailed(0, 20, true)
    }

    fun loadPage(page: Int) {
        ApiV2Client.getInstance().getSalaryProjectsDetailed(page, 20)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSalaryProjectsDetailed(event: SalaryProjectsDetailedLoaded) {
        if (event.successFromServer && event.firstLoading) {
            viewState.hideProgress()
            projects.clear()
            projects.addAll(event.salaryProjects!!)
            viewState.showProjects(projects)
        }
        else if (event.successFromServer) {
            projects.addAll(event.salaryProjects!!)
            // Only the count of new items is passed; the items themselves were appended to
            // projects, the list given to showProjects.
            viewState.onProjectsAdded(event.salaryProjects.size)
        }
        else {
            viewState.showError()
            if (event.firstLoading) {
                viewState.hideProgress()
                viewState.showEmptyState()
            }
            else
                viewState.showLoadMoreError()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops events reaching a destroyed presenter.
        EventBus.getDefault().unregister(this)
    }

    companion object
}
