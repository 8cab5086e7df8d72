/*
 * Drives a category selection screen. loadCategories builds the list, derives each category's
 * checked flag from its subcategories and shows the checked ones first. onCategoryChanged and
 * toggleSelectAll keep allSelected and singleSubCategories in step with those flags and pass
 * allSelected to setLoading. saveSelection writes the chosen ids to Prefs. categories is lateinit
 * and only loadCategories sets it, so loadCategories must run before any other method.
 */
package alot.pro.alotpro.mvp.newintro.presenter

import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.generateCategoriesTree
import alot.pro.alotpro.data.generateCategoriesTreeIntro
import alot.pro.alotpro.model.AlotCategory
import app.view.CategoriesView
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class CategoryFreelancerPresenter : MvpPresenter<CategoriesView>() {

    /**
     * True when every category is checked. It is also true for an empty list, because all on an
     * empty list returns true.
     */
    private var allSelected = false
    private var firstLoad = true
    private var singleSubCategories = false

    private lateinit var categories: List<AlotCategory>

    fun loadCategories() {
        // The full tree is used once: on the first load when Prefs.introFromNotification is set.
        // Every later load uses the intro tree.
        if (Prefs.introFromNotification && firstLoad) {
            firstLoad = false
            categories = generateCategoriesTree()
        } else {
            categories = generateCategoriesTreeIntro()
        }
        // Overwrites each category's flag: with one checked subcategory out of three it becomes
        // checked, and with none it becomes unchecked.
        categories.forEach { category -> category.checked = category.subCategories.any { it.checked } }
        updateSingleSubFlag(categories)
        allSelected = collectCheckedStates().all { it }

        // compareBy on !checked sorts false before true, so checked categories come first. The
        // sort is stable, so each group keeps its original order.
        viewState.showFilteredCategories(
            categories.sortedWith(compareBy { !it.checked }).toList()
        )
        viewState.setLoading(allSelected)
    }

    fun saveSelection() {
        val chosen = categories.filter { it.checked }
        // An empty selection saves every category.
        val selected = if (chosen.isEmpty()) categories else chosen

        Prefs.updateAlotCategoriesIntro(selected.map { it.id.name }.toSet())

        // Only the category flag is filtered, so every subcategory of a selected category is
        // saved, checked or not.
        val subs = selected
            .flatMap { category -> category.subCategories.map { it.id.name} }
            .toSet()

        Prefs.updateAlotSubCategoriesIntro(subs)

    }

    // 1️⃣ обновление состояния кнопки ALL
    fun onCategoryChanged() {
        updateSingleSubFlag(categories)
        allSelected = collectCheckedStates().all { it }
        viewState.setLoading(allSelected)
    }

    fun toggleSelectAll() {
        // Flips the last computed value. With some but not all categories checked, the first
        // toggle checks them all.
        val newState = !allSelected
        // Reset to false here rather than recomputed from the new flags.
        singleSubCategories = false
        setAllChecked(newState)
        allSelected = newState
        viewState.setLoading(allSelected)
    }

    // 2️⃣ получение списка чекбоксов
    private fun collectCheckedStates(): List<Boolean> =
        categories.map { it.checked }

    // 3️⃣ массовое выставление
    private fun setAllChecked(checked: Boolean) {
        categories.forEach { it.checked = checked }
        viewState.showCategories(categories)
    }

    // 4️⃣ количество подкатегорий
    private fun updateSingleSubFlag(categories: List<AlotCategory>) {
        // True when no checked category has more than one subcategory, including when none are
        // checked.
        singleSubCategories = !hasMultiSubCategory(categories)
    }

    fun getSingleSubCategories(): Boolean {
        return singleSubCategories
    }

    // 5️⃣ проверка множественных подкатегорий
    private fun hasMultiSubCategory(categories: List<AlotCategory>): Boolean {
        val selected = categories.filter { it.checked }
        selected.forEach { if (it.subCategories.size > 1) return true }
        return false
    }

}
