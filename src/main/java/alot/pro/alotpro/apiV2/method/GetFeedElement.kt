/*
 * Request for one feed element by feedId, tagged ApiAction.getFeedElement in init.
 */
package alot.pro.alotpro.apiV2.method

class GetFeedElement(
    var feedId: Long
) : Action() {
    init {
        action = ApiAction.getFeedElement
    }
}
