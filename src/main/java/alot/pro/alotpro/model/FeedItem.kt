/*
 * A feed entry with author, source, media, an optional poll and links; its adapter item type is
 * the ordinal of type.
 */
package alot.pro.alotpro.model

import alot.pro.alotpro.enums.FeedElement
import alot.pro.alotpro.enums.FeedType

public open class FeedItem : FeedMultiItemEntity {

    var id: Long = 0

    var author: User? = null

    /**
     * source, sourceUrl, shareUrl and type are lateinit, so reading any of them before assignment
     * throws.
     */
    lateinit var source: FeedSource

    var viewsCount: Int = 0

    var title: String? = null

    var subtitle: String? = null

    var body: String? = null
        get() {
            return field ?: ""
        }

    var coverUrl: String? = null

    var videoUrl: String? = null

    var date: Long = 0

    var poll: FeedPoll? = null

    lateinit var sourceUrl: String

    lateinit var shareUrl: String

    override lateinit var type: FeedType

    override fun getItemType(): Int = type.ordinal

    fun hasElement(element: FeedElement): Boolean {
        // A FeedType holds an element when one of its name's parts is that element's name.
        return type.name.split("_").contains(element.name)
    }
}
