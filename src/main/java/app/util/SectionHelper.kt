/*
 * Returns the offset of a group's first item, or -1 when the group has no items.
 */
package app.util

import app.model.ItemGroup

object SectionHelper {

    @JvmStatic
    fun ItemGroup.firstOffset(): Int {
        return when {
            items.isEmpty() -> -1
            else -> items[0].offset
        }
    }
}
