/*
 * Presents a two-level category tree as a sectioned list, with one section per category and its
 * subcategories as rows, each row showing a title and a checkbox. init calls loadCategories, which
 * refills the list in place and notifies the adapter. The count and bind methods all index into
 * that same list, so it must not change without another notify. Tapping a row flips the
 * subcategory's checked flag in the model, so selections can be read back through the live list
 * that getCategories returns.
 */
package app.store

import alot.pro.alotpro.R
import alot.pro.alotpro.data.generateCategoriesTree
import alot.pro.alotpro.model.AlotCategory
import alot.pro.alotpro.model.AlotSubCategory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import org.zakariya.stickyheaders.SectioningAdapter

class CategoryAdapter2 : SectioningAdapter() {

    /**
     * The list is cleared and refilled rather than reassigned, so a reference obtained from
     * getCategories keeps showing current data after a reload.
     */
    private val categories = arrayListOf<AlotCategory>()

    /**
     * Loading here gives getNumberOfSections and getNumberOfItemsInSection real counts before the first bind.
     */
    init {
        loadCategories()
    }

    fun getCategories() = categories

    override fun getNumberOfSections(): Int {
        return categories.size
    }

    override fun getNumberOfItemsInSection(sectionIndex: Int): Int {
        return categories[sectionIndex].subCategories.size
    }

    override fun doesSectionHaveFooter(sectionIndex: Int): Boolean {
        return false
    }

    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean {
        // A header appears only for sections with two or more rows: a category with 3
        // subcategories shows a header and 3 rows, while one with a single subcategory shows just
        // that row.
        return getNumberOfItemsInSection(sectionIndex) > 1
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, headerUserType: Int): SectioningAdapter.HeaderViewHolder {
        return CategoryViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.toolbar_filter_category_item, parent, false)
        )
    }

    /**
     * doesSectionHaveFooter always returns false, so this empty full-width view only satisfies the
     * override.
     */
    override fun onCreateFooterViewHolder(parent: ViewGroup): SectioningAdapter.FooterViewHolder = SectioningAdapter.FooterViewHolder(View(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    })

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): SectioningAdapter.ItemViewHolder {
        return SubCategoryViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_filter_subcategory, parent, false)
        )
    }

    override fun onBindHeaderViewHolder(viewHolder: SectioningAdapter.HeaderViewHolder, sectionIndex: Int, headerUserType: Int) {
        if (viewHolder is CategoryViewHolder) {
            categories[sectionIndex].run {
                viewHolder.bind(this)
            }
        }
    }

    override fun onBindItemViewHolder(viewHolder: SectioningAdapter.ItemViewHolder, sectionIndex: Int, itemIndex: Int, itemType: Int) {
        if (viewHolder is SubCategoryViewHolder) {
            categories[sectionIndex].subCategories[itemIndex].run {
                viewHolder.bind(this)
            }
        }
    }

    class CategoryViewHolder(itemView: View) : SectioningAdapter.HeaderViewHolder(itemView) {
        fun bind(ctg: AlotCategory) = with(itemView) {
            findViewById<TextView>(R.id.filter_category_header).text = ctg.title
        }
    }

    class SubCategoryViewHolder(itemView: View) : SectioningAdapter.ItemViewHolder(itemView) {
        fun bind(sub: AlotSubCategory) = with(itemView) {
            findViewById<TextView>(R.id.filter_category_item_title).text = sub.title
            findViewById<CheckBox>(R.id.item_filter_subcategory_checkbox).isChecked = sub.checked
            // The listener is set again on each bind, so a recycled row toggles the subcategory it
            // now shows; the checkbox and the model flip together and stay in step.
            setOnClickListener {
                findViewById<CheckBox>(R.id.item_filter_subcategory_checkbox).isChecked = !findViewById<CheckBox>(R.id.item_filter_subcategory_checkbox).isChecked
                sub.checked = !sub.checked
            }
        }
    }

    fun loadCategories() {
        categories.clear()
        categories.addAll(generateCategoriesTree())
        notifyDataSetChanged()
    }
}
