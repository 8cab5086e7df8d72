/*
 * Lets the user pick their sites as chips in a list before moving on to the category step. The
 * presenter loads the sites and pushes them back through the SitesView callbacks. Each tap toggles
 * a site's checked flag and asks the presenter to recompute the select-all state. The next button
 * stays inactive until the last item has been reached: a scroll listener and a layout check keep
 * isAtEnd current and call updateButtonState, which swaps the button's look and click action.
 */
package alot.pro.alotpro.ui.fragment.newintro

import alot.pro.alotpro.R
import alot.pro.alotpro.enums.Site
import alot.pro.alotpro.mvp.newintro.presenter.SiteFreelancerPresenter
import alot.pro.alotpro.ui.adapter.newintro.SiteAdapter
import app.AppHolder
import app.text.ViewUtils
import app.view.SitesView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter
import alot.pro.alotpro.screens.CategoryFreelancerScreen
import alot.pro.alotpro.screens.NewIntroScreen

class SiteFreelancerFragment : MvpAppCompatFragment(), SitesView, BaseQuickAdapter.OnItemClickListener {
    companion object {
        fun createInstance(): SiteFreelancerFragment {
            return SiteFreelancerFragment()
        }

        private fun onHelpClick(view: View) {
            AppHolder.app.cicerone.router.navigateTo(NewIntroScreen())
        }

        private fun onChooseAllClick(fragment: SiteFreelancerFragment, view: View) {
            fragment.presenter.toggleSelectAll()
        }

        /**
         * Asks the presenter to save the selection before this screen is replaced with the
         * category step.
         */
        private fun onNextClick(fragment: SiteFreelancerFragment, view: View) {
            fragment.presenter.saveEnabledSites()

            AppHolder.app.cicerone.router.replaceScreen(CategoryFreelancerScreen())
        }

        /**
         * This is the inactive next button's action: with 12 sites it smooth-scrolls to position
         * 11, and the scroll listener can then activate the button.
         */
        private fun scrollToEnd(fragment: SiteFreelancerFragment, view: View) {
            val adapter = fragment.requireView().findViewById<RecyclerView>(R.id.recycler).getAdapter() as SiteAdapter
            val endPosition: Int = adapter.itemCount - 1
            fragment.requireView().findViewById<RecyclerView>(R.id.recycler).smoothScrollToPosition(endPosition)
        }

        /**
         * Moves on to the category step without saving; it is the button's first click action and
         * is replaced as soon as updateButtonState runs.
         */
        private fun onNavigateClick(view: View) {
            AppHolder.app.cicerone.router.replaceScreen(CategoryFreelancerScreen())
        }
    }

    /**
     * True while the list cannot scroll further down; it is compared before each update so the
     * button is only restyled when this state flips.
     */
    private var isAtEnd = false

    @InjectPresenter
    lateinit var presenter: SiteFreelancerPresenter

    override fun showSites(data: List<Site>) {
        // The SiteAdapter must already be installed on the recycler by onViewCreated, because the
        // cast expects it.
        val adapter = requireView().findViewById<RecyclerView>(R.id.recycler).adapter as SiteAdapter
        adapter.setNewData(data)
    }

    override fun showSelectedSites(data: List<Site>) {
        val adapter = requireView().findViewById<RecyclerView>(R.id.recycler).adapter as SiteAdapter
        adapter.replaceData(data)
    }

    override fun setLoading(showFreeOnly: Boolean) {
        // Sets the select-all label to the free-sites wording when showFreeOnly is true and to the
        // all-sites wording otherwise.
        requireView().findViewById<TextView>(R.id.NewIntroChooseAll).text = (if (showFreeOnly) getString(R.string.intro_choose_free_text)
        else getString(R.string.intro_choose_all_text))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_newintro_sites_categories, container, false)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Flips the checked flag on the site object itself, restyles the tapped chip, passes the
        // new state and position to the adapter's moveItem, then asks the presenter to refresh the
        // select-all state.
        val item = adapter!!.getItem(position) as Site?
        item!!.checked = !item.checked
        (adapter as SiteAdapter?)!!.applyCheckedStyle(item.checked, view!!)
        adapter!!.moveItem(item.checked, position)
        presenter.refreshSelectAllState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = activity

