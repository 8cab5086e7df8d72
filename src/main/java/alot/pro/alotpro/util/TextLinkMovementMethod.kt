/*
 * Handles touches on a TextView's text. A press on a ClickableSpan highlights it, and releasing on
 * the same span dispatches its click. A long press outside clickable spans reports the keyword
 * span or the word under the finger to a SelectionListener. onTouchEvent drives everything:
 * findSpan maps the touch to a character offset, highlightSpan and removeHighlight add and remove
 * a background span kept in a view tag, and scheduleLongPress posts a LongPressRunnable that
 * cancelLongPress removes. Per-gesture state lives in fields that resetState clears on up or
 * cancel, so each instance follows one gesture at a time.
 */
package alot.pro.alotpro.util

import alot.pro.alotpro.AppUtils
import alot.pro.alotpro.R
import alot.pro.alotpro.ui.span.KeywordTextColorSpan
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

class TextLinkMovementMethod private constructor() : LinkMovementMethod() {
    companion object {
        fun create(): TextLinkMovementMethod {
            return TextLinkMovementMethod()
        }
    }

    var keywordListener: KeywordClickListener? = null
    var selectionListener: SelectionListener? = null
    /**
     * This is the down point in layout coordinates (padding removed, scroll added). It is set only
     * for a down outside clickable spans, and zero in both means unset.
     */
    private var downX = 0
    private var downY = 0
    private var hasMoved = false
    private var highlighting = false
    /**
     * This is the span under the finger at ACTION_DOWN. A click fires only if the up lands on this
     * same span.
     */
    private var pressedSpan: ClickableSpan? = null
    /**
     * When the view's hash changes, autoLinkMask is cleared once for that view.
     */
    private var lastViewHash = 0
    private var longPressTask: LongPressRunnable? = null
    private var longPressTriggered = false
    private var touchActive = false
    /**
     * This is the distance in pixels the finger may move before the pending long press is
     * cancelled.
     */
    private val touchSlop = AppUtils.dpToPx(2)
    /**
     * These are the raw event coordinates of the first event in a gesture, with -1 meaning unset.
     * ACTION_MOVE compares them against raw event.x and event.y.
     */
    private var touchDownX = -1
    private var touchDownY = -1
    /**
     * A single rectangle is reused for every hit test in findSpan, so no new object is allocated
     * per event.
     */
    private val selectionRect = RectF()

    /**
     * Runs on ACTION_UP and ACTION_CANCEL. It clears the gesture fields, drops any highlight and
     * removes a pending long press.
     */
    private fun resetState(textView: TextView) {
        touchDownX = -1
        touchDownY = -1
        downX = 0
        downY = 0
        hasMoved = false
        longPressTriggered = false
        pressedSpan = null
        removeHighlight(textView)
        cancelLongPress(textView)
    }

