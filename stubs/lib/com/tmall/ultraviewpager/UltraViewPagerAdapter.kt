// Stand-in for UltraViewPager: wraps the app's adapter and gives each page the pager's width ratio.
package com.tmall.ultraviewpager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class UltraViewPagerAdapter(private val adapter: PagerAdapter) : PagerAdapter() {

    internal var pageWidth = 1f

    override fun getCount() = adapter.count

    override fun instantiateItem(container: ViewGroup, position: Int): Any = adapter.instantiateItem(container, position)

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = adapter.destroyItem(container, position, obj)

    override fun isViewFromObject(view: View, obj: Any) = adapter.isViewFromObject(view, obj)

    override fun getItemPosition(obj: Any) = adapter.getItemPosition(obj)

    override fun getPageWidth(position: Int) = pageWidth

    override fun notifyDataSetChanged() {
        adapter.notifyDataSetChanged()
        super.notifyDataSetChanged()
    }
}
