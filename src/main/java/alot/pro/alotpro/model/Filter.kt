/*
 * Holds the chosen category names, site names and an age limit in hours, and decides whether a
 * project passes them. Equality depends on set contents, not order, and hashCode uses the same
 * three fields, so equal filters hash alike.
 */
package alot.pro.alotpro.model

import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.enums.ALOTSUBCATEGORY
import alot.pro.alotpro.enums.Site

import java.util.concurrent.TimeUnit

data class Filter(
    val alotCategories: Set<String>,
    val enabledSites: Set<String>,
    val period: Int
) {

    /**
     * Equal sizes plus one-way containment are enough here, because a set holds no duplicates.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Filter && period == other.period &&
            alotCategories.size == other.alotCategories.size &&
            enabledSites.size == other.enabledSites.size
        ) {
            alotCategories.all { other.alotCategories.contains(it) } &&
                    enabledSites.all { other.enabledSites.contains(it) }
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        var result = alotCategories.hashCode()
        result = 31 * result + enabledSites.hashCode()
        result = 31 * result + period
        return result
    }

    // A project without categories matches any selected category; no selected categories matches nothing.
    fun isActualProject(project: Project): Boolean {
        // Age in whole hours, rounded down: a project 24.9 hours old counts as 24, so it still
        // passes a period of 24.
        val hours = TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis() - project.date)
        return (alotCategories.any { s ->
            (project.alotCategories?.contains(s) ?: true)
        } && (project.site == Site.alotpro || enabledSites.contains(project.site.name))
                && !(hours > period))
    }

    /**
     * Compares counts only, so it is true when every subcategory and every site is held, judged by
     * size rather than by names.
     */
    fun isFullUpgrade(): Boolean =
        alotCategories.size == ALOTSUBCATEGORY.values().size
                && enabledSites.size == Site.values().size
}
