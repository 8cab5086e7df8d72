/*
 * Looks up a stored project by id and shows its reports, or the empty state when no project with
 * that id exists.
 */
package alot.pro.alotpro.mvp.smartbrowser

import alot.pro.alotpro.data.db.Project
import app.AppHolder
import app.views.ReportsView
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class BrowserReportsPresenter : MvpPresenter<ReportsView>() {

    private var project: Project? = null

    fun loadReports(id: Long) {
        project = Project.findById(id)
        if (project != null) {
            // A project that exists but has null reports returns here, so neither showReports nor
            // showEmpty is called.
            val reports = project!!.reports ?: return
            viewState.showReports(reports)
        }
        else
            viewState.showEmpty()
    }

    fun clearCache() {
        val router = AppHolder.app.cicerone.router
        router.exit()
    }

}
