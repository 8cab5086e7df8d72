package alot.pro.alotpro.model

/**
 * A feed source identified by id, with a logo and a name.
 */
public class FeedSource {

    var id: Long = 0

    lateinit var logo: String

    lateinit var name: String
}
