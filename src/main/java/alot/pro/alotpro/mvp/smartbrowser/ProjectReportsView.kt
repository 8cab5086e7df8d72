/*
 * Moxy view contract that shows a list of project reports, or an empty state instead.
 */
package alot.pro.alotpro.mvp.smartbrowser

import alot.pro.alotpro.data.db.ProjectReport
import moxy.MvpView

interface ProjectReportsView : MvpView {
    
    fun showProjectReports(projects: List<ProjectReport>)
    
    fun showEmptyState()
}
