/*
 * Supplies the favourite-projects pager with one fragment per tab and keeps a title-to-count map
 * whose key order is the tab order. The map is built once from the stored projects: the all tab
 * first, then the four status tabs by descending count, then the done tab. Callers adjust counts
 * through the increment and decrement methods and call resortTabs to reorder. Each created
 * fragment is kept by position until destroyed, so the refresh methods can flag it pending, and
 * getItemPosition then reports it as changed. Projects are matched to tabs by status priority.
 */
package alot.pro.alotpro.ui.adapter

import alot.pro.alotpro.AppHolder
import alot.pro.alotpro.R
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.enums.FavoriteStatus
import alot.pro.alotpro.ui.fragment.FavouriteProjectsFragment

import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.r

@Suppress("UNCHECKED_CAST")
class FavoriteProjectsPagerAdapter(fragmentManager: FragmentManager): r(fragmentManager) {

    private val tabTitles = AppHolder.application.resources.getStringArray(R.array.favourite_projects_tabs)
    /**
     * Maps tab title to project count; insertion order is the page order, so position n shows the
     * n-th key.
     */
    lateinit var sortedTabs: LinkedHashMap<String, Int>
        private set
    private var projects: List<Project> = Project.getStoredFavouriteProjectsAll()
    /**
     * Live fragments by page position, filled in a and cleared in destroyItem, so lookups return
     * null for pages not currently held.
     */
    private val fragments = SparseArray<FavouriteProjectsFragment>()

    init {
        sortedTabs = buildTabCounts()
    }

    /**
     * Takes the position-th key of sortedTabs, so after resortTabs the same position can produce a
     * different tab; the fragment gets the projects filtered at creation time.
     */
    override fun a(position: Int): Fragment {
        val key = sortedTabs.keys.toList()[position]
        return FavouriteProjectsFragment
            .newInstance(position, key)
            .also { fragment ->
                fragments.put(position, fragment)
                fragment.setProjects(filterByTab(sortedTabs.keys.toList()[position], projects))
            }
    }

    /**
     * A fragment stays if the tab at its page still has its title2 and it is not pending;
     * otherwise POSITION_NONE makes the pager drop and recreate it.
     */
    override fun getItemPosition(obj: Any): Int {
        val fragment = obj as FavouriteProjectsFragment
        return if (fragment.title2 == sortedTabs.keys.elementAt(fragment.page) && !fragment.pendingFlag) {
            POSITION_UNCHANGED
        } else {
            POSITION_NONE
        }
    }

    /**
     * Forget the fragment before the page goes, so refresh flags are never set on a page the pager
     * no longer holds.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    override fun getCount() = tabTitles.size

    fun setProjects(newProjects: List<Project>) {
        // Copied into a new ArrayList so later edits by the caller do not reach the tabs.
        projects = ArrayList(newProjects)
    }

    /**
     * Largest count first; the sort is stable, so equal counts keep the order the HashMap yields.
     */
    private class TabCountEntryComparator : Comparator<Pair<String, Int>> {
        override fun compare(a: Pair<String, Int>, b: Pair<String, Int>): Int =
            compareValues(b.second, a.second) // DESC
    }

    private class TabCountDescComparator : Comparator<Pair<String, Int>> {
        override fun compare(o1: Pair<String, Int>, o2: Pair<String, Int>): Int =
            compareValues(o2.second, o1.second)
    }

    private class StatusPriorityComparator : Comparator<Project> {
        override fun compare(a: Project, b: Project): Int =
            compareValues(a.status.priority, b.status.priority)
    }

    /**
     * Defers to the wrapped comparator and, only on a tie, puts the later visibilityChangeTime
     * first.
     */
    private class TieBreakTimeComparator(
        private val comparator: Comparator<Project>
    ) : Comparator<Project> {
        override fun compare(a: Project, b: Project): Int {
            val cmp = comparator.compare(a, b)
            return if (cmp != 0) cmp else
                compareValues(b.visibilityChangeTime, a.visibilityChangeTime) // DESC
        }
    }

    /**
     * Reorders only the middle status tabs by their current counts; the first and last tabs stay
     * fixed. Example: none 3, viewed 5, submitted 1, inwork 0 gives all, viewed, none, submitted,
     * inwork, done.
     */
    fun resortTabs() {
        val newTabs = LinkedHashMap<String, Int>()
        newTabs[tabTitles[0]] = sortedTabs[tabTitles[0]]!!

        sortedTabs.filter { it.key != tabTitles[0] && it.key != tabTitles.last() }
            .toList()
            .sortedWith(TabCountDescComparator())
            .toMap()
            .let {
                newTabs.putAll(it)
                newTabs[tabTitles[5]] = sortedTabs[tabTitles[5]]!!
            }

        sortedTabs = newTabs
    }

