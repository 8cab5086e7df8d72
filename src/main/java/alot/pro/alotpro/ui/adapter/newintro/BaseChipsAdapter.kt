/*
 * Shared base for the intro chip lists. Subclasses bind their own data, and this class adds
 * reordering and a checked or unchecked look for a chip. The styling looks up itemLayout and
 * itemName, so every layout used with it must contain both ids.
 */
package alot.pro.alotpro.ui.adapter.newintro

import alot.pro.alotpro.R
import app.AppHolder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

abstract class BaseChipsAdapter<T, K : BaseViewHolder>(
    layoutResId: Int,
    data: MutableList<T>
) : BaseQuickAdapter<T, K>(layoutResId, data) {

    /** Moves the item at [nameIndex] to the start or to the end of the list. */
    fun moveItem(moveHead: Boolean, nameIndex: Int) {
        // lastIndex is read before the removal. After one item is removed, adding at that index
        // appends the item: with 5 items, moving index 1 gives a target of 4, and add(4) on the 4
        // remaining items places it last.
        val footerPosition = if (moveHead) 0 else data.lastIndex
        val item = data.removeAt(nameIndex)
        data.add(footerPosition, item)
        // Reports a single move instead of a full refresh, so only the two affected positions are
        // updated.
        notifyItemMoved(nameIndex, footerPosition)
    }

    /**
     * Sets both background and text colour in each branch, so a recycled view never keeps the
     * other state's look.
     */
    fun applyCheckedStyle(checked: Boolean, itemView: View) {
        val itemLayout = itemView.findViewById<ViewGroup>(R.id.itemLayout)
        val itemName = itemView.findViewById<TextView>(R.id.itemName)
        if (checked) {
            itemLayout.background =
                ContextCompat.getDrawable(AppHolder.app, R.drawable.bg_intro_item_checked)
            itemName.setTextColor(ContextCompat.getColor(AppHolder.app, R.color.white))
        } else {
            itemLayout.background =
                ContextCompat.getDrawable(AppHolder.app, R.drawable.bg_intro_item_unchecked)
            itemName.setTextColor(ContextCompat.getColor(AppHolder.app, R.color.black))
        }
    }
}
