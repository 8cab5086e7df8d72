/*
 * Holds a single optional user identifier string, which is null by default.
 */
package alot.pro.alotpro.asyncapiv2.response

class FirstRegResponse : BaseResponse() {
    var userId: String? = null
}
