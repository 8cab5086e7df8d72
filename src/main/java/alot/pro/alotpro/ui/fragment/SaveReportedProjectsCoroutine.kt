/*
 * Replaces the stored reports of each project that arrives with reports.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.asyncapiv2.response.GetNewResponse
import alot.pro.alotpro.data.db.Project

private suspend fun saveReportedProjects(response: GetNewResponse) {
    response.items.filter { !it.reports.isNullOrEmpty() }.forEach { project ->
        Project.removeAllProjectReports(project)
        // The !! holds because the filter kept only non-empty reports.
        project.reports!!.forEach { it.save() }
    }
}
