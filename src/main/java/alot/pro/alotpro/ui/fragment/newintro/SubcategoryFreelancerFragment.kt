/*
 * Shows the freelancer's subcategory list and makes the complete button act as a gate. Until the
 * list has been scrolled to its last item, the button has the inactive background, and tapping it
 * smooth-scrolls to the end. Once the bottom is reached, the button turns green; tapping it saves
 * the subcategories through the presenter and then navigates to the notification screen. A scroll
 * listener and a global-layout callback both drive updateButton, and bottomReached keeps their
 * view of the list in step.
 */
package alot.pro.alotpro.ui.fragment.newintro

import alot.pro.alotpro.R
import alot.pro.alotpro.mvp.newintro.presenter.SubcategoryPresenter
import alot.pro.alotpro.ui.adapter.newintro.SubcategoryAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.AppHolder
import app.intro.BaseSubcategoryFragment
import kotlinx.android.synthetic.main.fragment_newintro_subcategories.*
import alot.pro.alotpro.ui.adapter.newintro.entity.IntroItem
import moxy.presenter.InjectPresenter
import app.text.ViewUtils
import app.view.FiltersView
import alot.pro.alotpro.screens.CategoryFreelancerScreen
import alot.pro.alotpro.screens.NotificationFreelancerScreen

class SubcategoryFreelancerFragment : BaseSubcategoryFragment(), FiltersView {

    @InjectPresenter
    override lateinit var presenter: SubcategoryPresenter

    // True while the list is scrolled down to its last item
    private var bottomReached: Boolean = false

    companion object {
        fun create() = SubcategoryFreelancerFragment()
    }

    /**
     * Swaps the background and the click handler together so the button's look always matches its
     * action. If the fragment has no context, it returns before changing either.
     */
    private fun updateButton(isActive: Boolean) {
        if (isActive) {
            completeButton.background =
                ContextCompat.getDrawable(context ?: return, R.drawable.bg_intro_green_button)
            completeButton.setOnClickListener { onNextClick() }
        } else {
            completeButton.background =
                ContextCompat.getDrawable(context ?: return, R.drawable.bg_intro_green_button_inactive)
            completeButton.setOnClickListener { onScrollToEndClick() }

        }
    }

    override fun initContent() {
        activity?.let {
            ViewUtils.setHighlightedText(
                titleTextView,
                getString(R.string.intro_freelancer_subcategory_title),
                ContextCompat.getColor(it, R.color.intro_main_button))
        }

        recycler.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false when no content remains below, meaning the list
                // is at the bottom. The button is only updated when the state flips, so repeated
                // scroll events at the bottom do not reset it.
                bottomReached = if (!recyclerView.canScrollVertically(1)) {
                    if (!bottomReached) {
                        updateButton(true)
                    }
                    true
                } else {
                    if (bottomReached) {
                        updateButton(false)
                    }
                    false
                }
            }
        })

        // Covers lists that never need scrolling. For example, if 5 items all fit on screen, the
        // last visible position is 4, which equals 5-1, so the button is active at once. With no
        // items, the position is NO_POSITION (-1), which equals 0-1, so the button is active too.
        ViewUtils.doOnGlobalLayout(recycler) {
            val lm = recycler.layoutManager as LinearLayoutManager
            val pos = lm.findLastVisibleItemPosition()
            bottomReached = pos == (recycler.adapter as SubcategoryAdapter).itemCount - 1
            updateButton(bottomReached)
        }

        backButton.setOnClickListener { onBackClick() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_newintro_subcategories, container, false)
    }

    override fun showFilters(data: List<IntroItem>) {
        (recycler.adapter as SubcategoryAdapter).setNewData(data)
    }

    /**
     * Subcategories are saved before leaving, so the next screen follows the stored selection.
     */
    private fun onNextClick() {
        presenter.saveSubcategories()
        AppHolder.app.cicerone.router.navigateTo(NotificationFreelancerScreen())
    }

    /**
     * Reaching the last index fires the scroll listener above, which then activates the button.
     */
    private fun onScrollToEndClick() {
        recycler
            .smoothScrollToPosition((recycler.adapter as SubcategoryAdapter).itemCount - 1)
    }

    private fun onBackClick() {
        AppHolder.app.cicerone.router.backTo(CategoryFreelancerScreen())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
