/*
 * Abstract LinearLayout for a poll option row: subclasses fill the row from a FeedPoolOption in
 * bind and mark a chosen entry through selectOption, and every subclass inherits a mutable
 * viewCache map keyed by Int.
 */
package alot.pro.alotpro.ui.view

import alot.pro.alotpro.model.FeedPoolOption
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

abstract class BasePollOptionView(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int
) : LinearLayout(context, attrs, defStyle) {

    val viewCache = mutableMapOf<Int, View>()

    abstract fun bind(option: FeedPoolOption)

    abstract fun selectOption(position: Int)
}
