/*
 * Renders a list of trial-offer bubbles, choosing each row's layout from its TrialBubbleType
 * ordinal and filling it according to the item's concrete class: a text bubble, a trial-days
 * button or a gift image. The needLargeImage flag is fixed at construction and only affects gift
 * bubbles. Taps on the trial button go to the adapter's child-click listener, not the item-click
 * listener.
 */
package alot.pro.alotpro.ui.adapter

import alot.pro.alotpro.R
import alot.pro.alotpro.enums.TrialBubbleType
import alot.pro.alotpro.enums.TrialChatMessageType
import app.AppHolder
import app.AppUtils
import app.ResourceIds
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import alot.pro.alotpro.ui.fragment.paywall.TextBubble
import alot.pro.alotpro.ui.fragment.paywall.TrialBubbleItem
import alot.pro.alotpro.ui.fragment.paywall.TrialDaysBubble
import alot.pro.alotpro.ui.fragment.paywall.TrialGiftBubble
import com.bumptech.glide.request.RequestOptions

class TrialBubbleAdapter(
    private val needLargeImage: Boolean = false,
) : BaseMultiItemQuickAdapter<TrialBubbleItem, BaseViewHolder>(arrayListOf()) {

    /**
     * These ordinals must match the type each item reports, so that every item gets the intended
     * layout.
     */
    init {
        addItemType(TrialBubbleType.TEXT.ordinal, R.layout.item_trial_bubble_text)
        addItemType(TrialBubbleType.GIFT_IMAGE.ordinal, R.layout.item_trial_bubble_gift)
        addItemType(TrialBubbleType.FOOTER.ordinal, R.layout.item_trial_footer)
    }

    override fun convert(viewHolder: BaseViewHolder, item: TrialBubbleItem) {
        if (item is TextBubble) {
            // The second argument of setGone is visibility, so false hides the title and true
            // shows it. Only an exactly empty title is hidden.
            if (item.title == "") {
                viewHolder.setGone(R.id.bubbleTitle, false)
            } else {
                viewHolder.setGone(R.id.bubbleTitle, true)
                viewHolder.setText(R.id.bubbleTitle, item.title)
            }
            viewHolder.setText(R.id.bubbleSubtitle, item.content)
        } else if (item is TrialDaysBubble) {

            // The trial_button string is formatted with trialDaysString as its only argument.
            viewHolder.itemView.findViewById<TextView>(ResourceIds.buttonTitle).setText(
                String.format(
                    AppHolder.app.resources.getString(R.string.trial_button),
                    item.trialDaysString
                )
            )
            // Converted to Int with null treated as 0. A zero price shows "???" even when
            // subtitle is set.
            val price = item.price?.toInt() ?: 0
            // For example, with no subtitle and a price that converts to 299, the first format
            // argument is "299 ₽". When a subtitle is set and the price is non-zero, the subtitle
            // replaces the price text.
            viewHolder.itemView.findViewById<TextView>(ResourceIds.buttonSubtitle).setText(
                String.format(
                    AppHolder.app.resources.getString(R.string.trial_subscription_info),
                    if (price == 0) "???" else (item.subtitle ?: "$price ₽"),
                    item.trialDaysString,
                )
            )
            // This registration is what makes taps on the open-access button reach the child-click
            // listener.
            viewHolder.addOnClickListener(R.id.openAccessButton)
        } else if (item is TrialGiftBubble) {

            // Resizes the container to a 240 dp square, converted to pixels. When the flag is
            // false, the size from the layout is kept.
            if (needLargeImage) {
                viewHolder.itemView.findViewById<LinearLayout>(ResourceIds.imageTrialBubbleContainer).apply {
                    layoutParams.width = AppUtils.dpToPx(240)
                    layoutParams.height = AppUtils.dpToPx(240)
                }
            }
            val bubbleImage =
                viewHolder.itemView.findViewById<ImageView>(ResourceIds.trialBubbleImage)

            when (item.messageType) {
                // Both branches set the same drawable, so for IMAGE messages the content string
                // does not change what is shown.
                TrialChatMessageType.IMAGE -> when (item.content) {
                    "GIFT_ALOT_1" ->
                        bubbleImage?.setImageResource(R.drawable.ic_trial_gift)

                    else ->
                        bubbleImage.setImageResource(R.drawable.ic_trial_gift)
                }

                // Glide loads the content as an image URL and shows the gift drawable until the
                // load finishes. Other message types leave the image view as it was.
                TrialChatMessageType.IMAGE_URL ->
                    Glide.with(bubbleImage)
                        .load(item.content)
                        .apply(RequestOptions().placeholder(R.drawable.ic_trial_gift))
                        .into(bubbleImage)

                else -> {}
            }
        }
    }
}
