/*
 * Feed count answer; FeedHostFragment puts count on the posts tab badge.
 */
package alot.pro.alotpro.asyncapiv2.response

class GetFeedCountResponse : BaseResponse() {
    var count: Int = 0
}
