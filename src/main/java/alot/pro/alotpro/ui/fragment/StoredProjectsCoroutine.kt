/*
 * Returns the projects stored as new without fetching anything.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.data.db.Project

private suspend fun getStoredProjects(): List<Project> {
    return Project.getStoredNewProjects()
}
