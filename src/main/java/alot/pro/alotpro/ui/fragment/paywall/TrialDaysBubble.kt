/*
 * A footer bubble that carries the trial length, an optional price and an optional subtitle, with
 * a default delay of 1000.
 */
package alot.pro.alotpro.ui.fragment.paywall

import alot.pro.alotpro.enums.TrialBubbleType

class TrialDaysBubble(
    val trialDaysString: String,
    val price: Float?,
    val subtitle: String?,
    override val delay: Long = 1000
): TrialBubbleItem() {

    init {
        type = TrialBubbleType.FOOTER
    }
}
