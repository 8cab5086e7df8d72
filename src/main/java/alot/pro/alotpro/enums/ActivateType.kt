/*
 * Maps each promo activation kind to an icon drawable and a title string, both given as Android
 * resource ids checked by annotations.
 */
package alot.pro.alotpro.enums

import alot.pro.alotpro.R
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

enum class ActivateType(@DrawableRes val iconRes: Int,  @StringRes val titleRes: Int) {
    LINK_ACCESS(R.drawable.ic_unlocked, R.string.promo_link_access_title),
    REFER(R.drawable.ic_profile_coin, R.string.promo_code_get_bonus_title),
    STORE_PRODUCT(R.drawable.ic_profile_store, R.string.promo_code_store_item_title)
}
