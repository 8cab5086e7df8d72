/*
 * Builds a SmartBrowserPortfolioUser from an app User, using a password produced by
 * PasswordGenerator instead of one taken from the user.
 */
package portfolio

import alot.pro.alotpro.model.User
import app.text.PasswordGenerator

class PortfolioUserMapper {
    private fun generatePassword(): String {
        val passwordGenerator = PasswordGenerator()
        return passwordGenerator.generate(8)
    }

    fun toPortfolioUser(user: User?): SmartBrowserPortfolioUser {
        // A null user or null field falls back to 0 or an empty string, and a password is
        // generated either way.
        return SmartBrowserPortfolioUser(
            user?.id ?: 0,
            user?.username ?: "",
            user?.firstName ?: "",
            user?.lastName ?: "",
            generatePassword(),
            user?.email ?: "",
            user?.phone ?: "",
            user?.country ?: "",
            user?.city ?: "",
            user?.bio ?: ""
        )
    }
}
