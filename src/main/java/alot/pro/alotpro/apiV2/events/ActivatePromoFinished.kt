/*
 * Carries a request code, a PromoCode that may be null, a server-success flag and a tryLater flag.
 */
package alot.pro.alotpro.apiV2.events

import alot.pro.alotpro.model.PromoCode

class ActivatePromoFinished
(
        val requestCode: Int,
        val result: PromoCode?,
        val successFromServer: Boolean,
        val tryLater: Boolean
)
