/*
 * Adds a count to BaseResponse's code and time; count starts at 0.
 */
package alot.pro.alotpro.asyncapiv2.response

class GetBSAvailableEventsCountResponse : BaseResponse() {
    var count: Int = 0
}
