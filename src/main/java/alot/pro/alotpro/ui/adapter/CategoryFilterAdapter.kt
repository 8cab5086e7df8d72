/*
 * Shows the category tree as sections: each AlotCategory becomes a header bound by
 * CategoryViewHolder, and each of its subcategories becomes a row bound by SubCategoryViewHolder
 * with a title and a check box. The list is filled on construction from generateCategoriesTree and
 * can be refilled by calling loadCategories. The overrides use section and row indexes directly as
 * categories[section].subCategories[item], so the counts they return must match that list. Tapping
 * a row flips both the shown check box and the subcategory's checked flag, so the selection lives
 * on the model objects.
 */
package alot.pro.alotpro.ui.adapter

import alot.pro.alotpro.R
import alot.pro.alotpro.ViewIds
import alot.pro.alotpro.data.generateCategoriesTree
import alot.pro.alotpro.model.AlotCategory
import alot.pro.alotpro.model.AlotSubCategory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import org.zakariya.stickyheaders.b
import org.zakariya.stickyheaders.b.c_2
import org.zakariya.stickyheaders.b.d_2
import org.zakariya.stickyheaders.b.e_2

import java.util.ArrayList

class CategoryFilterAdapter : b() {
    val categories = ArrayList<AlotCategory>()

    init {
        loadCategories()
    }

    /**
     * Clears first, so repeated calls replace the list rather than appending to it.
     */
    fun loadCategories() {
        categories.clear()
        categories.addAll(generateCategoriesTree())
        notifyDataSetChanged()
    }

    override fun m() = categories.size

    override fun l(sectionIndex: Int) = categories[sectionIndex].subCategories.size

    override fun A(parent: ViewGroup, headerType: Int): d_2 {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.toolbar_filter_category_item, parent, false)
        return CategoryViewHolder(view)
    }

    override fun z(parent: ViewGroup): c_2 {
        // A blank view with wrap-content height, and no content is ever bound to it.
        val view = View(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return c_2(view)
    }

    override fun B(parent: ViewGroup, itemType: Int): e_2 {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_filter_subcategory, parent, false)
        return SubCategoryViewHolder(view)
    }

    override fun v(viewHolder: d_2, sectionIndex: Int, headerType: Int) {
        if (viewHolder is CategoryViewHolder) {
            viewHolder.bind(categories[sectionIndex])
        }
    }

    override fun w(viewHolder: e_2, sectionIndex: Int, itemIndex: Int, itemType: Int) {
        if (viewHolder is SubCategoryViewHolder) {
            viewHolder.bind(categories[sectionIndex].subCategories[itemIndex])
        }
    }

    override fun f(sectionIndex: Int): Boolean {
        return false
    }

    override fun g(sectionIndex: Int): Boolean {
        // True only for sections with two or more subcategories; a section with one subcategory
        // gives false.
        return l(sectionIndex) > 1
    }

    class SubCategoryViewHolder(itemView: View) : e_2(itemView) {
        fun bind(sub: AlotSubCategory) {
            itemView.findViewById<TextView>(ViewIds.subCategoryTitle).text = sub.title
            itemView.findViewById<CheckBox>(ViewIds.subCategoryCheckBox).isChecked = sub.checked
            itemView.setOnClickListener {
                onItemClicked(this, sub, it)
            }
        }

        private fun onItemClicked(
            holder: SubCategoryViewHolder,
            sub: AlotSubCategory,
            view: View?
        ) {
            // The check box and sub.checked are flipped separately, so they stay in step only
            // because bind set them equal first.
            holder.itemView.findViewById<CheckBox>(ViewIds.subCategoryCheckBox).isChecked = !holder.itemView.findViewById<CheckBox>(ViewIds.subCategoryCheckBox).isChecked
            sub.checked = !sub.checked
        }
    }

    class CategoryViewHolder(itemView: View) : d_2(itemView) {
        fun bind(ctg: AlotCategory) {
            itemView.findViewById<TextView>(ViewIds.categoryTitle).text = ctg.title
        }
    }
}
