/*
 * Shows the categories for a newbie intro step as chips, lets the user toggle them, and renders
 * presenter state by restyling one action button and the title. onViewCreated builds the chip
 * layout and a CategoryAdapter, makes the fragment its item click listener, and loads categories
 * only on first creation; the items arrive through showItems. Each tap flips the item's checked
 * flag, restyles it, calls moveItem, then reports to the presenter through onCategoryChanged. The
 * button's click target depends on which show method ran last: skip, continue to subcategories, or
 * finish setup. Every callback looks views up through requireView(), so it must only run while the
 * view exists.
 */
package alot.pro.alotpro.ui.fragment.newintro

import alot.pro.alotpro.R
import alot.pro.alotpro.enums.ALOTCATEGORY
import alot.pro.alotpro.model.AlotCategory
import alot.pro.alotpro.mvp.newintro.presenter.CategoryNewbiePresenter
import alot.pro.alotpro.ui.adapter.newintro.CategoryAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.AppHolder
import app.ResourceIds
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter
import navigation.Router
import app.text.ViewUtils
import app.view.HomeView
import alot.pro.alotpro.screens.SubcategoryNewbieScreen
import alot.pro.alotpro.screens.NewIntroScreen
import alot.pro.alotpro.screens.RegWithSettingsScreen

class CategoryNewbieFragment : MvpAppCompatFragment(), HomeView, BaseQuickAdapter.OnItemClickListener {

    companion object {
        fun newInstance(): CategoryNewbieFragment {
            return CategoryNewbieFragment()
        }
    }

    @InjectPresenter
    lateinit var presenter: CategoryNewbiePresenter

    override fun showOffline() {
        // Green "continue" state: a tap saves settings with false and moves forward to
        // subcategories; with no activity the button is left unchanged.
        val button = requireView().findViewById<TextView>(ResourceIds.actionButton)
        val context: Context = activity ?: return
        button.background = ContextCompat.getDrawable(context, R.drawable.bg_intro_green_button)
        button.setText(R.string.intro_continue_button)
        button.setTextColor(ContextCompat.getColor(button.context, R.color.white))
        button.setOnClickListener { onContinueClicked(it) }
    }

    override fun showRetry() {
        // The cast fails if the adapter has not been set yet. For each of OTHER, STUDENTS and TEXT
        // found in the data, the row is rebound and moveItem gets its current checked flag;
        // missing ids are skipped, and each index is looked up again so it reflects earlier moves.
        val adapter = requireView().findViewById<RecyclerView>(ResourceIds.categoriesRecyclerView).adapter as CategoryAdapter
        adapter.data.firstOrNull { it.id == ALOTCATEGORY.OTHER }?.let {
            adapter.notifyItemChanged(adapter.data.indexOf(it))
            adapter.moveItem(it.checked, adapter.data.indexOf(it))
        }
        adapter.data.firstOrNull { it.id == ALOTCATEGORY.STUDENTS }?.let {
            adapter.notifyItemChanged(adapter.data.indexOf(it))
            adapter.moveItem(it.checked, adapter.data.indexOf(it))
        }
        adapter.data.firstOrNull { it.id == ALOTCATEGORY.TEXT }?.let {
            adapter.notifyItemChanged(adapter.data.indexOf(it))
            adapter.moveItem(it.checked, adapter.data.indexOf(it))
        }
    }

    override fun showEmpty() {
        // Green "finish setup" state: a tap saves settings with true and replaces the navigation
        // root.
        val button = requireView().findViewById<TextView>(ResourceIds.actionButton)
        val context: Context = activity ?: return
        button.background = ContextCompat.getDrawable(context, R.drawable.bg_intro_green_button)
        button.setText(R.string.intro_finish_setup)
        button.setTextColor(ContextCompat.getColor(button.context, R.color.white))
        button.setOnClickListener { onFinishSetupClicked(it) }
    }

    override fun showProgress() {
        // Secondary-style "can not choose" state: a tap hands the choice to the presenter through
        // applyNewbieSelection.
        val button = requireView().findViewById<TextView>(ResourceIds.actionButton)
        val context: Context = activity ?: return
        button.background = ContextCompat.getDrawable(context, R.drawable.bg_stepper_action_button_primary)
        button.setText(R.string.intro_can_not_choose)
        button.setTextColor(ContextCompat.getColor(button.context, R.color.text_color_white))
        button.setOnClickListener { onSkipClicked(it) }
    }

