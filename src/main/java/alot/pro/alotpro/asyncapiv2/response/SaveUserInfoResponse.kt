/*
 * Holds an optional User and a string-to-string errors map that starts empty.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.model.User

class SaveUserInfoResponse : BaseResponse() {
    var user: User? = null
    var errors: Map<String, String> = HashMap()
}
