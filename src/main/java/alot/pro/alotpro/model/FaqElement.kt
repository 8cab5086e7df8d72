/*
 * An FAQ feed entry that starts unread; its adapter item type is the ordinal of type, which
 * defaults to FAQ.
 */
package alot.pro.alotpro.model

import alot.pro.alotpro.enums.FaqPriority
import alot.pro.alotpro.enums.FeedType

public class FaqElement : FeedMultiItemEntity {

    var id: Int = 0

    var date: Long = 0

    var title: String? = null

    var body: String? = null

    var unread: Boolean = true

    /**
     * Reading priority before it is assigned throws.
     */
    lateinit var priority: FaqPriority

    override var type: FeedType = FeedType.FAQ

    override fun getItemType(): Int = type.ordinal
}
