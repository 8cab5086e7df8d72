/*
 * Builds a PortfolioUser from a User that may be null by copying each profile field. The username
 * becomes login and the bio becomes text. A missing user or field gives an id of 0 or an empty
 * string. The password never comes from the user and is always newly generated.
 */
package alot.pro.alotpro.mvp.smartbrowser.portfolio

import alot.pro.alotpro.model.User
import alot.pro.alotpro.util.PasswordGenerator

class PortfolioUserMapper() {
    
    /**
     * A new PasswordGenerator is created on each call and asked for a value of length 8.
     */
    private fun generatePassword(): String {
        return PasswordGenerator().generate(8)
    }

    /**
     * If user is null, the result has an id of 0, all string fields empty, and only the generated
     * password filled in.
     */
    fun toPortfolioUser(user: User?): PortfolioUser {
        return PortfolioUser(
                id = user?.id ?: 0,
                login = user?.username ?: "",
                firstName = user?.firstName ?: "",
                lastName = user?.lastName ?: "",
                password = generatePassword(),
                email = user?.email ?: "",
                phone = user?.phone ?: "",
                country = user?.country ?: "",
                city = user?.city ?: "",
                text = user?.bio ?: ""
        )
    }
}
