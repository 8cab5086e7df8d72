/*
 * Lists intro subcategories under section headers, and each data row toggles a checkbox when
 * tapped. Each row's layout is chosen from its IntroCategoryType ordinal. Headers are bound from
 * the item title, and rows from the wrapped subcategory. The adapter is its own item-click
 * listener, and a tap flips both the visible checkbox and the subcategory's checked flag, so the
 * view and the model change together. StickyHeaderHelper is given the header type when the adapter
 * attaches to the list and again for every holder that attaches to the window.
 */
package alot.pro.alotpro.ui.adapter.newintro

import alot.pro.alotpro.R
import alot.pro.alotpro.enums.IntroCategoryType
import app.ResourceIds
import alot.pro.alotpro.ui.adapter.newintro.entity.IntroItem
import alot.pro.alotpro.ui.adapter.newintro.entity.SubcategoryItem
import sticky.StickyHeaderHelper
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SubcategoryAdapter :
    BaseMultiItemQuickAdapter<IntroItem, BaseViewHolder>(arrayListOf()),
    BaseQuickAdapter.OnItemClickListener {

    init {
        addItemType(IntroCategoryType.TYPE_HEADER.ordinal, R.layout.item_subcategory_intro_header)
        addItemType(IntroCategoryType.TYPE_DATA.ordinal, R.layout.item_subcategory_intro_content)
        // Because the adapter listens to itself, onItemClick handles every row tap. Setting
        // another listener would stop the toggling.
        onItemClickListener = this
    }

    override fun convert(holder: BaseViewHolder, item: IntroItem) {
        when (item.type) {
            IntroCategoryType.TYPE_HEADER -> {
                holder.setText(
                    R.id.headerText,
                    item.title
                )
            }
            IntroCategoryType.TYPE_DATA -> {
                // A TYPE_DATA item must be a SubcategoryItem, or this cast throws.
                val subcategory = item as SubcategoryItem

                holder.setText(
                    R.id.subcategoryText,
                    subcategory.subcategory.title
                )

                // The checkbox is set from the model on every bind, so a recycled row shows this
                // subcategory's state. A layout without a checkBox view is skipped.
                holder.itemView.findViewById<CheckBox>(R.id.checkBox)?.isChecked =
                    subcategory.subcategory.checked
            }
            else -> {}
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Called after super, so the base adapter's own attach handling runs first.
        StickyHeaderHelper.attach(recyclerView, this, IntroCategoryType.TYPE_HEADER.ordinal)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Runs for every holder as it becomes visible, again passing the header item type.
        StickyHeaderHelper.attachHolder(holder, this, IntroCategoryType.TYPE_HEADER.ordinal)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // The position indexes data directly, and header items match no branch, so tapping a
        // header does nothing.
        when (val item = data[position]) {
            is SubcategoryItem -> {
                view.findViewById<CheckBox>(ResourceIds.checkBox).isChecked =
                    !view.findViewById<CheckBox>(ResourceIds.checkBox).isChecked
                // Flips the model flag separately from the checkbox. Both start from the same
                // value because convert binds the checkbox from this flag.
                item.subcategory.checked = !item.subcategory.checked
            }
        }
    }
}
