/*
 * Groups the category, site-switch and period lists used to build filter choices.
 */
package alot.pro.alotpro.model

class FilterAdapterData(
        val alotCategories: List<AlotCategory>,
        val enabledSites: List<Boolean>,
        val periods: List<Period>
)
