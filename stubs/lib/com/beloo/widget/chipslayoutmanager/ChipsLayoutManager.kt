// Stand-in for ChipsLayoutManager (com.beloo.widget.chipslayoutmanager, not served): a vertically scrolling
// flow layout. Items fill rows left to right; each row is placed by the gravity the resolver gives its first item.
package com.beloo.widget.chipslayoutmanager

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

fun interface IChildGravityResolver {
    fun getItemGravity(position: Int): Int
}

class ChipsLayoutManager private constructor(private val gravityResolver: IChildGravityResolver) : RecyclerView.LayoutManager() {

    private var scrollOffset = 0
    private var contentHeight = 0

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun canScrollVertically() = true

    /**
     * On every layout pass this stub creates and places a view for every item, and scrolling only
     * shifts those views, so none is recycled or added while scrolling. The library's
     * ChipsLayoutManager instead fills only the visible area and recycles views that scroll out.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val left = paddingLeft
        val right = width - paddingRight
        var top = paddingTop
        val row = ArrayList<View>()
        var rowWidth = 0
        var rowHeight = 0
        for (position in 0 until state.itemCount) {
            val child = recycler.getViewForPosition(position)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val w = getDecoratedMeasuredWidth(child) + margins(child, true)
            val h = getDecoratedMeasuredHeight(child) + margins(child, false)
            if (row.isNotEmpty() && rowWidth + w > right - left) {
                placeRow(row, position - row.size, left, right, top, rowWidth, rowHeight)
                top += rowHeight
                row.clear()
                rowWidth = 0
                rowHeight = 0
            }
            row.add(child)
            rowWidth += w
            rowHeight = maxOf(rowHeight, h)
        }
        if (row.isNotEmpty()) {
            placeRow(row, state.itemCount - row.size, left, right, top, rowWidth, rowHeight)
            top += rowHeight
        }
        contentHeight = top + paddingBottom
        scrollOffset = scrollOffset.coerceIn(0, maxOf(0, contentHeight - height))
        offsetChildrenVertical(-scrollOffset)
    }

    private fun margins(child: View, horizontal: Boolean): Int {
        val lp = child.layoutParams as RecyclerView.LayoutParams
        return if (horizontal) lp.leftMargin + lp.rightMargin else lp.topMargin + lp.bottomMargin
    }

    private fun placeRow(row: List<View>, firstPosition: Int, left: Int, right: Int, top: Int, rowWidth: Int, rowHeight: Int) {
        val gravity = gravityResolver.getItemGravity(firstPosition)
        var x = when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.CENTER_HORIZONTAL -> left + (right - left - rowWidth) / 2
            Gravity.RIGHT -> right - rowWidth
            else -> left
        }
        for (child in row) {
            val lp = child.layoutParams as RecyclerView.LayoutParams
            val w = getDecoratedMeasuredWidth(child)
            val h = getDecoratedMeasuredHeight(child)
            val y = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.CENTER_VERTICAL -> top + (rowHeight - h - lp.topMargin - lp.bottomMargin) / 2
                Gravity.BOTTOM -> top + rowHeight - h - lp.bottomMargin - lp.topMargin
                else -> top
            } + lp.topMargin
            layoutDecorated(child, x + lp.leftMargin, y, x + lp.leftMargin + w, y + h)
            x += w + lp.leftMargin + lp.rightMargin
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val max = maxOf(0, contentHeight - height)
        val target = (scrollOffset + dy).coerceIn(0, max)
        val consumed = target - scrollOffset
        scrollOffset = target
        offsetChildrenVertical(-consumed)
        return consumed
    }

    /** The adapter position of the last item at least partly on screen, or NO_POSITION. */
    fun findLastVisibleItemPosition(): Int {
        var last = RecyclerView.NO_POSITION
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            if (getDecoratedBottom(child) > paddingTop && getDecoratedTop(child) < height - paddingBottom) {
                last = maxOf(last, getPosition(child))
            }
        }
        return last
    }

    override fun computeVerticalScrollOffset(state: RecyclerView.State) = scrollOffset

    override fun computeVerticalScrollRange(state: RecyclerView.State) = contentHeight

    override fun computeVerticalScrollExtent(state: RecyclerView.State) = height

    class Builder internal constructor() {
        private var gravityResolver = IChildGravityResolver { Gravity.CENTER_VERTICAL or Gravity.START }

        fun setGravityResolver(resolver: IChildGravityResolver): Builder {
            gravityResolver = resolver
            return this
        }

        fun build() = ChipsLayoutManager(gravityResolver)
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder()
    }
}
