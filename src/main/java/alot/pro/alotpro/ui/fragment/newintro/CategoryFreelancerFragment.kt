/*
 * Shows the categories as centred chips and lets the user move on only after scrolling to the last
 * chip. The presenter loads the categories and sends them to the adapter through showCategories or
 * showFilteredCategories. A click on a chip flips its checked flag, restyles and moves it, then
 * tells the presenter. A scroll listener and a global-layout callback keep lastItemVisible in step
 * with whether the list can scroll further, and they recolour the done button to match.
 */
package alot.pro.alotpro.ui.fragment.newintro

import alot.pro.alotpro.R
import alot.pro.alotpro.model.AlotCategory
import alot.pro.alotpro.mvp.newintro.presenter.CategoryFreelancerPresenter
import alot.pro.alotpro.ui.adapter.newintro.CategoryAdapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.AppHolder
import app.text.ViewUtils
import app.view.CategoriesView

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.fragment_newintro_sites_categories.*

import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter
import alot.pro.alotpro.screens.SiteFreelancerScreen
import alot.pro.alotpro.screens.SubcategoryFreelancerScreen
import alot.pro.alotpro.screens.NotificationFreelancerScreen


class CategoryFreelancerFragment : MvpAppCompatFragment(), CategoriesView, BaseQuickAdapter.OnItemClickListener {
	
	@InjectPresenter
	lateinit var presenter: CategoryFreelancerPresenter
	
	/**
	 * True when the list cannot scroll further down. onNextClick reads it to choose between saving
	 * and navigating or scrolling to the end.
	 */
	private var lastItemVisible = false
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_newintro_sites_categories, container, false)
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		activity?.let { activity ->
			ViewUtils.setHighlightedText(
				titleTextView,
				getString(R.string.intro_freelancer_category_title),
				ContextCompat.getColor(activity, R.color.intro_main_button)
			)
		}
		
		activity?.let { activity ->
			val layoutManager = ChipsLayoutManager
				.newBuilder(activity)
				// 17 is Gravity.CENTER for every chip
				.setGravityResolver { 17 }
				.build()
			recycler.layoutManager = layoutManager
			recycler.addItemDecoration(SpacingItemDecoration(16, 16))
			val adapter = CategoryAdapter()
			adapter.setOnItemClickListener(this)
			recycler.adapter = adapter
			
			doneButton.setOnClickListener { onNextClick(it) }
			
			recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
				override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
					super.onScrollStateChanged(recyclerView, newState)
					// canScrollVertically(1) is false at the bottom. The button is restyled only
					// when the flag flips, so repeated scroll-state events at the same end leave
					// the drawable alone.
					if (!recyclerView.canScrollVertically(1)) {
						if (!lastItemVisible) {
							updateNextButton(true)
						}
						lastItemVisible = true
					} else {
						if (lastItemVisible) {
							updateNextButton(false)
						}
						lastItemVisible = false
					}
				}
			})
			
			// Initial button state once the chips have been laid out
			ViewUtils.doOnGlobalLayout(recycler) {
				// Scroll events fire only when the user scrolls, so the starting state is computed
				// here. For example, with 12 items and the last visible position at 11, the flag
				// becomes true and a list that fits on screen enables the button without any
				// scrolling.
				val layoutManager = recycler.layoutManager as ChipsLayoutManager
				val positionVisible = layoutManager.findLastVisibleItemPosition()
				val lastIndexAdapter = adapter.itemCount - 1
				lastItemVisible = positionVisible == lastIndexAdapter
				updateNextButton(lastItemVisible)
			}
			
			close.setOnClickListener { onCloseClick(it) }
			
			selectAllButton.setOnClickListener { onSelectAllClick(it) }
			
			// Categories are loaded on first creation only, not when the view is rebuilt from
			// saved state.
			if (savedInstanceState == null) {
				presenter.loadCategories()
			}
		}
	}
	
	private fun onNextClick(view: View) {
		if (lastItemVisible) {
			// The selection is saved before navigating. The presenter's answer picks the
			// notification screen when true and the subcategory screen when false.
			presenter.saveSelection()
			if (presenter.getSingleSubCategories()) {
				AppHolder.app.cicerone.router.navigateTo(NotificationFreelancerScreen(true))
			} else {
				AppHolder.app.cicerone.router.navigateTo(SubcategoryFreelancerScreen())
			}
		} else {
			recycler.smoothScrollToPosition((recycler.adapter as CategoryAdapter).itemCount - 1)
		}
	}
	
	private fun onCloseClick(view: View) {
		AppHolder.app.cicerone.router.navigateTo(SiteFreelancerScreen())
	}
	
	private fun onSelectAllClick(view: View) {
		presenter.toggleSelectAll()
	}
	
	private fun updateNextButton(isScrolledToEnd: Boolean) {
		if (isScrolledToEnd) {
			// If the fragment has no context, the button keeps its current background.
			doneButton.background = ContextCompat.getDrawable(context ?: return, R.drawable.bg_intro_green_button)
		} else {
			doneButton.background = ContextCompat.getDrawable(context ?: return, R.drawable.bg_intro_green_button_inactive)
		}
	}
	
	override fun showCategories(categories: List<AlotCategory>) {
		(recycler.adapter as CategoryAdapter).replaceData(categories)
	}
	
	/**
	 * Despite its name, this only sets the select-all label: true shows the exclude-all text and
	 * false shows the choose-all text.
	 */
	override fun setLoading(allHasBeenSelected: Boolean) {
		selectAllButton.text = if (allHasBeenSelected) {
			getString(R.string.intro_exclude_all_categories_text)
		} else {
			getString(R.string.intro_choose_all_categories_text)
		}
	}
	
	override fun showFilteredCategories(categories: List<AlotCategory>) {
		(recycler.adapter as CategoryAdapter).setNewData(categories)
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
	}
	
	override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
		// The category object is toggled in place. The style goes straight onto the clicked view,
		// and moveItem repositions the chip by its new state before the presenter is notified.
		val item = adapter?.getItem(position) as AlotCategory
		item.checked = !item.checked
		(adapter as CategoryAdapter).applyCheckedStyle(item.checked, view!!)
		adapter.moveItem(item.checked, position)
		presenter.onCategoryChanged()
	}
	
	companion object {
		
		fun newInstance() = CategoryFreelancerFragment()
		
	}
	
}
