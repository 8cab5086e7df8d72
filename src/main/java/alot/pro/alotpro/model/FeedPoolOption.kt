package alot.pro.alotpro.model

/**
 * One poll option with its text, vote count, and voted and checked flags.
 */
open class FeedPoolOption {

    var id: Long = 0

    var voted = false

    var checked = false

    var votesCount = 0

    lateinit var text: String
}
