/*
 * Turns underscore-marked text into tappable segments and reports which one was tapped by its
 * order. setText rebuilds the text as a spannable. The touch handler feeds events to the highlight
 * movement method, which fires a span's onClick and forwards it to the registered listener.
 */
package alot.pro.alotpro.ui.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.social.auth.SpanClickListener
import app.text.HighlightLinkMovement

class SpanTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    private var onSpanClickListener: SpanClickListener? = null

    fun setOnSpanClickListener(listener: SpanClickListener?) {
        onSpanClickListener = listener
    }

    init {
        movementMethod = HighlightLinkMovement.create()
    }

    /**
     * Consumes every touch after handing it to the movement method. The cast holds because setText
     * always stores a spannable. Calling performClick on release keeps ordinary click listeners
     * working.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        movementMethod.onTouchEvent(this, text as Spannable, event)
        if (event.action == MotionEvent.ACTION_UP) performClick()
        return true
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    override fun setText(text: CharSequence, type: BufferType) {
        val finalSpannable = SpannableStringBuilder()
        var index2 = 0

        // Every segment between a pair of underscores becomes a clickable span
        text.split("_").forEachIndexed { index, s ->
            finalSpannable.append(s)
            // Odd indices are the marked parts. "Tap _here_ or _there_" splits into "Tap ",
            // "here", " or ", "there", "", so "here" gets span 0 and "there" gets span 1, and the
            // underscores are dropped.
            if (index % 2 == 1) {
                // The counter is copied so each span reports its own number rather than the
                // counter's final value.
                val spanIndex = index2
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onSpanClickListener?.onSpanClick(spanIndex)
                    }
                }
                // After "here" is appended to "Tap ", len is 8 and the span covers 4 to 8.
                val len = finalSpannable.length
                finalSpannable.setSpan(
                    clickableSpan,
                    len - s.length,
                    len,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                index2++
            }
        }

        super.setText(finalSpannable, BufferType.SPANNABLE)
    }

}
