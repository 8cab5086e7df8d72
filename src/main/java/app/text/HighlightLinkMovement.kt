/*
 * Handles touches on a TextView's spanned text. Pressing a clickable span paints it with a
 * background span and selection. Lifting over the same span, without moving or a long press, sends
 * a click, offered first to urlListener. A press that starts off any clickable span instead
 * schedules a long press, which reports a keyword span's text or the letter word under the finger
 * to keywordListener. Gesture state lives in fields shared across events and is cleared by reset
 * on up and cancel.
 */
package app.text

import alot.pro.alotpro.R
import alot.pro.alotpro.ui.span.KeywordTextColorSpan
import app.AppUtils
import android.graphics.RectF
import android.text.Selection
import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView

internal class HighlightLinkMovement private constructor() : LinkMovementMethod() {
    /**
     * Gets first refusal on each click; returning true stops the span's own onClick.
     */
    var urlListener: UrlClickListener? = null
    var keywordListener: KeywordClickListener? = null

    /**
     * Content coordinates of a down that hit no clickable span; a non-zero value lets ACTION_MOVE
     * treat the gesture as one that can move away.
     */
    private var startX = 0
    private var startY = 0
    private var moved = false
    private var highlighted = false
    private var pressedSpan: ClickableSpan? = null
    private var lastHash = 0
    private var longPressTask: LongPressTask? = null
    private var longPressed = false
    private var touchDown = false
    /**
     * Raw event coordinates of the first event after reset; -1 marks them unset.
     */
    private var downX = -1
    private var downY = -1
    private val lineBounds = RectF()
    private val touchSlop = AppUtils.dpToPx(2)

    interface UrlClickListener {
        fun onUrlClick(textView: TextView, url: String): Boolean
    }

    interface KeywordClickListener {
        fun onKeywordClick(keyword: String)
    }

    internal class ClickTarget private constructor(
        val span: ClickableSpan,
        val text: String
    ) {
        companion object {
            /**
             * Requires the view's text to be Spanned. For a URLSpan the target text is its URL;
             * for any other span it is the text the span covers.
             */
            fun create(textView: TextView, span: ClickableSpan): ClickTarget {
                val text = textView.text as Spanned
                val spanText = if (span is URLSpan) {
                    span.url
                } else {
                    text.subSequence(
                        text.getSpanStart(span),
                        text.getSpanEnd(span)
                    ).toString()
                }
                return ClickTarget(span, spanText)
            }
        }
    }

    private fun reset(textView: TextView) {
        downX = -1
        downY = -1
        startX = 0
        startY = 0
        moved = false
        longPressed = false
        pressedSpan = null
        removeHighlight(textView)
        cancelLongPress(textView)
    }

    private fun dispatchClick(textView: TextView, span: ClickableSpan) {
        val target = ClickTarget.create(textView, span)
        // A listener returning true consumes the click. Exceptions from the span's own onClick are
        // swallowed.
        if (urlListener?.onUrlClick(textView, target.text) == true) return
        try {
            target.span.onClick(textView)
        } catch (ignored: Exception) {
        }
    }

    private fun <T> findSpan(textView: TextView, text: Spanned, event: MotionEvent, c: Class<T>): T? {
        var x = event.x.toInt()
        var y = event.y.toInt()
        x -= textView.totalPaddingLeft
        y -= textView.totalPaddingTop
        x += textView.scrollX
        y += textView.scrollY
        val layout = textView.layout
        val line = layout.getLineForVertical(y)
        val off = layout.getOffsetForHorizontal(line, x.toFloat())
        lineBounds.left = layout.getLineLeft(line)
        lineBounds.top = layout.getLineTop(line).toFloat()
        lineBounds.right = lineBounds.left + layout.getLineWidth(line)
        lineBounds.bottom = layout.getLineBottom(line).toFloat()
        // Rejects touches past the drawn extent of the line. Without this, getOffsetForHorizontal
        // would snap a tap in blank space to the nearest character and hit a span there.
        if (!lineBounds.contains(x.toFloat(), y.toFloat())) {
            return null
        }
        val span = text.getSpans(off, off, c)
        if (span.isNotEmpty()) {
            return span[0]
        }
        return null
    }

