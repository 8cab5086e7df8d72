/*
 * Supplies four feed pages: the page at FeedTab.USEFUL's position comes from
 * FeedWikiFragment.factory, and the others come from FeedFragment.FACTORY, indexed by position.
 * fragmentCache maps positions to fragments and is filled in a and instantiateItem and cleared in
 * destroyItem, so resetFragment and updateFragment act only on cached pages and do nothing for any
 * other position. A FeedFragment marked needsReload is reported as POSITION_NONE by
 * getItemPosition, which lets a ViewPager drop and recreate it when the adapter is next notified.
 */
package alot.pro.alotpro.ui.adapter

import alot.pro.alotpro.ui.fragment.FeedFragment
import alot.pro.alotpro.ui.fragment.FeedWikiFragment

import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.r
import androidx.viewpager.widget.PagerAdapter

class FeedPagerAdapter(fragmentManager: FragmentManager) : r(fragmentManager) {
    private val fragmentCache = SparseArray<Fragment>()

    override fun getCount(): Int = 4

    override fun a(position: Int): Fragment {
        // USEFUL.ordinal is 3, so position 3 comes from the wiki factory and positions 0 to 2 come
        // from the feed factory.
        val item = if (position == FeedTab.USEFUL.ordinal)
            FeedWikiFragment.factory[position]
        else FeedFragment.FACTORY[position]
        fragmentCache.put(position, item)
        return item
    }

    private fun getFragment(position: Int): Fragment? {
        return fragmentCache.get(position)
    }

    override fun getItemPosition(`object`: Any): Int {
        return when (`object`) {
            is FeedFragment -> {
                if (`object`.needsReload)
                    PagerAdapter.POSITION_NONE
                else
                    PagerAdapter.POSITION_UNCHANGED
            }
            else -> PagerAdapter.POSITION_UNCHANGED
        }
    }

    fun resetFragment(position: Int) {
        val fragmentToChange = getFragment(position)
        if (fragmentToChange is FeedFragment) {
            fragmentToChange.needsReload = true
        }
    }

    fun updateFragment(needsReload: Boolean, position: Int) {
        val fragment = getFragment(position)
        if (fragment is FeedFragment) {
            fragment.onTabRefresh(needsReload, position)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = super.instantiateItem(container, position)
        // Stores the returned fragment under its position and overwrites any entry put there by a.
        if (item is Fragment) {
            fragmentCache.put(position, item)
        }
        return item
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removed before the superclass call, so from here on getFragment returns null for this
        // position and reset or update calls for it are ignored.
        fragmentCache.remove(position)
        super.destroyItem(container, position, obj)
    }

    companion object {
        enum class FeedTab {
            ALL,
            FAQ,
            POSTS,
            USEFUL
        }
    }
}
