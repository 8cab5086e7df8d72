// Stand-in for AppIntro (com.github.paolorotolo.appintro; the served 4.1.0 is built on the old support library, so
// androidx fragments do not fit it): an activity paging through slides, with a back (wizard mode) or skip button,
// page dots and a next button that turns into done on the last slide.
package com.github.paolorotolo.appintro

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

abstract class AppIntro : AppCompatActivity() {

    /** Outside wizard mode the left button skips to the end; set before super.onCreate. */
    protected var skipButtonEnabled = true

    /** In wizard mode the left button goes one slide back; set before super.onCreate. */
    protected var isWizardMode = false

    /** Whether the page dots are shown. */
    protected var indicatorEnabled = true
        set(value) {
            field = value
            if (::indicator.isInitialized) updateControls()
        }

    private val slides = ArrayList<Fragment>()
    protected lateinit var pagerAdapter: PagerAdapter
    protected lateinit var pager: ViewPager
    private lateinit var backButton: ImageButton
    private lateinit var nextButton: ImageButton
    private lateinit var indicator: LinearLayout
    private var selectedIndicatorColor = Color.WHITE
    private var unselectedIndicatorColor = Color.GRAY

    fun getSlides(): List<Fragment> = slides

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pager = ViewPager(this).apply { id = View.generateViewId() }
        pagerAdapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int) = slides[position]

            override fun getCount() = slides.size
        }
        pager.adapter = pagerAdapter
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // A page change here only redraws the buttons and dots, while AppIntro also calls
            // onSlideChanged with the old and new slide.
            override fun onPageSelected(position: Int) = updateControls()
        })
        backButton = ImageButton(this).apply {
            setBackgroundColor(Color.TRANSPARENT)
            setOnClickListener {
                if (isWizardMode) pager.currentItem = pager.currentItem - 1
                else onSkipPressed(slides.getOrNull(pager.currentItem))
            }
        }
        // Here one button serves as both next and done, while AppIntro swaps in a separate done
        // button on the last slide.
        nextButton = ImageButton(this).apply {
            setBackgroundColor(Color.TRANSPARENT)
            setOnClickListener {
                if (pager.currentItem < slides.size - 1) pager.currentItem = pager.currentItem + 1
                else onDonePressed(slides.getOrNull(pager.currentItem))
            }
        }
        indicator = LinearLayout(this).apply { gravity = Gravity.CENTER }
        val bar = FrameLayout(this).apply {
            val height = (56 * resources.displayMetrics.density).toInt()
            addView(backButton, FrameLayout.LayoutParams(height, height, Gravity.START or Gravity.CENTER_VERTICAL))
            addView(indicator, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height, Gravity.CENTER))
            addView(nextButton, FrameLayout.LayoutParams(height, height, Gravity.END or Gravity.CENTER_VERTICAL))
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(pager, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(bar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        })
        updateControls()
    }

    fun addSlide(fragment: Fragment) {
        slides.add(fragment)
        if (::pagerAdapter.isInitialized) {
            pagerAdapter.notifyDataSetChanged()
            updateControls()
        }
    }

    fun setIndicatorColor(selectedIndicatorColor: Int, unselectedIndicatorColor: Int) {
        this.selectedIndicatorColor = selectedIndicatorColor
        this.unselectedIndicatorColor = unselectedIndicatorColor
        updateControls()
    }

    fun setNavBarColor(color: Int) {
        (nextButton.parent as View).setBackgroundColor(color)
    }

    fun setImageNextButton(drawable: Drawable?) {
        nextButton.setImageDrawable(drawable)
    }

    fun setImageBackButton(drawable: Drawable?) {
        backButton.setImageDrawable(drawable)
    }

    /** Called by the next button on the last slide. */
    open fun onDonePressed(currentFragment: Fragment?) {}

    /** Called by the skip button; by default the same as done. */
    open fun onSkipPressed(currentFragment: Fragment?) = onDonePressed(currentFragment)

    private fun updateControls() {
        if (!::indicator.isInitialized) return
        val current = pager.currentItem
        backButton.visibility = when {
            isWizardMode -> if (current > 0) View.VISIBLE else View.INVISIBLE
            skipButtonEnabled -> View.VISIBLE
            else -> View.INVISIBLE
        }
        indicator.visibility = if (indicatorEnabled) View.VISIBLE else View.INVISIBLE
        indicator.removeAllViews()
        val size = (8 * resources.displayMetrics.density).toInt()
        for (i in slides.indices) {
            indicator.addView(View(this).apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(if (i == current) selectedIndicatorColor else unselectedIndicatorColor)
                }
            }, LinearLayout.LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) })
        }
    }
}
