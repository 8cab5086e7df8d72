/*
 * Records each CategoriesView call under its own name, so a view attached later gets just the
 * latest categories, filtered categories and loading flag.
 */
package app.view

import alot.pro.alotpro.model.AlotCategory

class CategoryFreelancerViewState : TaggedViewState<CategoriesView>(), CategoriesView {
    override fun showCategories(categories: List<AlotCategory>) = command("showCategories") { it.showCategories(categories) }
    override fun setLoading(loading: Boolean) = command("setLoading") { it.setLoading(loading) }
    override fun showFilteredCategories(categories: List<AlotCategory>) =
        command("showFilteredCategories") { it.showFilteredCategories(categories) }
}
