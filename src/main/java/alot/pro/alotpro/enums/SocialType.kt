package alot.pro.alotpro.enums

import alot.pro.alotpro.R

/**
 * The sign-in networks. The name is what the server and the user's socials store. attached is a
 * var on a singleton constant, set from the user's socials by generateSocialAuthButtonsList.
 */
enum class SocialType(val title: String, val colorId: Int, val iconId: Int, var attached: Boolean = false) {
    vk("ВКонтакте", R.color.social_vk, R.drawable.ic_social_vk),
    facebook("Facebook", R.color.social_facebook, R.drawable.ic_social_facebook),
    google("Google", R.color.social_google, R.drawable.ic_social_google),
    odnoklassniki("Одноклассники", R.color.social_odnoklassniki, R.drawable.ic_social_odnoklassniki),
    yandex("Яндекс", R.color.social_yandex, R.drawable.ic_social_yandex),
    github("GitHub", R.color.social_github, R.drawable.ic_social_github);

    val isAttached: Boolean
        get() = attached

    @JvmName("isAttachedNow")
    fun isAttached(): Boolean = attached
}
