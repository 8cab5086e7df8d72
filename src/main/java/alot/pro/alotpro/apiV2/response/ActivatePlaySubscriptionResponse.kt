/*
 * Carries an optional User in addition to the base Response fields.
 */
package alot.pro.alotpro.apiV2.response

import alot.pro.alotpro.model.User

class ActivatePlaySubscriptionResponse : Response() {
    var user: User? = null
}
