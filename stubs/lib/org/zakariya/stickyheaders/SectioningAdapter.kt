// Stand-in for stickyheaders' SectioningAdapter (org.zakariya.stickyheaders, not served): a RecyclerView adapter
// made of sections, each an optional header, its items and an optional footer, laid out one after another.
package org.zakariya.stickyheaders

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class SectioningAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    open class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    open class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    open class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    abstract fun getNumberOfSections(): Int

    abstract fun getNumberOfItemsInSection(sectionIndex: Int): Int

    open fun doesSectionHaveHeader(sectionIndex: Int) = false

    open fun doesSectionHaveFooter(sectionIndex: Int) = false

    open fun onCreateHeaderViewHolder(parent: ViewGroup, headerUserType: Int): HeaderViewHolder =
        throw UnsupportedOperationException("a section has a header but no header view holder is made")

    open fun onCreateFooterViewHolder(parent: ViewGroup): FooterViewHolder =
        throw UnsupportedOperationException("a section has a footer but no footer view holder is made")

    abstract fun onCreateItemViewHolder(parent: ViewGroup, itemUserType: Int): ItemViewHolder

    open fun onBindHeaderViewHolder(viewHolder: HeaderViewHolder, sectionIndex: Int, headerUserType: Int) {}

    open fun onBindFooterViewHolder(viewHolder: FooterViewHolder, sectionIndex: Int) {}

    abstract fun onBindItemViewHolder(viewHolder: ItemViewHolder, sectionIndex: Int, itemIndex: Int, itemUserType: Int)

    /** Finds the row at [position]: its type, its section and its index in the section's items (-1 for header/footer). */
    private fun locate(position: Int): Triple<Int, Int, Int> {
        // The library also gives each section a ghost header row at its start, so its adapter
        // positions differ from the ones counted here.
        var start = 0
        for (section in 0 until getNumberOfSections()) {
            if (doesSectionHaveHeader(section)) {
                if (position == start) return Triple(TYPE_HEADER, section, -1)
                start++
            }
            val items = getNumberOfItemsInSection(section)
            if (position < start + items) return Triple(TYPE_ITEM, section, position - start)
            start += items
            if (doesSectionHaveFooter(section)) {
                if (position == start) return Triple(TYPE_FOOTER, section, -1)
                start++
            }
        }
        throw IndexOutOfBoundsException("position $position")
    }

    override fun getItemCount(): Int {
        var count = 0
        for (section in 0 until getNumberOfSections()) {
            if (doesSectionHaveHeader(section)) count++
            count += getNumberOfItemsInSection(section)
            if (doesSectionHaveFooter(section)) count++
        }
        return count
    }

    override fun getItemViewType(position: Int) = locate(position).first

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        // Header and item user types are always 0 here, while the library takes them from
        // getSectionHeaderUserType and getSectionItemUserType.
        TYPE_HEADER -> onCreateHeaderViewHolder(parent, 0)
        TYPE_FOOTER -> onCreateFooterViewHolder(parent)
        else -> onCreateItemViewHolder(parent, 0)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (type, section, item) = locate(position)
        when (type) {
            TYPE_HEADER -> onBindHeaderViewHolder(holder as HeaderViewHolder, section, 0)
            TYPE_FOOTER -> onBindFooterViewHolder(holder as FooterViewHolder, section)
            else -> onBindItemViewHolder(holder as ItemViewHolder, section, item, 0)
        }
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
        const val TYPE_FOOTER = 2
    }
}
