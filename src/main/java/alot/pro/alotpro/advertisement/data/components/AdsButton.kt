/*
 * Holds a button's text and url; its text and background color getters pass the stored strings
 * through AppUtils.expandShortHexColor on every read.
 */
package alot.pro.alotpro.advertisement.data.components

import app.AppUtils

class AdsButton(val text: String, textColor: String,
                val url: String, bgColor: String) : ViewComponentDeserialized {
    val textColor: String = textColor
        get() = AppUtils.expandShortHexColor(field)

    val bgColor: String = bgColor
        get() = AppUtils.expandShortHexColor(field)
}
