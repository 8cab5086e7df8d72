/*
 * A selectable subcategory keyed by an enum, with its checked state.
 */
package alot.pro.alotpro.model

import alot.pro.alotpro.enums.ALOTSUBCATEGORY

class AlotSubCategory(val id: ALOTSUBCATEGORY, val title: String, var checked: Boolean)
