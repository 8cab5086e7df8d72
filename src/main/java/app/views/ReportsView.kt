/*
 * Lets a presenter show project reports, or an empty state instead.
 */
package app.views

import alot.pro.alotpro.data.db.ProjectReport
import moxy.MvpView

interface ReportsView : MvpView {
    fun showReports(reports: List<ProjectReport>)
    fun showEmpty()
}
