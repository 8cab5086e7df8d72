/*
 * Shows a countdown on an optional text view, updated once per second.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.util.AppFormatter

import android.widget.TextView

import kotlinx.coroutines.delay

private suspend fun startCountdown(
    msLeft: Long,
    view: TextView?,
) {
    var ms = msLeft
    // Example: 2500 shows 2500, 1500, 500 ms, then stops.
    while (ms >= 0) {
        view?.text = AppFormatter.formatTimer(ms)
        delay(1000L)
        ms -= 1000L
    }
}
