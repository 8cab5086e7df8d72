/*
 * Shows intro categories as chips, labelled with each category's title and styled by its checked
 * flag through the shared base helper.
 */
package alot.pro.alotpro.ui.adapter.newintro

import alot.pro.alotpro.R
import alot.pro.alotpro.model.AlotCategory
import com.chad.library.adapter.base.BaseViewHolder

class CategoryAdapter :
    BaseChipsAdapter<AlotCategory, BaseViewHolder>(R.layout.item_category_intro, arrayListOf()) {
    override fun convert(viewHolder: BaseViewHolder, category: AlotCategory) {
        viewHolder.setText(R.id.itemName, category.title)
        applyCheckedStyle(category.checked, viewHolder.itemView)
    }
}
