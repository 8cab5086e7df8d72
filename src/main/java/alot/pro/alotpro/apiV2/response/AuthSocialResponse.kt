/*
 * Adds a nullable user, a features list that starts empty, and a refreshToken that only this class
 * can assign.
 */
package alot.pro.alotpro.apiV2.response

import alot.pro.alotpro.model.Feature
import alot.pro.alotpro.model.User

class AuthSocialResponse : Response() {
    var refreshToken: String? = null
        private set
    var user: User? = null
    var features: List<Feature> = ArrayList()
}
