// Stand-in for stickyheaders' StickyHeaderLayoutManager (org.zakariya.stickyheaders, not served): lays a
// SectioningAdapter's rows out in one vertical list; headers scroll with their sections (they are not pinned).
package org.zakariya.stickyheaders

import androidx.recyclerview.widget.LinearLayoutManager

class StickyHeaderLayoutManager : LinearLayoutManager(null, LinearLayoutManager.VERTICAL, false)
