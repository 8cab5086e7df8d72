/*
 * Holds an optional refresh token, an optional session string and an optional User, plus a Feature
 * list that starts empty.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.model.Feature
import alot.pro.alotpro.model.User

class GetSessionResponse : BaseResponse() {
    var refreshToken: String? = null
    var session: String? = null
    var user: User? = null
    var features: List<Feature> = ArrayList()
}
