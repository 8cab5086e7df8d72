package alot.pro.alotpro.model

import alot.pro.alotpro.enums.FeedPoolType

/**
 * A feed poll whose totals are derived from its options.
 */
open class FeedPoll {
    var id: Long = 0

    var alreadyVoted = false

    var totalVotesCount: Int = 0

    lateinit var type: FeedPoolType

    lateinit var title: String

    lateinit var options: List<FeedPoolOption>

    /**
     * Needs options assigned first; it resets and sums the votes, and sets alreadyVoted when any
     * option is voted.
     */
    fun initFields() {
        totalVotesCount = 0
        options.forEach { option ->
            totalVotesCount += option.votesCount
        }
        alreadyVoted = options.any { it.voted }
    }
}
