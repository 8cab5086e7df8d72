/*
 * Background highlight span in the super_filter color, resolved from the application context
 * whenever an instance is constructed.
 */
package alot.pro.alotpro.ui.span

import alot.pro.alotpro.R
import android.text.style.BackgroundColorSpan
import androidx.core.content.ContextCompat
import app.AppHolder

class KeywordBackgroundSpan : BackgroundColorSpan(
    ContextCompat.getColor(
        AppHolder.app.getAppContext(), R.color.super_filter
    )
)
