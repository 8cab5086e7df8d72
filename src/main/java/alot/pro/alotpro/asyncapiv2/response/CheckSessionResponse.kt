/*
 * Holds an optional User and a Feature list that starts empty.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.model.Feature
import alot.pro.alotpro.model.User

class CheckSessionResponse : BaseResponse() {
    var user: User? = null

    var features: List<Feature> = ArrayList()
}
