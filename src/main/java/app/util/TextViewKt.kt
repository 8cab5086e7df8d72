package app.util

import android.os.Build
import android.text.Layout
import android.widget.TextView

val isApi26: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

/**
 * Returns the recommended line spacing of the font used by the TextView's paint.
 */
inline val TextView.fontHeight: Int
    get() = paint.getFontMetricsInt(null)

/**
 * Checks whether hyphenation is enabled; only checked on API 26 or more.
 *
 * @return true if enabled and false otherwise
 */
fun TextView.isHyphenationEnabled(): Boolean {
    // Short-circuits below API 26, so hyphenationFrequency is never read there and the result is
    // false.
    return isApi26 && hyphenationFrequency != Layout.HYPHENATION_FREQUENCY_NONE
}
