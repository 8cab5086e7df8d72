package sticky

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Keeps the header rows of a sectioned list across the whole width when the list is laid out in
 * columns: grid span lookup for the list, full span for each staggered header holder. A plain
 * vertical list needs nothing.
 */
object StickyHeaderHelper {

    fun attach(recyclerView: RecyclerView, adapter: RecyclerView.Adapter<*>, headerType: Int) {
        val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
        val previous = layoutManager.spanSizeLookup
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                if (adapter.getItemViewType(position) == headerType) layoutManager.spanCount
                else previous.getSpanSize(position)
        }
    }

    fun attachHolder(holder: RecyclerView.ViewHolder, adapter: RecyclerView.Adapter<*>, headerType: Int) {
        val params = holder.itemView.layoutParams
        if (params is StaggeredGridLayoutManager.LayoutParams && holder.itemViewType == headerType) {
            params.isFullSpan = true
        }
    }
}
