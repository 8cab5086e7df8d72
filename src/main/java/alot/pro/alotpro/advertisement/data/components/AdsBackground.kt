/*
 * Stores a background color that each read passes through AppUtils.expandShortHexColor.
 */
package alot.pro.alotpro.advertisement.data.components

import app.AppUtils

class AdsBackground(color: String) : ViewComponentDeserialized {
    val color: String = color
        get() = AppUtils.expandShortHexColor(field)
}
