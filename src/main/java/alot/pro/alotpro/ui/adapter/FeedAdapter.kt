/*
 * A multi-type adapter for a feed that mixes content posts and FAQ entries. The init block maps
 * each FeedType ordinal to a row layout, and convert sends FaqElement entities to the FAQ binder
 * and FeedItem entities to the post binder. The post binder fills only the views whose FeedElement
 * the item declares, and it registers child views for the adapter's item-child click callbacks.
 * Poll votes go to the PollOptionListener held at bind time. Lookups by feed id match only
 * FeedItem entries.
 */
package alot.pro.alotpro.ui.adapter

import alot.pro.alotpro.R
import alot.pro.alotpro.enums.FeedElement
import alot.pro.alotpro.enums.FeedType
import alot.pro.alotpro.model.FaqElement
import alot.pro.alotpro.model.FeedItem
import alot.pro.alotpro.model.FeedMultiItemEntity
import alot.pro.alotpro.ui.view.PollView
import alot.pro.alotpro.ui.view.YouTubeThumbnailView
import androidx.fragment.app.Fragment
import app.AppUtils
import app.social.auth.PollOptionListener
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gjiazhe.scrollparallaximageview.ScrollParallaxImageView
import com.gjiazhe.scrollparallaximageview.parallaxstyle.VerticalMovingStyle

class FeedAdapter(private val fragment: Fragment) : BaseMultiItemQuickAdapter<FeedMultiItemEntity, BaseViewHolder>(ArrayList()) {

    /**
     * The listener is handed to each PollView during bind. Rows bound before setPollVoteListener
     * keep the old value until they are rebound.
     */
    private var pollVoteListener: PollOptionListener? = null

    fun setPollVoteListener(listener: PollOptionListener?) {
        pollVoteListener = listener
    }

