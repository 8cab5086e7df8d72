/*
 * Builds one swipeable row per Note and reports taps and swipes to a NoteActionListener as
 * positions. A removed row plays a 200 ms collapse; during that time it is still a child but sits
 * in collapsing, so positionOf and childIndexOf skip it and positions keep matching the caller's
 * list. setNotes rebuilds every row without animation and empties collapsing, and updateNote
 * rebinds a row in place.
 */
package alot.pro.alotpro.ui.view

import alot.pro.alotpro.R
import alot.pro.alotpro.data.db.Note
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.AppUtils
import app.text.ViewUtils
import ru.rambler.libs.swipe_layout.SwipeLayout

/**
 * A vertical list of note rows. A row's index among the rows not collapsing is the note's
 * position in the list given to setNotes.
 */
class NotesContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    val viewCache = mutableMapOf<Int, View>()

    var listener: NoteActionListener? = null

    private val collapsing = mutableSetOf<View>()

    /**
     * For children A, B and C, with B collapsing, C has child index 2, minus one collapsing row
     * before it, which gives position 1.
     */
    private fun positionOf(view: View): Int {
        val index = indexOfChild(view)
        return index - (0 until index).count { getChildAt(it) in collapsing }
    }

    /**
     * The inverse of positionOf: position 1 in that example skips B and returns 2, and a position
     * past the last counted row returns childCount.
     */
    private fun childIndexOf(position: Int): Int {
        var remaining = position
        for (i in 0 until childCount) {
            if (getChildAt(i) in collapsing) continue
            if (remaining-- == 0) return i
        }
        return childCount
    }

    private fun bindNote(view: View, note: Note): View {
        val swipeLayout = view.findViewById<SwipeLayout>(R.id.noteSwipeLayout)
        // The tag holds isService, which the clamp callback reads to decide whether a swipe
        // removes the row.
        swipeLayout.tag = note.isService
        swipeLayout.setOnSwipeListener(object : SwipeLayout.OnSwipeListener {
            override fun onLeftStickyEdge(item: SwipeLayout?, left: Boolean) {}

            override fun onSwipeClampReached(item: SwipeLayout?, left: Boolean) {
                // Service notes cannot be swiped away
                if (item!!.tag as Boolean) {
                    item.reset()
                } else {
                    // The position skips rows still collapsing, and shifts for later rows
                    // once this row is removed.
                    listener?.onNoteSwiped(positionOf(item))
                    removeNoteAt(positionOf(item))
                }
            }

            override fun onBeginSwipe(item: SwipeLayout?, greater: Boolean) {}

            override fun onRightStickyEdge(item: SwipeLayout?, greater: Boolean) {}
        })

        val line = view.findViewById<View>(R.id.noteItemContent)
        // A date of 0 falls back to createdDate.
        val date: Long = if (note.date == 0L) note.createdDate else note.date
        val valueTV = line.findViewById<TextView>(R.id.note_item_description)
        valueTV.text = note.description
        line.findViewById<TextView>(R.id.note_item_date).text = AppUtils.formatProjectDate(date)
        if (note.isService) {
            line.setBackgroundResource(R.drawable.service_note_bg)
            valueTV.setTypeface(valueTV.typeface, Typeface.ITALIC)
        } else {
            // Only non-service rows answer taps, and the tap position is computed when tapped, so
            // it follows later removals.
            line.setOnClickListener {
                listener?.onNoteTapped(positionOf(swipeLayout))
            }
        }
        return view
    }

    fun addNote(note: Note, animate: Boolean = true) {
        // Inflating with the container as parent but not attached gives the correct layout params
        // before addView.
        val view = LayoutInflater.from(context).inflate(R.layout.item_note, this, false)
        addView(bindNote(view, note))
        if (animate) {
            ViewUtils.expand(view, 200)
        }
    }

    fun updateNote(index: Int, note: Note) {
        // Rebinding the same row replaces its text and listeners without adding or removing
        // children.
        val view = getChildAt(childIndexOf(index))
        bindNote(view, note)
    }

    fun removeNoteAt(index: Int) {
        val view = getChildAt(childIndexOf(index))
        // The row stays a child for the 200 ms collapse, but no longer counts as a position.
        collapsing.add(view)
        // Only when the collapse finishes is the row dropped from collapsing and detached.
        ViewUtils.collapse(view, 200) {
            collapsing.remove(view)
            ViewUtils.removeFromParent(view)
        }
    }

    fun setNotes(notes: List<Note>) {
        // Clearing collapsing along with the children keeps positions counted only among the new
        // rows.
        removeAllViews()
        collapsing.clear()
        notes.forEach {
            addNote(it, false)
        }
    }

    init {
        // Rows stack top to bottom, matching the order of the note list.
        orientation = VERTICAL
    }

    interface NoteActionListener {
        fun onNoteSwiped(position: Int)

        fun onNoteTapped(position: Int)
    }
}
