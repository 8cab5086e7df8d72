// Stand-in for stickyheadergrid's StickyHeaderGridAdapter (com.codewaves.stickyheadergrid, not served): a
// RecyclerView adapter made of sections, each a header followed by its items.
package com.codewaves.stickyheadergrid

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class StickyHeaderGridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    open class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    open class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    abstract fun getSectionCount(): Int

    abstract fun getSectionItemCount(section: Int): Int

    abstract fun onCreateHeaderViewHolder(parent: ViewGroup, headerType: Int): HeaderViewHolder

    abstract fun onCreateItemViewHolder(parent: ViewGroup, itemType: Int): ItemViewHolder

    abstract fun onBindHeaderViewHolder(viewHolder: HeaderViewHolder, section: Int)

    abstract fun onBindItemViewHolder(viewHolder: ItemViewHolder, section: Int, offset: Int)

    /** The section at [position] and the item's offset in it, or -1 for the section's header. */
    private fun locate(position: Int): Pair<Int, Int> {
        var start = 0
        for (section in 0 until getSectionCount()) {
            if (position == start) return section to -1
            val items = getSectionItemCount(section)
            if (position <= start + items) return section to position - start - 1
            start += items + 1
        }
        throw IndexOutOfBoundsException("position $position")
    }

    fun isHeader(position: Int) = locate(position).second == -1

    override fun getItemCount(): Int {
        var count = 0
        for (section in 0 until getSectionCount()) count += 1 + getSectionItemCount(section)
        return count
    }

    override fun getItemViewType(position: Int) = if (isHeader(position)) TYPE_HEADER else TYPE_ITEM

    /**
     * The header or item type passed on is always 0 in this stub, unlike stickyheadergrid, which
     * passes the type that getSectionHeaderViewType or getSectionItemViewType gives for the
     * section (0 unless overridden).
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_HEADER) onCreateHeaderViewHolder(parent, 0) else onCreateItemViewHolder(parent, 0)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (section, offset) = locate(position)
        if (offset == -1) onBindHeaderViewHolder(holder as HeaderViewHolder, section)
        else onBindItemViewHolder(holder as ItemViewHolder, section, offset)
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }
}
