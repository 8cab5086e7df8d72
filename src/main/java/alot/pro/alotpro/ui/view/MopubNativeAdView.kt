package alot.pro.alotpro.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * Plain LinearLayout that adds only a mutable viewCache map keyed by Int, with no behavior of its
 * own.
 */
class MopubNativeAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    val viewCache: MutableMap<Int, View> = mutableMapOf()
}
