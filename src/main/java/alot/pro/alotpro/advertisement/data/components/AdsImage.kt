/*
 * Holds an image url and a background color that each read passes through
 * AppUtils.expandShortHexColor.
 */
package alot.pro.alotpro.advertisement.data.components

import app.AppUtils

class AdsImage(val url: String,
               bgColor: String) : ViewComponentDeserialized {
    val bgColor: String = bgColor
        get() = AppUtils.expandShortHexColor(field)
}
