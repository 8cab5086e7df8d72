/*
 * Holds one optional FeedPoll that stays null until it is assigned.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.model.FeedPoll

class VoteFeedPollResponse : BaseResponse() {
    var poll:FeedPoll?=null
}