    /**
     * Changes only the count, not the order, which moves only when resortTabs runs; the key always
     * exists because buildTabCounts adds every status title.
     */
    fun incrementCount(status: FavoriteStatus) {
        val tabTitle = tabTitleFor(status)
        sortedTabs[tabTitle] = sortedTabs[tabTitle]!! + 1
    }

    fun decrementCount(status: FavoriteStatus) {
        val tabTitle = tabTitleFor(status)
        sortedTabs[tabTitle] = sortedTabs[tabTitle]!! - 1
    }

    /**
     * Touches only the total on the first tab; status counts are adjusted separately.
     */
    fun decrementAllCount() {
        sortedTabs[tabTitles[0]] = sortedTabs[tabTitles[0]]!! - 1
    }


    /**
     * When the project's status belongs to a tab other than the one shown, that tab's fragment is
     * flagged so the next getItemPosition recreates it; a tab with no live fragment is skipped.
     */
    fun refreshTabIfChanged(position: Int, projectStatus: FavoriteStatus) {
        val targetPosition = tabIndexOf(projectStatus)
        if (targetPosition != position) {
            getFragment(targetPosition)?.pendingFlag = true
        }
    }


    /**
     * The first tab lists every project, so a change made on any other page flags it for
     * recreation.
     */
    fun refreshAllTab(position: Int) {
        if (position != 0) {
            getFragment(0)?.pendingFlag = true
        }
    }

    fun removeProjectByInternalId(internalId: Long) {
        val projectToRemove = projects.firstOrNull { internalId == it.internalId }
        (projects as MutableCollection<Project?>).remove(projectToRemove)
    }

    // The "all" tab comes first, status tabs follow by descending count, the "done" tab is last
    private fun buildTabCounts(): LinkedHashMap<String, Int> {
        // Counts compare priorities rather than enum values, matching how filterByTab picks
        // projects.
        val counts = HashMap<String, Int>()

        counts[tabTitles[1]] = projects.count { FavoriteStatus.none.priority == it.status.priority }
        counts[tabTitles[2]] = projects.count { FavoriteStatus.viewed.priority == it.status.priority }
        counts[tabTitles[3]] = projects.count { FavoriteStatus.submitted.priority == it.status.priority }
        counts[tabTitles[4]] = projects.count { FavoriteStatus.inwork.priority == it.status.priority }

        val mutableSortedCounts = counts.toList()
            .sortedWith(TabCountEntryComparator())
            .toMap()

        val finalMap = LinkedHashMap<String, Int>()
        // The first tab counts every project, done ones included.
        finalMap[tabTitles[0]] = projects.count()

        finalMap.putAll(mutableSortedCounts)

        finalMap[tabTitles[5]] = projects.count { FavoriteStatus.done.priority == it.status.priority }

        return finalMap
    }

    /**
     * Gives the page the status's tab sits on now, e.g. none is index 2 when the order is all,
     * viewed, none.
     */
    private fun tabIndexOf(status: FavoriteStatus): Int {
        val titles = sortedTabs.keys.toList()
        return when (status) {
            FavoriteStatus.none      -> titles.indexOf(tabTitles[1])
            FavoriteStatus.viewed    -> titles.indexOf(tabTitles[2])
            FavoriteStatus.submitted -> titles.indexOf(tabTitles[3])
            FavoriteStatus.inwork    -> titles.indexOf(tabTitles[4])
            FavoriteStatus.done      -> titles.indexOf(tabTitles[5])
        }
    }

    private fun tabTitleFor(status: FavoriteStatus): String {
        return when (status) {
            FavoriteStatus.none      -> tabTitles[1]
            FavoriteStatus.viewed    -> tabTitles[2]
            FavoriteStatus.submitted -> tabTitles[3]
            FavoriteStatus.inwork    -> tabTitles[4]
            FavoriteStatus.done      -> tabTitles[5]
        }
    }

    private fun filterByTab(tabTitle: String, sourceList: List<Project>): List<Project> {
        // Picks the list by title; a title not in the array gives an empty list.
        return when (tabTitle) {
            // The all tab sorts by ascending status priority, newest visibility change first
            // within one priority.
            tabTitles[0] -> sourceList
                .sortedWith(TieBreakTimeComparator(StatusPriorityComparator()))
                .let { ArrayList(it) }
            tabTitles[1] -> sourceList
                .filter { FavoriteStatus.none.priority == it.status.priority }

            tabTitles[2] -> sourceList
                .filter { FavoriteStatus.viewed.priority == it.status.priority }

            tabTitles[3] -> sourceList
                .filter { FavoriteStatus.submitted.priority == it.status.priority }

            tabTitles[4] -> sourceList
                .filter { FavoriteStatus.inwork.priority == it.status.priority }

            tabTitles[5] -> sourceList
                .filter { FavoriteStatus.done.priority == it.status.priority }

            else -> emptyList()
        }
    }

    private fun getFragment(position: Int) = fragments.get(position)
}
