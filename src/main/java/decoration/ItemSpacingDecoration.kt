/*
 * Adds vertical gaps between the sections of a RecyclerView. For each child, getItemOffsets finds
 * its adapter position and view type, then gives header rows a top gap and the final row a bottom
 * gap, following the flags that ItemSpacingBuilder collects before build.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Sets the sections of a list apart: a gap above each header row (the first one only when asked)
 * and, when asked, a gap below the last row.
 */
class ItemSpacingDecoration private constructor(
    private val headerType: Int,
    private val includeFirst: Boolean,
    private val includeLast: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter
        // A view that is being removed or is not yet bound has no adapter position, and without an
        // adapter there is no view type to check, so in both cases the offsets stay at zero.
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return
        }
        // This is 16 dp in pixels, so at density 2.0 it is 32 px, and toInt truncates any
        // fraction.
        val spacing = (SPACING_DP * view.resources.displayMetrics.density).toInt()
        // The position > 0 test skips a header at the very top unless includeFirst is set.
        if (adapter.getItemViewType(position) == headerType && (position > 0 || includeFirst)) {
            outRect.top = spacing
        }
        if (includeLast && position == adapter.itemCount - 1) {
            outRect.bottom = spacing
        }
    }

    class ItemSpacingBuilder(private val headerType: Int) {
        private var includeFirst = true
        /**
         * By default there is no gap below the last row.
         */
        private var includeLast = false

        fun setIncludeFirst(include: Boolean) = apply { includeFirst = include }

        fun setIncludeLast(include: Boolean) = apply { includeLast = include }

        fun build() = ItemSpacingDecoration(headerType, includeFirst, includeLast)
    }

    companion object {
        private const val SPACING_DP = 16
    }
}
