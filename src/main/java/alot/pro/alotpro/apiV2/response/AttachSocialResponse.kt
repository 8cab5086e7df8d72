/*
 * Carries a nullable User plus a features list that defaults to empty.
 */
package alot.pro.alotpro.apiV2.response

import alot.pro.alotpro.model.Feature
import alot.pro.alotpro.model.User

class AttachSocialResponse : Response() {
    var user: User? = null
    var features: List<Feature> = ArrayList()
}