        if (activity != null) {
            ViewUtils.setHighlightedText(
                requireView().findViewById(R.id.titleTextView),
                getString(R.string.intro_freelancer_sites_title),
                ContextCompat.getColor(activity, R.color.intro_main_button)
            )
        }



        // The chips layout needs the activity; if there is none, the method returns here and the
        // list, scroll tracking and buttons below are not set up.
        val manager: ChipsLayoutManager =
            ChipsLayoutManager.newBuilder(getActivity() ?: return)
                .build()

        requireView().findViewById<RecyclerView>(R.id.recycler).setLayoutManager(manager)

        requireView().findViewById<RecyclerView>(R.id.recycler).addItemDecoration(SpacingItemDecoration(16, 16))
        val adapter = SiteAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter

        adapter.setOnItemClickListener(this)

        requireView().findViewById<RecyclerView>(R.id.recycler)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    // canScrollVertically(1) is false at the bottom of the list, so reaching the
                    // last row moves isAtEnd from false to true and activates the button, and
                    // scrolling back up deactivates it.
                    if (!recyclerView.canScrollVertically(1)) {
                        if (!isAtEnd) {
                            updateButtonState(true)
                        }

                        isAtEnd = true
                    } else {
                        if (isAtEnd) {
                            updateButtonState(false)
                        }

                        isAtEnd = false
                    }
                }
            })

        // Handles lists that fit without scrolling: if 8 sites are laid out and the last visible
        // position is 7, which equals 8 - 1, the button is enabled at once, because the list
        // cannot be scrolled to trigger the listener.
        ViewUtils.doOnGlobalLayout(
            requireView().findViewById(R.id.recycler),
            {
                val layoutManager = requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager as ChipsLayoutManager?
                val lastVisiblePosition = layoutManager!!.findLastVisibleItemPosition()

                isAtEnd = lastVisiblePosition == adapter.itemCount - 1

                updateButtonState(isAtEnd)
            }
        )

        requireView().findViewById<ImageView>(R.id.NewIntroSitesCategoriesHelpButton)
            .setOnClickListener { onHelpClick(it) }
        requireView().findViewById<TextView>(R.id.NewIntroChooseAll)
            .setOnClickListener { onChooseAllClick(this, it) }
        requireView().findViewById<TextView>(R.id.NewIntroInactiveNextButton)
            .setOnClickListener { onNavigateClick(it) }

        // Sites are requested only on first creation, not when the fragment is restored from saved
        // state.
        when (savedInstanceState) {
            null -> {
                presenter.loadSites()
            }
        }
    }

    /**
     * Does nothing once the fragment has no context, since the drawables are loaded from it. When
     * enabled, the button gets the green background and a click that saves and moves on; when
     * disabled, it gets the inactive background and a click that scrolls to the end.
     */
    private fun updateButtonState(isEnabled: Boolean) {
        val context = this@SiteFreelancerFragment.context ?: return

        if (isEnabled) {
            requireView().findViewById<TextView>(R.id.NewIntroInactiveNextButton).background =
                ContextCompat.getDrawable(
                    context,
                    R.drawable.bg_intro_green_button
                )
            requireView().findViewById<TextView>(R.id.NewIntroInactiveNextButton)
                .setOnClickListener { onNextClick(this, it) }
        } else {
            requireView().findViewById<TextView>(R.id.NewIntroInactiveNextButton).background =
                ContextCompat.getDrawable(
                    context,
                    R.drawable.bg_intro_green_button_inactive
                )
            requireView().findViewById<TextView>(R.id.NewIntroInactiveNextButton)
                .setOnClickListener { scrollToEnd(this, it) }
        }
    }
}
