/*
 * TextView turned into a round badge: with no background from XML it paints a red oval with white
 * text, and setNumber shows the count or hides the view.
 */
package alot.pro.alotpro.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * A round counter shown on tabs and buttons. It is hidden while the count is 0.
 */
class NotificationBadge @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatTextView(context, attrs, defStyle) {

    init {
        gravity = Gravity.CENTER
        if (background == null) {
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.RED)
            }
            setTextColor(Color.WHITE)
        }
        // A badge inflated with no text starts hidden until setNumber is called.
        if (text.isNullOrEmpty()) visibility = GONE
    }

    fun setNumber(number: Int) {
        text = number.toString()
        // Zero and negative counts hide it; setNumber(3) shows "3".
        visibility = if (number > 0) VISIBLE else GONE
    }

    fun setCount(count: Int) = setNumber(count)
}
