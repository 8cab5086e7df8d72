/*
 * Holds an optional User, an optional session string and a Feature list that starts empty.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.model.Feature
import alot.pro.alotpro.model.User

class RegWithSettingsResponse : BaseResponse() {
    var user: User? = null
    var session: String? = null
    var features: List<Feature> = ArrayList()
}
