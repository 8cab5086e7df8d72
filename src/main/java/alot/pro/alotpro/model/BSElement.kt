/*
 * A mutable holder for one bonus element's day and step counts, type, timer, rewards and promo
 * code.
 */
package alot.pro.alotpro.model

import alot.pro.alotpro.enums.BonusElementType

class BSElement {
    var daysCount: Int = 0
    var stepsCount: Int? = null
    var stepsLeft: Int? = null
    var type: BonusElementType? = null
    var delayTimer: Long = -1L
    var reward: Int = -1
    var nextReward: Int = -1
    var promoCode: String = ""
}
