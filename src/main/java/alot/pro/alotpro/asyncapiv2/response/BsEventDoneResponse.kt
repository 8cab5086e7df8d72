/*
 * Bundles an optional BSElement and an optional User with two integer counts, both defaulting to
 * zero.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.model.BSElement
import alot.pro.alotpro.model.User

class BsEventDoneResponse : BaseResponse() {
    var item: BSElement? = null
    var user: User? = null
    var rewardCount: Int = 0
    var count: Int = 0
}
