/*
 * Orders items by Project date, newest first; non-Project items fail the cast.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.data.db.Project

class ProjectDateComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((b as Project).date, (a as Project).date)
}
