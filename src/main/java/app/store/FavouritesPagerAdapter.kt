/*
 * Drives a ViewPager of favourite-project tabs, creating one FavouriteProjectsFragment per tab and
 * handing it the projects for that tab. The stored projects are loaded once and counted per status
 * into tabCounts, whose key order decides which title each page position gets. The "all" tab is
 * kept first, the status in tabTitles[5] last, and the four statuses in between are ordered by
 * count, largest first. Callers change the counts and call sortTabCounts or set footerShown on
 * live pages. getItemPosition then reports any page whose title moved, or which shows a footer, as
 * changed so that it is rebuilt.
 */
package app.store

import alot.pro.alotpro.R
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.enums.FavoriteStatus
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import app.AppHolder
import app.feed.FavouriteProjectsFragment

class FavouritesPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * Live pages by position, filled in getItem and cleared in destroyItem, so getPage returns
     * null for pages that are not currently created.
     */
    private var pages = SparseArray<FavouriteProjectsFragment>()
    private var tabTitles: Array<String> = AppHolder.app.resources.getStringArray(R.array.favourite_projects_tabs)
    private var projects: List<Project> = Project.getStoredFavouriteProjectsAll()
    /**
     * Must be declared after tabTitles and projects, because buildTabCounts reads both while the
     * object is being constructed.
     */
    var tabCounts: LinkedHashMap<String, Int> = buildTabCounts()
        private set

    override fun getCount(): Int {
        return tabTitles.size
    }

    override fun getItem(position: Int): Fragment {
        // The title comes from the current key order of tabCounts rather than from tabTitles, so
        // after a re-sort the same position can get a different tab.
        val tabs = tabCounts.keys.toList()
        val page = FavouriteProjectsFragment.newInstance(position, tabs[position])
        pages.put(position, page)
        page.setProjects(filterByTab(tabs[position], projects))
        return page
    }

    override fun getItemPosition(obj: Any): Int {
        // A page is recreated when sortTabCounts has moved another title to its index or when a
        // footer was flagged on it.
        val favouriteProjectsFragment = obj as FavouriteProjectsFragment
        //unchanged only while the page title still corresponds with the title for this tab and no footer is shown
        return if (favouriteProjectsFragment.title != tabCounts.keys.elementAt(favouriteProjectsFragment.page) || favouriteProjectsFragment.footerShown) {
            PagerAdapter.POSITION_NONE
        } else {
            PagerAdapter.POSITION_UNCHANGED
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        pages.remove(position)
        super.destroyItem(container, position, obj)
    }

    private fun filterByTab(tabTitle: String, projects: List<Project>): List<Project> {
        return when (tabTitle) {
            // Sorted by status priority ascending; projects with equal priority are ordered with
            // the most recent visibilityChangeTime first.
            tabTitles[0] -> ArrayList(projects.sortedWith(VisibilityTimeComparator(StatusPriorityComparator())))
            tabTitles[1] -> projects.filter { it.status.priority == FavoriteStatus.none.priority }
            tabTitles[2] -> projects.filter { it.status.priority == FavoriteStatus.viewed.priority }
            tabTitles[3] -> projects.filter { it.status.priority == FavoriteStatus.submitted.priority }
            tabTitles[4] -> projects.filter { it.status.priority == FavoriteStatus.inwork.priority }
            tabTitles[5] -> projects.filter { it.status.priority == FavoriteStatus.done.priority }
            else -> listOf()
        }
    }

    private fun tabTitle(status: FavoriteStatus): String = when (status) {
        FavoriteStatus.none -> tabTitles[1]
        FavoriteStatus.viewed -> tabTitles[2]
        FavoriteStatus.submitted -> tabTitles[3]
        FavoriteStatus.inwork -> tabTitles[4]
        FavoriteStatus.done -> tabTitles[5]
    }

    private fun buildTabCounts(): LinkedHashMap<String, Int> {
        val unsortedTabCounts = hashMapOf<String, Int>()
        // Example: none=3, viewed=5, submitted=0, inwork=1 gives the key order all, viewed,
        // inwork, none, submitted, done. The sort is stable, so ties keep the HashMap's iteration
        // order.
        unsortedTabCounts[tabTitles[1]] = projects.count { it.status.priority == FavoriteStatus.none.priority }
        unsortedTabCounts[tabTitles[2]] = projects.count { it.status.priority == FavoriteStatus.viewed.priority }
        unsortedTabCounts[tabTitles[3]] = projects.count { it.status.priority == FavoriteStatus.submitted.priority }
        unsortedTabCounts[tabTitles[4]] = projects.count { it.status.priority == FavoriteStatus.inwork.priority }
        val sortedTabCounts =
            unsortedTabCounts.toList().sortedWith(TabCountSortComparator()).toMap()
        val sortedLinkedHashMap = LinkedHashMap<String, Int>()
        sortedLinkedHashMap[tabTitles[0]] = projects.size
        sortedTabCounts.forEach { sortedLinkedHashMap[it.key] = it.value }
        sortedLinkedHashMap[tabTitles[5]] = projects.count { it.status.priority == FavoriteStatus.done.priority }
        return sortedLinkedHashMap
    }

    fun decrementTab(status: FavoriteStatus) {
        val tabTitle = tabTitle(status)
        // The lookup cannot be null because every status title is put into tabCounts by
        // buildTabCounts and carried over by sortTabCounts.
        tabCounts[tabTitle] = tabCounts[tabTitle]!! - 1
    }

    fun incrementTab(status: FavoriteStatus) {
        val tabTitle = tabTitle(status)
        tabCounts[tabTitle] = tabCounts[tabTitle]!! + 1
    }

    fun removeProjectById(id: Long) {
        // Only the list changes; tab counts are adjusted separately through decrementTab and
        // decrementAllTab. The cast holds once setProjects has replaced the list with an
        // ArrayList.
        val project = projects.firstOrNull { it.internalId == id }
        (projects as MutableCollection<Project?>).remove(project)
    }

    fun decrementAllTab() {
        tabCounts[tabTitles[0]] = tabCounts[tabTitles[0]]!! - 1
    }

    fun sortTabCounts() {
        val sortedLinkedHashMap = LinkedHashMap<String, Int>()
        sortedLinkedHashMap[tabTitles[0]] = tabCounts[tabTitles[0]]!!

        val map = LinkedHashMap<String, Int>()
        for (tabCount in tabCounts) {
            // The first and last titles are skipped here and re-added around the sorted middle so
            // they keep their fixed places.
            if (tabCount.key == tabTitles.first() || tabCount.key == tabTitles.last()) continue
            map[tabCount.key] = tabCount.value
        }
        val sortedTabCounts =
            map.toList().sortedWith(TabCountDescComparator()).toMap()
        for (tabCount in sortedTabCounts) {
            sortedLinkedHashMap[tabCount.key] = tabCount.value
        }

        sortedLinkedHashMap[tabTitles[5]] = tabCounts[tabTitles[5]]!!

        tabCounts = sortedLinkedHashMap
    }

    fun setProjects(newProjects: List<Project>) {
        // Copied into an ArrayList so that removeProjectById can remove from it. tabCounts is not
        // rebuilt here.
        projects = ArrayList(newProjects)
    }

    private fun indexOfStatus(status: FavoriteStatus): Int {
        val tabs = tabCounts.keys.toList()
        // Gives the tab's current position in the sorted order, or -1 if its title is not a key.
        return when (status) {
            FavoriteStatus.none -> tabs.indexOf(tabTitles[1])
            FavoriteStatus.viewed -> tabs.indexOf(tabTitles[2])
            FavoriteStatus.submitted -> tabs.indexOf(tabTitles[3])
            FavoriteStatus.inwork -> tabs.indexOf(tabTitles[4])
            FavoriteStatus.done -> tabs.indexOf(tabTitles[5])
        }
    }

    fun refreshFirstPage(changedPosition: Int) {
        if (changedPosition != 0) {
            // Flagging the footer makes getItemPosition return POSITION_NONE for page 0, so the
            // "all" list is rebuilt on the next data-set change.
            getPage(0)?.footerShown = true
        }
    }

    fun refreshTabIfChanged(shownPosition: Int, projectStatus: FavoriteStatus) {
        val messagePosition = indexOfStatus(projectStatus)
        if (messagePosition != shownPosition) {
            getPage(messagePosition)?.footerShown = true
        }
    }

    private fun getPage(position: Int): FavouriteProjectsFragment? {
        return pages[position]
    }

    class TabCountDescComparator : Comparator<Pair<String, Int>> {
        /**
         * Orders pairs by count, largest first; TabCountSortComparator below compares the same
         * way.
         */
        override fun compare(a: Pair<String, Int>, b: Pair<String, Int>): Int = compareValues(b.second, a.second)
    }

    class TabCountSortComparator : Comparator<Pair<String, Int>> {
        override fun compare(a: Pair<String, Int>, b: Pair<String, Int>): Int = compareValues(b.second, a.second)
    }

    class StatusPriorityComparator : Comparator<Project> {
        override fun compare(a: Project, b: Project): Int = compareValues(a.status.priority, b.status.priority)
    }

    class VisibilityTimeComparator(private val comparator: Comparator<Project>) : Comparator<Project> {
        override fun compare(a: Project, b: Project): Int {
            val cmp = comparator.compare(a, b)
            // Breaks ties from the wrapped comparator with the later visibilityChangeTime first,
            // by swapping the arguments.
            return if (cmp == 0) compareValues(b.visibilityChangeTime, a.visibilityChangeTime) else cmp
        }
    }
}
