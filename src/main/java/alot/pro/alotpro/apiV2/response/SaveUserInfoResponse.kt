/*
 * Carries an optional map of errors with String keys and values.
 */
package alot.pro.alotpro.apiV2.response

class SaveUserInfoResponse : Response() {
    var errors: Map<String, String>? = null
}
