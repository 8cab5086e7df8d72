/*
 * Holds a PromoCode and a User, both lateinit, so reading either before it is set throws.
 */
package alot.pro.alotpro.apiV2.response

import alot.pro.alotpro.model.PromoCode
import alot.pro.alotpro.model.User

class ActivatePromoResponse : Response() {
    lateinit var item: PromoCode
    lateinit var user: User
}
