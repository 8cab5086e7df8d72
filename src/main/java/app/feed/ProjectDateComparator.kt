/*
 * Orders projects by date, newest first, by passing the arguments to compareValues in swapped
 * order.
 */
package app.feed

import alot.pro.alotpro.data.db.Project

class ProjectDateComparator : Comparator<Project> {
    override fun compare(o1: Project, o2: Project): Int {
        return compareValues(o2.date, o1.date)
    }
}
