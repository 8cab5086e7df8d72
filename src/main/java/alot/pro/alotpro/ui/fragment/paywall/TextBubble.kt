/*
 * A text bubble with an optional title, tagged TEXT, with no delay by default.
 */
package alot.pro.alotpro.ui.fragment.paywall

import alot.pro.alotpro.enums.TrialBubbleType

class TextBubble(
    val content: CharSequence = "",
    val title: String = "",
    override val delay: Long = 0
): TrialBubbleItem() {

    init {
        type = TrialBubbleType.TEXT
    }
}
