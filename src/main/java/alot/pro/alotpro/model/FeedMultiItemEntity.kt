package alot.pro.alotpro.model

import alot.pro.alotpro.enums.FeedType

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Lets feed models share one adapter view type, taken from their FeedType's ordinal.
 */
public interface FeedMultiItemEntity : MultiItemEntity {
    var type: FeedType

    override fun getItemType(): Int = type.ordinal
}
