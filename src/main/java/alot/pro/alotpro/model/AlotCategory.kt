/*
 * A selectable category keyed by an enum that owns its subcategory list.
 */
package alot.pro.alotpro.model

import alot.pro.alotpro.enums.ALOTCATEGORY

class AlotCategory(
    val id: ALOTCATEGORY,
    var title: String,
    val subCategories: ArrayList<AlotSubCategory> = ArrayList()
) {
    var checked: Boolean = false
}