    protected override fun convert(helper: BaseViewHolder, feedItem: FeedMultiItemEntity) {
        fun updateElements(feedItem: FeedItem) {
            fun populateElementsForElements(feedItem: FeedItem, helper: BaseViewHolder) {
                // With a cover URL, a vertical parallax style is applied and Glide loads the
                // image. Without one, any Glide request on the view is cleared and its drawable
                // removed, so a recycled view does not keep the previous item's picture.
                if (feedItem.hasElement(FeedElement.IMAGE)) {
                    val feedImage = helper.getView<ScrollParallaxImageView>(R.id.feedImage)
                    var imageUrl: String? = null
                    if (!feedItem.coverUrl.isNullOrEmpty()) {
                        imageUrl = feedItem.coverUrl
                        val parallax = VerticalMovingStyle()
                        feedImage.setParallaxStyles(parallax)
                        Glide.with(feedImage.getContext()).load(imageUrl).into(feedImage)
                    } else {
                        Glide.with(feedImage.getContext()).clear(feedImage)
                        feedImage.setImageDrawable(null)
                    }
                    helper.addOnClickListener(R.id.feedImage)
                }

                var title: CharSequence? = null
                // When a title is present, the subtitle is always shown. It falls back to the
                // placeholder string when the SUBTITLE element is absent or its text is null or
                // empty.
                if (feedItem.hasElement(FeedElement.TITLE)) {
                    title = feedItem.title
                    helper.setText(R.id.feedTitle, title)

                    helper.setVisible(R.id.feedSubtitle, true)
                    var subtitle: CharSequence? = null
                    if (feedItem.hasElement(FeedElement.SUBTITLE) &&
                            feedItem.subtitle?.isNotEmpty() == true) {
                        subtitle = feedItem.subtitle
                    } else {
                        subtitle = fragment.getString(R.string.feed_link_subtitle_placeholder)
                    }
                    helper.setText(R.id.feedSubtitle, subtitle)
                    helper.addOnClickListener(R.id.feed_open_details)
                }
                // Items with a POLL element must carry a non-null poll, or the !! throws.
                if (feedItem.hasElement(FeedElement.POLL)) {
                    val pollView = helper.getView<PollView>(R.id.feedPoll)
                    pollView.onFeedPollVoteClickListener = pollVoteListener
                    pollView.bindPoll(feedItem.id, feedItem.poll!!)
                } else {
                    // Share clicks and the views count are wired only for non-poll items. Items
                    // without a title get the placeholder as their title, and setGone with false
                    // hides the subtitle.
                    helper.addOnClickListener(R.id.feedSocialShare)
                    helper.setText(R.id.feedViewsCount, "" + feedItem.viewsCount)
                    if (!feedItem.hasElement(FeedElement.TITLE)) {
                        title = fragment.getString(R.string.feed_link_subtitle_placeholder)
                        helper.setText(R.id.feedTitle, title)
                        helper.setGone(R.id.feedSubtitle, false)
                        helper.addOnClickListener(R.id.feed_open_details)
                    }
                }
                // Items with a VIDEO element must carry a non-null videoUrl, or the !! throws.
                if (feedItem.hasElement(FeedElement.VIDEO)) {
                    val feedVideo = helper.getView<YouTubeThumbnailView>(R.id.feedVideo)
                    feedVideo.setVideoUrl(feedItem.videoUrl!!)
                }
                helper.setText(R.id.feedAuthor, feedItem.source.name)
                helper.setText(R.id.feedDate, AppUtils.formatProjectDate(feedItem.date))
                helper.setVisible(R.id.feedSocialShare, true)
            }

            populateElementsForElements(feedItem, helper)
        }
        fun updateFaqElements(faqElement: FaqElement) {
            helper.setText(R.id.faqText, faqElement.title)
            helper.addOnClickListener(R.id.faq_layout)
            // Unread FAQ entries get the active background. Both branches set a colour, so a
            // recycled row never keeps the wrong one.
            if (faqElement.unread) {
                helper.setBackgroundRes(R.id.faq_layout, R.color.feed_item_background_active)
            } else {
                helper.setBackgroundRes(R.id.faq_layout, R.color.feed_item_background_inactive)
            }
        }
        // An entity must be typed FAQ and also be a FaqElement to use the FAQ binder. Any other
        // entity that is not a FeedItem is left unbound.
        if (feedItem.type == FeedType.FAQ && feedItem is FaqElement) {
            updateFaqElements(feedItem)
        } else if (feedItem is FeedItem) {
            updateElements(feedItem)
        }

    }

    /**
     * first throws NoSuchElementException when no FeedItem has this id, unlike indexOfFeedItem,
     * which returns -1.
     */
    fun findFeedItem(feedId: Long): FeedMultiItemEntity {
        return data.first { it is FeedItem && it.id == feedId }
    }

    fun indexOfFeedItem(feedId: Long): Int {
        return data.indexOfFirst { it is FeedItem && it.id == feedId }
    }

    /**
     * The position is an index into data. When a header view exists it takes adapter position 0,
     * so data index 3 is refreshed as adapter item 4.
     */
    fun refreshItem(position: Int) {
        if (headerLayout == null) {
            notifyItemChanged(position)
        } else {
            notifyItemChanged(position + 1)
        }
    }

    /**
     * View types are FeedType ordinals, so each entity's itemType must be the ordinal of its
     * FeedType to get the matching layout.
     */
    init {
        addItemType(FeedType.TITLE_SUBTITLE.ordinal, R.layout.feed_item_title_subtitle)
        addItemType(FeedType.IMAGE.ordinal, R.layout.feed_item_image)
        addItemType(FeedType.IMAGE_TITLE.ordinal, R.layout.feed_item_image_title)
        addItemType(FeedType.IMAGE_TITLE_SUBTITLE.ordinal, R.layout.feed_item_image_title_subtitle)
        addItemType(FeedType.POLL.ordinal, R.layout.feed_item_poll)
        addItemType(FeedType.IMAGE_POLL.ordinal, R.layout.feed_item_image_poll)
        addItemType(FeedType.VIDEO_TITLE.ordinal, R.layout.feed_item_video_title)
        addItemType(FeedType.FAQ.ordinal, R.layout.feed_item_faq)
    }
}
