/*
 * Drives the newbie intro category screen. loadCategories must run first because it sets the
 * lateinit categories list. onCategoryChanged maps the checked state to one of three view
 * outcomes. applyNewbieSelection switches the group to NEWBIE and checks three fixed categories.
 * saveSettings writes the group, the checked categories and their subcategories to Prefs.
 */
package alot.pro.alotpro.mvp.newintro.presenter

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.generateCategoriesTreeIntro
import alot.pro.alotpro.data.generateSiteListIntro
import alot.pro.alotpro.enums.ABIntroGroup
import alot.pro.alotpro.enums.ALOTCATEGORY
import alot.pro.alotpro.model.AlotCategory
import app.AppHolder
import app.view.HomeView
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class CategoryNewbiePresenter : MvpPresenter<HomeView>() {

    private var noneChecked = true

    private lateinit var categories: List<AlotCategory>
    /**
     * Stays NO_FREELANCER unless applyNewbieSelection runs before saveSettings.
     */
    private var userGroup = ABIntroGroup.NO_FREELANCER

    fun loadCategories() {

        categories = generateCategoriesTreeIntro()
        // Retitles STUDENTS with a resource string. If that category is absent, the step is
        // skipped.
        categories.firstOrNull { it.id == ALOTCATEGORY.STUDENTS }?.title = startOfCareer
        viewState.showItems(categories)
        viewState.showProgress()

    }

    private fun collectCheckedStates(): List<Boolean> =
        categories.map { it.checked }

    private fun hasMultiSubCategory(categories: List<AlotCategory>): Boolean {
        val selected = categories.filter { it.checked }
        selected.forEach { if (it.subCategories.size > 1) return true }
        return false
    }

    fun onCategoryChanged() {
        noneChecked = !collectCheckedStates().contains(true)

        // With none checked it calls showProgress then hideProgress. Otherwise showOffline runs if
        // any checked category has more than one subcategory, else showEmpty. For example, one
        // checked category with two subcategories leads to showOffline.
        if (noneChecked) {
            viewState.showProgress()
            viewState.hideProgress()
        } else {
            if (hasMultiSubCategory(categories)) {
                viewState.showOffline()
            } else {
                viewState.showEmpty()
            }
        }

    }

    fun applyNewbieSelection() {
        userGroup = ABIntroGroup.NEWBIE
        // Sets only the category flags. saveSettings still saves all subcategories of these
        // categories.
        categories.firstOrNull { it.id == ALOTCATEGORY.STUDENTS }?.checked = true
        categories.firstOrNull { it.id == ALOTCATEGORY.OTHER }?.checked = true
        categories.firstOrNull { it.id == ALOTCATEGORY.TEXT }?.checked = true
        viewState.showRetry()
        viewState.hideRetry()
        viewState.showEmpty()
    }

    fun saveSettings(isEmptyTtakSourse: Boolean) {

        // When the flag is true, the intro is marked seen and only sites whose pay is false are
        // enabled.
        if (isEmptyTtakSourse) {
            Prefs.setHasSeenNewIntro(true)
            val sitesEnabled = generateSiteListIntro().filter { !it.pay }.map { it.name }.toSet()
            Prefs.updateEnabledSitesIntro(sitesEnabled)
        }

        Prefs.setUserGroup(userGroup)

        val subs = categories
            .filter { it.checked }
            .flatMap { category -> category.subCategories.map { it.id.name}}.toSet()
        Prefs.setNotifyTopProjects(true)
        Prefs.updateAlotCategoriesIntro(categories.filter { it.checked }.map { it.id.name }.toSet())
        Prefs.updateAlotSubCategoriesIntro(subs)

    }

    companion object {
        /**
         * Read once, when the companion is initialised, through AppHolder.app.
         */
        private val startOfCareer = AppHolder.app.getString(R.string.start_of_career)
    }
}
