/*
 * Returns the new projects already held in storage.
 */
package app.feed

import alot.pro.alotpro.data.db.Project

suspend fun loadOldProjects(): List<Project> = Project.getStoredNewProjects()
