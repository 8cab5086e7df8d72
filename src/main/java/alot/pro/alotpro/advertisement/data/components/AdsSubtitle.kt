/*
 * Holds subtitle text; its textColor getter applies AppUtils.expandShortHexColor on each read.
 */
package alot.pro.alotpro.advertisement.data.components

import app.AppUtils

class AdsSubtitle(val text: String, textColor: String) : ViewComponentDeserialized {
    val textColor: String = textColor
        get() = AppUtils.expandShortHexColor(field)
}
