/*
 * Holds a user profile with every field non-null, as built by PortfolioUserMapper.
 */
package alot.pro.alotpro.mvp.portfolio.user

data class PortfolioUser(
    val id: Long,
    val username: String,
    val firstName: String,
    val lastName: String,
    val avatarUrl: String,
    val country: String,
    val city: String,
    val bio: String,
    val email: String,
    val phone: String,
    val gender: Gender
)
