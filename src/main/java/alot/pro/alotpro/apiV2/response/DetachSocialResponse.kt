/*
 * Carries an optional User besides the inherited responseCode and time fields.
 */
package alot.pro.alotpro.apiV2.response

import alot.pro.alotpro.model.User

class DetachSocialResponse : Response() {
    var user: User? = null
}
