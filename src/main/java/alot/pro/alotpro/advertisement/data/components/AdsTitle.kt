/*
 * Holds title text; its textColor getter applies AppUtils.expandShortHexColor on each read.
 */
package alot.pro.alotpro.advertisement.data.components

import app.AppUtils

class AdsTitle(val text: String, textColor: String) : ViewComponentDeserialized {
    val textColor: String = textColor
        get() = AppUtils.expandShortHexColor(field)
}
