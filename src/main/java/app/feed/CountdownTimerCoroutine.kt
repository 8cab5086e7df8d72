/*
 * Shows the remaining time in a text view, updating it once per second.
 */
package app.feed

import android.widget.TextView
import app.text.FormatUtils
import kotlinx.coroutines.delay

suspend fun countdown(fromMillis: Long, textView: TextView?) {
    var millisUntilFinished = fromMillis
    // With fromMillis 2500 the view shows 2500, 1500 and 500, then the loop ends after three
    // delays.
    while (millisUntilFinished >= 0) {
        textView?.text = FormatUtils.formatCountdown(millisUntilFinished)
        delay(1000)
        millisUntilFinished -= 1000
    }
}