    private fun highlight(textView: TextView, span: ClickableSpan, text: Spannable) {
        // The guard keeps at most one background span. The tag stores that span so removeHighlight
        // can remove the same object later.
        if (highlighted) return
        highlighted = true
        val start = text.getSpanStart(span)
        val end = text.getSpanEnd(span)
        val bgSpan = BackgroundColorSpan(textView.highlightColor)
        text.setSpan(bgSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        textView.setTag(R.id.movementmethod_highlight_background_span, bgSpan)
        Selection.setSelection(text, start, end)
    }

    private fun cancelLongPress(textView: TextView) {
        longPressTask?.let {
            textView.removeCallbacks(it)
            longPressTask = null
        }
    }

    private fun removeHighlight(textView: TextView) {
        if (!highlighted) return
        highlighted = false
        val text = textView.text as Spannable
        val bgSpan = textView.getTag(R.id.movementmethod_highlight_background_span) as BackgroundColorSpan
        text.removeSpan(bgSpan)
        Selection.removeSelection(text)
    }

    class LongPressTask : Runnable {
        interface LongPressListener {
            fun onLongPress()
        }

        private var listener: LongPressListener? = null
        fun setListener(listener: LongPressListener) {
            this.listener = listener
        }

        override fun run() {
            listener!!.onLongPress()
        }
    }

    private fun scheduleLongPress(textView: TextView, listener: LongPressTask.LongPressListener) {
        longPressTask = LongPressTask()
        longPressTask!!.setListener(listener)
        textView.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout().toLong())
    }

    override fun onTouchEvent(textView: TextView, text: Spannable, event: MotionEvent): Boolean {
        // One instance may serve several views; switching to a new view turns off its autoLinkMask
        // once.
        if (lastHash != textView.hashCode()) {
            lastHash = textView.hashCode()
            textView.autoLinkMask = 0
        }
        val clickableSpan = findSpan(textView, text, event, ClickableSpan::class.java)
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Only a down sets pressedSpan, so later events compare against the span under the
            // original touch.
            pressedSpan = clickableSpan
        }
        val notPressedSpan = pressedSpan == null
        // Looked up on every event, but the long-press closure captures only the value from the
        // down event.
        val keywordSpan = findSpan(textView, text, event, KeywordTextColorSpan::class.java)
        var x = event.x.toInt()
        var y = event.y.toInt()
        if (downX == -1) {
            downX = x
            downY = y
        }
        x -= textView.totalPaddingLeft
        y -= textView.totalPaddingTop
        x += textView.scrollX
        y += textView.scrollY
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDown = true
                if (clickableSpan != null) {
                    highlight(textView, clickableSpan, text)
                }
                // A long press is scheduled only when the down hit no clickable span, so links get
                // taps and plain text gets long presses.
                if (notPressedSpan) {
                    startX = x
                    startY = y
                    scheduleLongPress(textView, object : LongPressTask.LongPressListener {
                        override fun onLongPress() {
                            longPressed = true
                            if (keywordSpan != null) {
                                val start = text.getSpanStart(keywordSpan)
                                val end = text.getSpanEnd(keywordSpan)
                                keywordListener?.onKeywordClick(
                                    text.subSequence(
                                        start,
                                        end
                                    ).toString())
                            } else {
                                // Pick the word of letters around the pressed position
                                val layout = textView.layout
                                val line = layout.getLineForVertical(startY)
                                val offset = layout.getOffsetForHorizontal(line, startX.toFloat())
                                if (offset > textView.text.lastIndex
                                    || Character.isSpaceChar(textView.text[offset])) return
                                // Walks left and right over letters from offset. Example: in
                                // "hello world" a press at offset 7 gives start 6, and the letters
                                // run to the end, so end is 11 and the keyword is "world".
                                var left = textView.text.subSequence(0, offset)
                                var start = left.lastIndex
                                while (start >= 0 && Character.isLetter(left[start])) start--
                                start++
                                val right = textView.text.subSequence(offset, textView.text.length)
                                var end = 0
                                while (end < right.length && Character.isLetter(right[end])) end++
                                end = if (end == right.length) textView.text.length else end + offset
                                val keyword = textView.text.subSequence(start, end).toString().trim()
                                // Empty when the char at offset and the one before it are both
                                // non-letters, since start and end then both equal offset. A press
                                // just after a word still yields that word.
                                if (keyword.isEmpty()) return
                                keywordListener?.onKeywordClick(keyword)
                            }
                        }
                    })
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                reset(textView)
                return false
            }
            MotionEvent.ACTION_UP -> {
                // A click needs a span pressed on down and still under the finger now, with no
                // move and no long press.
                if (!moved && !longPressed && !notPressedSpan && clickableSpan == pressedSpan) {
                    dispatchClick(textView, clickableSpan!!)
                }
                reset(textView)
                touchDown = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Runs only when startX/startY were set on down, which happens only for presses
                // that started off a clickable span.
                if (startX != 0 || startY != 0) {
                    // Compares raw event coordinates with downX/downY; staying within touchSlop
                    // keeps the long press pending.
                    if (downX - touchSlop <= event.x && event.x <= downX + touchSlop
                        && downY - touchSlop <= event.y && event.y <= downY + touchSlop) {
                        return notPressedSpan
                    }
                    moved = true
                    cancelLongPress(textView)
                }
            }
            else -> return false
        }
        // Returns true only for gestures that began off any clickable span.
        return notPressedSpan
    }

    companion object {
        fun create() : HighlightLinkMovement {
            return HighlightLinkMovement()
        }
    }
}
