/*
 * Saves the response items as new projects, then returns what storage holds, read again after the
 * save.
 */
package app.feed

import alot.pro.alotpro.asyncapiv2.response.GetNewResponse
import alot.pro.alotpro.data.db.Project

suspend fun saveNewProjects(response: GetNewResponse): List<Project> {
    Project.saveNewProjects(response.items)
    return Project.getStoredNewProjects()
}
