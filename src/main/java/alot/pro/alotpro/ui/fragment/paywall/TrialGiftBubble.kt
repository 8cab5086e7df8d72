/*
 * A gift bubble tagged GIFT_IMAGE, with a default delay of 2000; messageType gives the kind of
 * content and is IMAGE unless the caller passes another.
 */
package alot.pro.alotpro.ui.fragment.paywall

import alot.pro.alotpro.enums.TrialBubbleType
import alot.pro.alotpro.enums.TrialChatMessageType

class TrialGiftBubble(
    override val delay: Long = 2000,
    val messageType: TrialChatMessageType = TrialChatMessageType.IMAGE,
    val content: String = ""
): TrialBubbleItem() {

    init {
        type = TrialBubbleType.GIFT_IMAGE
    }
}
