/*
 * Immutable record of the portfolio user fields that PortfolioUserMapper fills in, including the
 * generated password.
 */
package portfolio

data class SmartBrowserPortfolioUser(
    val id: Long,
    val login: String,
    val firstName: String,
    val lastName: String,
    val password: String,
    val email: String,
    val phone: String,
    val country: String,
    val city: String,
    val text: String
)
