/*
 * Compares two collections by size and membership, ignoring order.
 */
package alot.pro.alotpro.util

object CollectionComparisons {

    fun containsSameElements(c1: Collection<*>, c2: Collection<*>): Boolean {
        if (c1.size != c2.size) return false
        if (c1.isNotEmpty())
            // Counts are not compared, so [a, a, b] and [a, b, b] match.
            for (o in c1) if (!c2.contains(o))
                return false
        return true
    }

    fun notSameElements(c1: Collection<*>, c2: Collection<*>) = !containsSameElements(c1, c2)
}
