package alot.pro.alotpro.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A plain LinearLayout container. Callers must pass attrs and defStyle explicitly.
 */
class MopubNativeAdView(
    context: Context, attrs: AttributeSet?, defStyle: Int
) : LinearLayout(context, attrs, defStyle) {

    val viewCache: MutableMap<Int, View> = mutableMapOf()
}
