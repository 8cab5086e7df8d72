/*
 * Base type for the chat bubbles: each subclass sets type in its init block, and getItemType
 * returns that type's ordinal, throwing if type was never set.
 */
package alot.pro.alotpro.ui.fragment.paywall

import alot.pro.alotpro.enums.TrialBubbleType

import com.chad.library.adapter.base.entity.MultiItemEntity

abstract class TrialBubbleItem: MultiItemEntity {
    lateinit var type: TrialBubbleType

    abstract val delay: Long

    override fun getItemType(): Int = type.ordinal
}
