/*
 * Wraps an AlotSubCategory as an intro entry that takes its title and always has the TYPE_DATA
 * view type.
 */
package alot.pro.alotpro.ui.adapter.newintro.entity

import alot.pro.alotpro.enums.IntroCategoryType
import alot.pro.alotpro.model.AlotSubCategory

class SubcategoryItem(val subcategory: AlotSubCategory) : IntroItem(subcategory.title, IntroCategoryType.TYPE_DATA)
