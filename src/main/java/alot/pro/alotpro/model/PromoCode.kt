/*
 * Mutable promo code data; value must be assigned before it is read.
 */
package alot.pro.alotpro.model

import alot.pro.alotpro.enums.ActivateType

class PromoCode {
    lateinit var value: String
    var productId = ""
    var promoDays: Long = 0
    var activateType: ActivateType? = null
}
