/*
 * Orders items by Project rating, highest first; non-Project items fail the cast.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.data.db.Project

class ProjectRatingComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((b as Project).rating, (a as Project).rating)
}
