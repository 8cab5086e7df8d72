// Stand-in for Nachos' NachoTextView (com.hootsuite.nachos, not served): an EditText holding chips. Typing a chip
// terminator turns the word before it into a chip if the word listener accepts it (else the word is dropped); each
// other typed character is kept only if the symbol listener accepts it. Deleting into a chip removes the chip.
package com.hootsuite.nachos

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

fun interface ControlSymbolListener {
    fun onSymbol(symbol: Char, word: String): Boolean
}

fun interface ControlWordListener {
    fun onWord(word: String): Boolean
}

class NachoTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val chipTerminators = HashSet<Char>()
    private var symbolListener: ControlSymbolListener? = null
    private var wordListener: ControlWordListener? = null
    private var editing = false
    private var insertStart = 0
    private var insertCount = 0

    /** A chip: drawn as the word on a rounded background; [value] is the word it was made from. */
    private class ChipSpan(val value: String) : ReplacementSpan() {
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            if (fm != null) {
                val metrics = paint.fontMetricsInt
                fm.top = metrics.top
                fm.ascent = metrics.ascent
                fm.descent = metrics.descent
                fm.bottom = metrics.bottom
            }
            return (paint.measureText(value) + paint.textSize).toInt()
        }

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val textColor = paint.color
            paint.color = CHIP_COLOR
            val radius = (bottom - top) / 2f
            canvas.drawRoundRect(RectF(x, top.toFloat(), x + getSize(paint, text, start, end, null), bottom.toFloat()), radius, radius, paint)
            paint.color = textColor
            canvas.drawText(value, x + paint.textSize / 2, y.toFloat(), paint)
        }
    }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!editing) {
                    insertStart = start
                    insertCount = count
                }
            }

            override fun afterTextChanged(s: Editable?) {
                if (editing || s == null) return
                editing = true
                try {
                    dropBrokenChips(s)
                    processInsertion(s, insertStart, insertStart + insertCount)
                } finally {
                    editing = false
                }
            }
        })
    }

    /**
     * This takes no behaviour argument, and each terminator chips only the word before it; the
     * real addChipTerminator also takes a behaviour, such as chipifying all the text.
     */
    fun addChipTerminator(terminator: Char) {
        chipTerminators.add(terminator)
    }

    fun setControlSymbolListener(listener: ControlSymbolListener?) {
        symbolListener = listener
    }

    fun setControlWordListener(listener: ControlWordListener?) {
        wordListener = listener
    }

    /** Lays the chips out again (after the view got its size, for example). */
    fun invalidateChips() {
        val editable = text ?: return
        editing = true
        try {
            val spans = chipSpans(editable)
            spans.forEach {
                val start = editable.getSpanStart(it)
                val end = editable.getSpanEnd(it)
                editable.removeSpan(it)
                editable.setSpan(ChipSpan(it.value), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } finally {
            editing = false
        }
        requestLayout()
        invalidate()
    }

    /** Replaces the whole text with one chip per value. */
    fun setText(chipValues: Collection<String>) {
        val builder = SpannableStringBuilder()
        chipValues.forEach {
            val start = builder.length
            builder.append(it)
            builder.setSpan(ChipSpan(it), start, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(' ')
        }
        editing = true
        try {
            setText(builder)
        } finally {
            editing = false
        }
        setSelection(length())
    }

    val chipValues: List<String>
        get() = text?.let { editable -> chipSpans(editable).map { it.value } } ?: emptyList()

    /** Words typed but not yet made into chips. */
    val tokenValues: List<String>
        get() {
            val editable = text ?: return emptyList()
            val plain = StringBuilder()
            var index = 0
            chipSpans(editable).forEach {
                plain.append(editable, index, editable.getSpanStart(it)).append(' ')
                index = editable.getSpanEnd(it)
            }
            plain.append(editable, index, editable.length)
            return plain.split(WHITESPACE).filter { it.isNotEmpty() }
        }

    val chipAndTokenValues: List<String>
        get() = chipValues + tokenValues

    private fun chipSpans(editable: Editable): List<ChipSpan> =
        editable.getSpans(0, editable.length, ChipSpan::class.java).sortedBy { editable.getSpanStart(it) }

    private fun isInChip(editable: Editable, index: Int) =
        editable.getSpans(index, index + 1, ChipSpan::class.java).any { editable.getSpanStart(it) <= index && index < editable.getSpanEnd(it) }

    /** A chip whose text was cut into is removed whole. */
    private fun dropBrokenChips(editable: Editable) {
        chipSpans(editable).forEach {
            val start = editable.getSpanStart(it)
            val end = editable.getSpanEnd(it)
            if (editable.substring(start, end) != it.value) {
                editable.removeSpan(it)
                editable.delete(start, end)
            }
        }
    }

    private fun wordStart(editable: Editable, end: Int): Int {
        var start = end
        while (start > 0 && !editable[start - 1].isWhitespace() && !isInChip(editable, start - 1)) start--
        return start
    }

    private fun processInsertion(editable: Editable, from: Int, to: Int) {
        var position = from.coerceIn(0, editable.length)
        var end = to.coerceIn(position, editable.length)
        while (position < end) {
            val symbol = editable[position]
            val start = wordStart(editable, position)
            val word = editable.substring(start, position)
            if (symbol in chipTerminators) {
                if (word.isEmpty()) {
                    editable.delete(position, position + 1)
                    end--
                } else if (wordListener?.onWord(word) != false) {
                    editable.replace(position, position + 1, " ")
                    editable.setSpan(ChipSpan(word), start, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    position++
                } else {
                    editable.delete(start, position + 1)
                    end -= position + 1 - start
                    position = start
                }
            } else if (symbol.isWhitespace() || symbolListener?.onSymbol(symbol, word + symbol) != false) {
                position++
            } else {
                editable.delete(position, position + 1)
                end--
            }
        }
    }

    private companion object {
        /**
         * Every chip is painted in this one fixed colour, while the real NachoTextView takes the
         * chip background from its chipBackground attribute.
         */
        const val CHIP_COLOR = 0xFFE0E0E0.toInt()
        val WHITESPACE = Regex("\\s+")
    }
}