    /**
     * The listener gets the URL for a URLSpan, or otherwise the text the span covers, as built by
     * ClickTarget.
     */
    private fun dispatchClick(textView: TextView, span: ClickableSpan) {
        val snapshot = ClickTarget.create(textView, span)
        // The keyword listener may consume the click; otherwise the span handles it
        if (!(keywordListener != null && keywordListener!!.onKeywordClick(
                textView,
                snapshot.text
            ))
        ) {
            // Exceptions from the span's onClick are caught and ignored, so they do not leave the
            // touch handler.
            try {
                snapshot.span.onClick(textView)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Converts the event point to layout coordinates by removing total padding and adding scroll,
     * then finds the character offset and returns the first span of clazz there. The check against
     * the line's drawn extent, from left to left plus width, rejects touches in empty space past a
     * line's end. getOffsetForHorizontal would still return an offset for such touches.
     */
    private fun <T> findSpan(
        textView: TextView,
        spanned: Spanned,
        event: MotionEvent,
        clazz: Class<T>
    ): T? {
        var x = event.x.toInt()
        var y = event.y.toInt()

        x -= textView.totalPaddingLeft
        y -= textView.totalPaddingTop

        x += textView.scrollX
        y += textView.scrollY

        val layout = textView.layout
        val line = layout.getLineForVertical(y)
        val off = layout.getOffsetForHorizontal(line, x.toFloat())

        selectionRect.left = layout.getLineLeft(line)
        selectionRect.top = layout.getLineTop(line).toFloat()
        selectionRect.right = layout.getLineWidth(line) + selectionRect.left
        selectionRect.bottom = layout.getLineBottom(line).toFloat()
        if (selectionRect.contains(x.toFloat(), y.toFloat())) {
            val spans = spanned.getSpans(off, off, clazz)
            if (spans.isNotEmpty()) return spans[0]
        }
        return null
    }

    /**
     * The highlighting flag keeps this to one highlight at a time. The BackgroundColorSpan is
     * stored in a view tag so removeHighlight removes exactly this instance, and the span range is
     * also selected.
     */
    private fun highlightSpan(textView: TextView, span: ClickableSpan, spannable: Spannable) {
        if (highlighting) return

        highlighting = true

        val start = spannable.getSpanStart(span)
        val end = spannable.getSpanEnd(span)

        val highlight = BackgroundColorSpan(textView.highlightColor)
        spannable.setSpan(highlight, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        textView.setTag(
            R.id.movementmethod_highlight_background_span,
            highlight
        )

        Selection.setSelection(spannable, start, end)
    }

    private fun cancelLongPress(textView: TextView) {
        longPressTask?.let {
            textView.removeCallbacks(it)
            longPressTask = null
        }
    }

    private fun removeHighlight(textView: TextView) {
        if (!highlighting) return

        highlighting = false

        // The highlighting flag ensures this cast only runs after highlightSpan has put its span
        // in the tag.
        val spannable = textView.text as Spannable
        val highlight: BackgroundColorSpan =
            textView.getTag(R.id.movementmethod_highlight_background_span) as BackgroundColorSpan
        spannable.removeSpan(highlight)
        Selection.removeSelection(spannable)
    }

    private fun scheduleLongPress(textView: TextView, listener: LongPressRunnable.LongPressListener) {
        // The runnable is kept in longPressTask so cancelLongPress can remove it. It fires after
        // the system long-press timeout unless a move beyond the slop, an up or a cancel removes
        // it first.
        val longPressRunnable = LongPressRunnable().also { this.longPressTask = it }
        longPressRunnable.setListener(listener)
        textView.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout().toLong())
    }

    /**
     * Returns true when the gesture began outside any clickable span and false when it began on
     * one. That result comes from ignoredSpan on every path except cancel and unhandled actions.
     */
    override fun onTouchEvent(
        textView: TextView,
        spannable: Spannable,
        event: MotionEvent
    ): Boolean {
        val viewHash = textView.hashCode()
        // The check relies on hashCode, so autolinking is switched off the first time each view is
        // seen, and the view then adds no new URLSpans of its own.
        if (lastViewHash != viewHash) {
            lastViewHash = textView.hashCode()
            textView.autoLinkMask = 0
        }
        var x = event.x.toInt()
        var y = event.y.toInt()
        val foundSpan = findSpan(
            textView,
            spannable,
            event,
            ClickableSpan::class.java
        )
        // pressedSpan is captured only on ACTION_DOWN. ignoredSpan therefore describes the whole
        // gesture, not just the current event.
        if (event.action == MotionEvent.ACTION_DOWN) {
            pressedSpan = foundSpan
        }
        val ignoredSpan =
            pressedSpan == null
        val keywordSpan = findSpan(
            textView,
            spannable,
            event,
            KeywordTextColorSpan::class.java
        )
        // The first event of a gesture, before the padding and scroll adjustment below, sets the
        // reference point for the slop check.
        if (touchDownX == -1) {
            touchDownX = x
            touchDownY = y
        }

        x -= textView.totalPaddingLeft
        y -= textView.totalPaddingTop

        x += textView.scrollX
        y += textView.scrollY

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchActive = true
                foundSpan?.let { highlightSpan(textView, it, spannable) }
                // The saved layout coordinates are used later by the word lookup when the long
                // press fires.
                if (ignoredSpan) {
                    downX = x
                    downY = y
                    // Long press reports the keyword span or the word under the finger
                    scheduleLongPress(textView, object : LongPressRunnable.LongPressListener {
                        override fun onLongPress() {
                            longPressTriggered = true
                            if (keywordSpan != null) {
                                // The span's start is read first and its end second, so the
                                // subsequence covers the keyword in order.
                                val keywordSpannableEnd = spannable.getSpanStart(keywordSpan)
                                val keywordSpannableStart = spannable.getSpanEnd(keywordSpan)
                                selectionListener?.onSelection(
                                    spannable.subSequence(
                                        keywordSpannableEnd,
                                        keywordSpannableStart
                                    ).toString()
                                )
                            } else {
                                val textViewLayout = textView.layout
                                val line = textViewLayout.getLineForVertical(downY)
                                val offset = textViewLayout.getOffsetForHorizontal(
                                    line,
                                    downX.toFloat()
                                )
                                val text = textView.text
                                // Touches beyond the last character, or on a space character,
                                // report nothing.
                                if (offset > text.lastIndex) return
                                if (Character.isSpaceChar(text[offset])) return
                                val beforeOffset = text.subSequence(
                                    0,
                                    offset
                                )
                                val afterOffset = text.subSequence(
                                    offset,
                                    text.length
                                )
                                // The word reaches left to just after the last non-letter before
                                // the offset, and right to the first non-letter after it. In "hi
                                // cat." a touch at offset 4 gives start 3 and end 4 + 2 = 6, so
                                // the word is "cat".
                                val beforeExpIndex =
                                    beforeOffset.indexOfLast { !Character.isLetter(it) } + 1
                                val afterExpIndex = afterOffset.indexOfFirst { !Character.isLetter(it) }
                                val st =
                                    text.subSequence(
                                        beforeExpIndex,
                                        if (afterExpIndex == -1) text.length else offset + afterExpIndex
                                    )
                                        .toString().trim()
                                // The word can be empty, for example when the touched character is
                                // a non-letter right after another non-letter, and then nothing is
                                // reported.
                                if (st.isNotEmpty()) {
                                    selectionListener?.onSelection(st)
                                }
                            }
                        }
                    })
                }
                return ignoredSpan
            }

            else -> {
                when (event.action) {
                    MotionEvent.ACTION_CANCEL -> {
                        resetState(textView)
                        return false
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // Zero in both means no down outside a clickable span was recorded, so
                        // movement is not tracked.
                        if (downX == 0 && downY == 0) return ignoredSpan
                        // Leaving the slop box around the first point in any direction marks the
                        // gesture as moved and cancels the pending long press.
                        if ((event.x < touchDownX - touchSlop) || (event.x > touchDownX + touchSlop) ||
                            (event.y < touchDownY - touchSlop) || (event.y > touchDownY + touchSlop)
                        ) {

                            hasMoved = true
                            cancelLongPress(textView)
                        }
                        return ignoredSpan
                    }

                    MotionEvent.ACTION_UP -> {
                        // A click needs no movement and no long press, a gesture that began on a
                        // clickable span, and the same span under the finger at release. Lifting
                        // the finger elsewhere yields null or another span, so no click fires.
                        if (!hasMoved && !longPressTriggered) {
                            if (!ignoredSpan) {
                                if (foundSpan == pressedSpan) {
                                    dispatchClick(textView, foundSpan!!)
                                }
                            }
                        }
                        resetState(textView)
                        touchActive = false
                        return ignoredSpan
                    }

                    else -> {
                        return false
                    }
                }
            }
        }
    }

    interface KeywordClickListener {
        /**
         * The listener receives the clicked span's URL or covered text. Returning true stops the
         * span's own onClick.
         */
        fun onKeywordClick(textView: TextView, text: String): Boolean
    }

    interface SelectionListener {
        /**
         * Receives either the keyword span's text or the word found under a long press.
         */
        fun onSelection(text: String)
    }

    /**
     * Pairs a span with the text handed to the keyword listener. The view's text must be Spanned
     * for the cast in create.
     */
    class ClickTarget private constructor(val span: ClickableSpan, val text: String) {
        companion object {
            fun create(textView: TextView, span: ClickableSpan): ClickTarget {
                val spanned = textView.text as Spanned
                var text: String
                if (span is URLSpan) text = span.url
                else {
                    text = spanned.subSequence(
                        spanned.getSpanStart(span),
                        spanned.getSpanEnd(span)
                    ).toString()
                }
                return ClickTarget(span, text)
            }
        }
    }

    /**
     * run relies on setListener having been called first. scheduleLongPress always sets the
     * listener before posting the runnable to the view's UI thread.
     */
    class LongPressRunnable : Runnable {
        private var listener: LongPressListener? = null

        interface LongPressListener {
            fun onLongPress()
        }

        fun setListener(listener: LongPressListener) {
            this.listener = listener
        }

        override fun run() {
            listener!!.onLongPress()
        }
    }
}