    override fun hideRetry() {
        // Switches the title to the "can not choose" finish text, highlighted in the main button
        // color; skipped when there is no activity.
        val context = activity
        if (context != null) {
            val title = requireView().findViewById<TextView>(ResourceIds.titleTextView)
            val text = getString(R.string.intro_newbie_can_not_choose_finish_title)
            ViewUtils.setHighlightedText(title, text, ContextCompat.getColor(context, R.color.intro_main_button))
        }
    }

    override fun hideProgress() {
        val context = activity
        if (context != null) {
            val title = requireView().findViewById<TextView>(ResourceIds.titleTextView)
            // Restores the default title that onViewCreated sets.
            val text = getString(R.string.intro_newbie_categories_title)
            ViewUtils.setHighlightedText(title, text, ContextCompat.getColor(context, R.color.intro_main_button))
        }
    }

    override fun showItems(categories: List<AlotCategory>) {
        val adapter = requireView().findViewById<RecyclerView>(ResourceIds.categoriesRecyclerView).adapter as CategoryAdapter
        // Replaces the whole adapter list with the given categories.
        adapter.setNewData(categories)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the view itself.
        return inflater.inflate(R.layout.fragment_newintro_sites_categories, container, false)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // A null adapter gives a null item, and the cast to AlotCategory then throws.
        val item = adapter?.getItem(position) as AlotCategory
        // The flag is flipped first so the style, moveItem and the presenter all receive the new
        // state.
        item.checked = !item.checked
        val categoryAdapter = adapter as CategoryAdapter
        categoryAdapter.applyCheckedStyle(item.checked, view!!)
        categoryAdapter.moveItem(item.checked, position)
        presenter.onCategoryChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = activity
        if (context != null) {
            val title = requireView().findViewById<TextView>(ResourceIds.titleTextView)
            val text = getString(R.string.intro_newbie_categories_title)
            ViewUtils.setHighlightedText(title, text, ContextCompat.getColor(context, R.color.intro_main_button))
        }
        // INVISIBLE hides the subtitle but keeps its space in the layout.
        requireView().findViewById<TextView>(ResourceIds.subtitleTextView).visibility = View.INVISIBLE
        // Without an activity no layout manager or adapter is installed.
        val context2 = activity ?: return
        // The gravity resolver is called with each item position.
        val layoutManager = ChipsLayoutManager.newBuilder(context2)
                .setGravityResolver { getMaxChipsPerRow(it) }
                .build()
        requireView().findViewById<RecyclerView>(ResourceIds.categoriesRecyclerView).layoutManager = layoutManager
        // 16 and 16 are the horizontal and vertical spacing between chips.
        requireView().findViewById<RecyclerView>(ResourceIds.categoriesRecyclerView).addItemDecoration(SpacingItemDecoration(16, 16))
        val adapter = CategoryAdapter()
        // Taps on chips are routed to onItemClick.
        adapter.setOnItemClickListener(this)
        requireView().findViewById<RecyclerView>(ResourceIds.categoriesRecyclerView).adapter = adapter
        requireView().findViewById<ImageView>(ResourceIds.navigationIcon).setOnClickListener { onHelpClicked(it) }
        // On recreation Moxy keeps the presenter and replays the view commands, so categories are
        // not loaded again.
        if (savedInstanceState == null) {
            presenter.loadCategories()
        }
    }

    // Every chip is centered (Gravity.CENTER)
    private fun getMaxChipsPerRow(position: Int): Int = 17

    override fun onDestroyView() {
        // Only delegates to the superclass.
        super.onDestroyView()
    }

    private fun onHelpClicked(view: View) {
        // Returns to the intro screen, dropping the screens above it.
        AppHolder.getApp().cicerone.router.backTo(NewIntroScreen())
    }

    private fun onSkipClicked(view: View) {
        presenter.applyNewbieSelection()
    }

    private fun onContinueClicked(view: View) {
        // Screens are pushed, so back returns here.
        presenter.saveSettings(false)
        AppHolder.getApp().cicerone.router.navigateTo(SubcategoryNewbieScreen())
    }

    private fun onFinishSetupClicked(view: View) {
        presenter.saveSettings(true)
        // newRootScreen clears the back stack, so the intro cannot be returned to.
        AppHolder.getApp().cicerone.router.newRootScreen(RegWithSettingsScreen())
    }

}
