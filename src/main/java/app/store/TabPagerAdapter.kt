package app.store

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import app.feed.FeedFragment
import alot.pro.alotpro.ui.fragment.FeedWikiFragment

/**
 * Адаптер для ViewPager, который позволяет быстро перерсовать нужную вкладку
 *
 * Поведение: Держит в памяти нужный фрагмент с возможностью быстрого обновления
 */
class TabPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

    companion object {
        enum class Tab {
            ALL, FAQ, POSTS, USEFUL
        }
    }

    /**
     * Holds the fragments by tab position. An entry exists only from instantiateItem (created or
     * restored) until destroyItem, so lookups return null for any tab not currently held.
     */
    private val fragments: SparseArray<Fragment> = SparseArray()

    private fun getFragment(position: Int): Fragment? = fragments.get(position)

    override fun getItem(tabPosition: Int): Fragment {
        return if (tabPosition == Tab.USEFUL.ordinal){
            FeedWikiFragment.newInstance(tabPosition)
        } else {
            FeedFragment.createInstance(tabPosition)
        }.also { fragments.put(tabPosition, it) }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position).also { fragments.put(position, it as Fragment) }
    }

    /**
     * Помечает вкладку ленты как требующую перезагрузки
     */
    fun refreshTab(position: Int) {
        // Only a held FeedFragment is flagged. FeedWikiFragment and tabs not held are ignored, and
        // the flag has an effect only when getItemPosition is next queried.
        getFragment(position)?.let {
            if (it is FeedFragment) {
                it.setReloadPending(true)
            }
        }
    }

    /**
     * Обновляет содержимое вкладки ленты
     */
    fun updateFilter(enabled: Boolean, position: Int) {
        getFragment(position)?.let {
            if (it is FeedFragment) {
                it.refreshTab(enabled, position)
            }
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The entry is dropped before the superclass call, so later refreshTab or updateFilter
        // calls for this position do nothing.
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    override fun getItemPosition(obj: Any): Int {
        return (obj as? FeedFragment)?.let {
            if (it.isReloadPending()) PagerAdapter.POSITION_NONE else PagerAdapter.POSITION_UNCHANGED
        } ?: PagerAdapter.POSITION_UNCHANGED
    }

    override fun getCount(): Int {
        // Matches the four Tab entries, so a position equals a Tab ordinal.
        return 4
    }
}
