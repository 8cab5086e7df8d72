/*
 * Holds a single Float count that stays 0f unless it is assigned.
 */
package alot.pro.alotpro.asyncapiv2.response

class GetProjectsSalaryResponse : BaseResponse() {
    var count: Float = 0f
}
