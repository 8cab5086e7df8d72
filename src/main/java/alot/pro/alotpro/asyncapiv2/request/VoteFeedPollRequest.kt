/*
 * Sends the chosen option ids for one feed poll, tagged voteFeedPoll.
 */
package alot.pro.alotpro.asyncapiv2.request

class VoteFeedPollRequest(var pollId: Long, var optionIds: List<Long>): BaseRequest() {

    init {
        action = ApiAction.voteFeedPoll
    }
}
