// Stand-in for Rambler's SwipeLayout (ru.rambler.libs.swipe_layout, not served): a FrameLayout whose children
// follow a horizontal drag. Let go past a third of its width, it reports the swipe; otherwise it slides back.
package ru.rambler.libs.swipe_layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

class SwipeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * onLeftStickyEdge and onRightStickyEdge are never called here, while the library calls them
     * when a drag reaches a sticky edge.
     */
    interface OnSwipeListener {
        fun onBeginSwipe(swipeLayout: SwipeLayout?, moveToRight: Boolean)

        fun onSwipeClampReached(swipeLayout: SwipeLayout?, moveToRight: Boolean)

        fun onLeftStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean)

        fun onRightStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean)
    }

    private var listener: OnSwipeListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    fun setOnSwipeListener(listener: OnSwipeListener?) {
        this.listener = listener
    }

    /** Slides the children back to their place. */
    fun reset() {
        for (i in 0 until childCount) getChildAt(i).animate().translationX(0f).setDuration(SLIDE_MS).start()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (startsDrag(ev)) return true
        }
        return false
    }

    private fun startsDrag(ev: MotionEvent): Boolean {
        val dx = ev.x - downX
        if (!dragging && abs(dx) > touchSlop && abs(dx) > abs(ev.y - downY)) {
            dragging = true
            parent?.requestDisallowInterceptTouchEvent(true)
            listener?.onBeginSwipe(this, dx > 0)
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                dragging = false
                return true
            }
            MotionEvent.ACTION_MOVE -> if (startsDrag(event)) {
                // All children move together here, because the library's per-child gravity, clamp
                // and sticky layout attributes are not read.
                for (i in 0 until childCount) getChildAt(i).translationX = event.x - downX
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val dx = event.x - downX
                if (dragging && event.actionMasked == MotionEvent.ACTION_UP && abs(dx) > width / 3f) {
                    listener?.onSwipeClampReached(this, dx > 0)
                } else {
                    reset()
                }
                dragging = false
            }
        }
        return true
    }

    private companion object {
        const val SLIDE_MS = 200L
    }
}
