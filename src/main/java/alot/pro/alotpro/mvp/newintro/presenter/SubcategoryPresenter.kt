/*
 * Keeps one list of intro subcategory sections, shows it through the view, and on save writes
 * choices to Prefs. saveSubcategories reads the checked flags on the same section objects that
 * were shown. It also stores a free-only site set for users whose group is not FREELANCER.
 */
package alot.pro.alotpro.mvp.newintro.presenter

import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.generateSiteListIntro
import alot.pro.alotpro.data.generateSubcategorySections
import alot.pro.alotpro.enums.IntroCategoryType
import alot.pro.alotpro.ui.adapter.newintro.entity.SubcategoryItem
import app.view.FiltersView
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class SubcategoryPresenter : MvpPresenter<FiltersView>(), SubcategoryContract {

    private var sections = generateSubcategorySections()

    override fun loadSections() =
        viewState.showFilters(sections)

    fun saveSubcategories() {

        /*      Для всех, кроме фрилансеров, включить только бесплатные сайты   */
        if (Prefs.userGroup != "FREELANCER") {
            // The intro is marked as seen only in this non-freelancer branch.
            Prefs.hasSeenNewIntro = true
            // Keeps the names of sites whose pay flag is false, with duplicates removed by the
            // set.
            val enabledSites = generateSiteListIntro().filter { !it.pay }.map { it.name }.toSet()
            Prefs.updateEnabledSitesIntro(enabledSites)
        }

        /*         Включить все подкатегории, если не выбрана ни одна   */
        val enabledSubcategories = mutableSetOf<String>()
        // The cast is reached only for TYPE_DATA rows, because rows of other types are filtered
        // out first.
        enabledSubcategories.addAll(sections.asSequence().filter { it.type == IntroCategoryType.TYPE_DATA }.map { it as SubcategoryItem }.filter { it.subcategory.checked }.map { it.subcategory.id.name }.toSet())
        if (enabledSubcategories.isEmpty()) {
            // For example, if none of 5 data rows is checked, all 5 subcategory ids are saved.
            enabledSubcategories.addAll(sections.asSequence().filter { it.type == IntroCategoryType.TYPE_DATA }.map { it as SubcategoryItem }.map { it.subcategory.id.name })
        }
        Prefs.updateAlotSubCategoriesIntro(enabledSubcategories)
    }
}
