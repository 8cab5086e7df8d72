/*
 * Intro list entry with a title; its view type is the category's enum ordinal, so reordering
 * IntroCategoryType constants changes the types.
 */
package alot.pro.alotpro.ui.adapter.newintro.entity

import alot.pro.alotpro.enums.IntroCategoryType

import com.chad.library.adapter.base.entity.MultiItemEntity

open class IntroItem(val title: String, val type: IntroCategoryType) : MultiItemEntity {
    override fun getItemType(): Int {
        return type.ordinal
    }
}
