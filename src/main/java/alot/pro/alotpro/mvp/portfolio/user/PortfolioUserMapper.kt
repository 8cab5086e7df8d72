/*
 * Converts a possibly null User into a PortfolioUser whose fields are never null. Missing values
 * become an empty string, the id becomes 0, and the sex is translated into Gender by mapSex.
 */
package alot.pro.alotpro.mvp.portfolio.user

import alot.pro.alotpro.enums.UserSex
import alot.pro.alotpro.model.User

class PortfolioUserMapper {

    /**
     * Any value other than MALE or FEMALE, including null, maps to UNKNOWN.
     */
    private fun mapSex(sex: UserSex?): Gender {
        return when (sex) {
            UserSex.MALE -> Gender.MALE
            UserSex.FEMALE -> Gender.FEMALE
            else -> Gender.UNKNOWN
        }
    }

    /**
     * A null user still yields an object: id 0, all strings empty, gender UNKNOWN.
     */
    fun toPortfolioUser(user: User?) =
        PortfolioUser(
            id = user?.id ?: 0L,
            username = user?.username ?: "",
            firstName = user?.firstName ?: "",
            lastName = user?.lastName ?: "",
            avatarUrl = user?.avatarUrl ?: "",
            country = user?.country ?: "",
            city = user?.city ?: "",
            bio = user?.bio ?: "",
            email = user?.email ?: "",
            phone = user?.phone ?: "",
            gender = mapSex(user?.gender)
        )
}
