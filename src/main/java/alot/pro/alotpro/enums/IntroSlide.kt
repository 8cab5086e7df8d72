/*
 * Holds slide settings: two texts, a first-run flag, icon and colour resources with defaults, and
 * two button view ids; no constants are declared, so values() is empty.
 */
package alot.pro.alotpro.enums

import alot.pro.alotpro.R
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes

enum class IntroSlide(val title: String,
                      val description: String,
                      val isFirstRun: Boolean,
                      @DrawableRes val iconId: Int = R.mipmap.ic_launcher,
                      @ColorRes val backgroundColorId: Int = R.color.white,
                      @IdRes val backButtonId: Int,
                      @IdRes val nextButtonId: Int
) {

}
