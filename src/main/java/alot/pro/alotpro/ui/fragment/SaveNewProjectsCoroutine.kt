/*
 * Stores the response's projects, then returns everything now stored as new.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.asyncapiv2.response.GetNewResponse
import alot.pro.alotpro.data.db.Project

private suspend fun saveNewProjects(response: GetNewResponse): List<Project> {
    Project.saveNewProjects(response.items)
    return Project.getStoredNewProjects()
}
