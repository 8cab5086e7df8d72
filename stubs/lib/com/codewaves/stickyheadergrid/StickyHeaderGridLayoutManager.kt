// Stand-in for stickyheadergrid's StickyHeaderGridLayoutManager (com.codewaves.stickyheadergrid, not served):
// a grid of spanCount columns where each section header takes a whole row; headers scroll with their sections.
package com.codewaves.stickyheadergrid

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class StickyHeaderGridLayoutManager(spanCount: Int) : GridLayoutManager(null, spanCount) {

    private var adapter: StickyHeaderGridAdapter? = null

    init {
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) = if (adapter?.isHeader(position) == true) getSpanCount() else 1
        }
    }

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        super.onAdapterChanged(oldAdapter, newAdapter)
        adapter = newAdapter as? StickyHeaderGridAdapter
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        adapter = view.adapter as? StickyHeaderGridAdapter
    }
}
