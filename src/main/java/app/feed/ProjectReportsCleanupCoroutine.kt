/*
 * For each response project that has reports, deletes its stored reports and then saves the
 * reports from the response.
 */
package app.feed

import alot.pro.alotpro.asyncapiv2.response.GetNewResponse
import alot.pro.alotpro.data.db.Project

fun cleanupProjectReports(response: GetNewResponse) {
    response.items.filter { it.reports?.isNotEmpty() == true }.forEach {
        Project.removeAllProjectReports(it)
        // The !! cannot fail here because the filter kept only projects whose report lists are
        // non-null and non-empty.
        it.reports!!.forEach {
            it.save()
        }
    }
}
