// Stand-in for UltraViewPager (the served build takes support-library adapters): an androidx
// ViewPager with a dot indicator, a page-width ratio and auto scroll.
package com.tmall.ultraviewpager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class UltraViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    enum class ScrollMode { HORIZONTAL, VERTICAL }

    enum class Orientation { HORIZONTAL, VERTICAL }

    val viewPager = ViewPager(context)

    private var indicatorView: UltraViewPagerIndicator? = null
    private var multiScreen = 1f
    private var autoMeasureHeight = false
    private var infiniteLoop = false
    private var scrollMode = ScrollMode.HORIZONTAL
    private val scrollHandler = Handler(Looper.getMainLooper())
    private var autoScrollInterval = 0

    private val autoScroll = object : Runnable {
        override fun run() {
            val count = viewPager.adapter?.count ?: 0
            if (count > 1) {
                val next = viewPager.currentItem + 1
                viewPager.currentItem = if (next < count) next else if (infiniteLoop) 0 else viewPager.currentItem
            }
            scrollHandler.postDelayed(this, autoScrollInterval.toLong())
        }
    }

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicatorView?.invalidate()
            }
        })
    }

    var adapter: PagerAdapter?
        get() = viewPager.adapter
        set(value) {
            (value as? UltraViewPagerAdapter)?.pageWidth = multiScreen
            // The library wraps whatever adapter it is given in UltraViewPagerAdapter; here only
            // an adapter already wrapped gets the width ratio, and any other is set as it is.
            viewPager.adapter = value
            indicatorView?.invalidate()
        }

    val indicator: UltraViewPagerIndicator
        get() = indicatorView ?: initIndicator()

    fun initIndicator(): UltraViewPagerIndicator {
        indicatorView?.let { removeView(it) }
        return UltraViewPagerIndicator(context, this).also { indicatorView = it }
    }

    fun setScrollMode(mode: ScrollMode) {
        // Stored only: the library's pager scrolls vertically in VERTICAL mode, while this one
        // always scrolls horizontally.
        scrollMode = mode
    }

    fun setInfiniteLoop(enabled: Boolean) {
        // Here the flag only lets auto scroll jump from the last page back to page 0; the
        // library's infinite loop also lets the user swipe past either end.
        infiniteLoop = enabled
    }

    fun setMultiScreen(ratio: Float) {
        multiScreen = ratio
        (viewPager.adapter as? UltraViewPagerAdapter)?.pageWidth = ratio
    }

    fun setAutoMeasureHeight(enabled: Boolean) {
        autoMeasureHeight = enabled
    }

    fun refresh() {
        viewPager.adapter?.notifyDataSetChanged()
        indicatorView?.invalidate()
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        viewPager.addOnPageChangeListener(listener)
    }

    fun setAutoScroll(intervalMs: Int) {
        disableAutoScroll()
        autoScrollInterval = intervalMs
        scrollHandler.postDelayed(autoScroll, intervalMs.toLong())
    }

    fun disableAutoScroll() {
        scrollHandler.removeCallbacks(autoScroll)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (autoMeasureHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // The pager takes the height of its tallest page.
            var height = 0
            for (i in 0 until viewPager.childCount) {
                val child = viewPager.getChildAt(i)
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                height = maxOf(height, child.measuredHeight)
            }
            if (height > 0) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
                return
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDetachedFromWindow() {
        disableAutoScroll()
        super.onDetachedFromWindow()
    }

    internal fun attachIndicator(view: UltraViewPagerIndicator, params: ViewGroup.LayoutParams) {
        if (view.parent == null) addView(view, params)
    }
}
