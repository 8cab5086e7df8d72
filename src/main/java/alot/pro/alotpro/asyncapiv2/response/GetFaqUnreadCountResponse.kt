/*
 * Unread FAQ count answer; FeedHostFragment puts count on the FAQ tab badge.
 */
package alot.pro.alotpro.asyncapiv2.response

class GetFaqUnreadCountResponse : BaseResponse() {
    var count: Int = 0
}
