/*
 * Holds one optional string item, which is null until it is assigned.
 */
package alot.pro.alotpro.asyncapiv2.response

class GetRegistrationScriptResponse : BaseResponse() {
    var item: String? = null
}
