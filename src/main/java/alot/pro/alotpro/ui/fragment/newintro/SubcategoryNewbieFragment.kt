/*
 * Shows the newbie's subcategory list with the same title as the freelancer variant, but the
 * complete button is always active and labelled as finishing setup. Tapping it saves the
 * subcategories through the presenter and starts the registration-with-settings screen as a new
 * root. The back button returns to the newbie category screen, and list data arrives through
 * showFilters into the adapter.
 */
package alot.pro.alotpro.ui.fragment.newintro

import alot.pro.alotpro.R
import alot.pro.alotpro.mvp.newintro.presenter.SubcategoryPresenter
import alot.pro.alotpro.ui.adapter.newintro.SubcategoryAdapter
import androidx.core.content.ContextCompat
import app.AppHolder
import app.intro.BaseSubcategoryFragment
import kotlinx.android.synthetic.main.fragment_newintro_subcategories.*
import alot.pro.alotpro.ui.adapter.newintro.entity.IntroItem
import moxy.presenter.InjectPresenter
import app.text.ViewUtils
import app.view.FiltersView
import alot.pro.alotpro.screens.RegWithSettingsScreen
import alot.pro.alotpro.screens.CategoryNewbieScreen

class SubcategoryNewbieFragment : BaseSubcategoryFragment(), FiltersView {

    @InjectPresenter
    override lateinit var presenter: SubcategoryPresenter

    override fun initContent() {
        activity?.let {
            ViewUtils.setHighlightedText(
                titleTextView,
                getString(R.string.intro_freelancer_subcategory_title),
                ContextCompat.getColor(it, R.color.intro_main_button))
        }

        backButton.setOnClickListener { onBackClick() }
        completeButton.setText(R.string.intro_finish_setup)
        completeButton.setOnClickListener { onFinishClick() }
    }

    companion object {
        fun create() = SubcategoryNewbieFragment()
    }

    /**
     * Pushes the presenter's items into the list; the cast throws if the recycler's adapter is not
     * a SubcategoryAdapter.
     */
    override fun showFilters(data: List<IntroItem>) {
        (recycler.adapter as SubcategoryAdapter).setNewData(data)
    }

    private fun onFinishClick() {
        presenter.saveSubcategories()
        // newRootScreen clears the back stack, so back navigation cannot return into the intro
        // after setup is finished.
        AppHolder.app.cicerone.router.newRootScreen(RegWithSettingsScreen())
    }

    private fun onBackClick() {
        AppHolder.app.cicerone.router.backTo(CategoryNewbieScreen())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
