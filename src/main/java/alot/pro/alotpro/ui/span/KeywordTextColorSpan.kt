/*
 * Foreground text span in the main_blue color, resolved from the application context whenever an
 * instance is constructed.
 */
package alot.pro.alotpro.ui.span

import alot.pro.alotpro.R
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import app.AppHolder

class KeywordTextColorSpan : ForegroundColorSpan(
    ContextCompat.getColor(
        AppHolder.app.getAppContext(), R.color.main_blue
    )
)
