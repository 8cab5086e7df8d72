/*
 * Renders user templates as rows whose visible buttons depend on the mode given at construction.
 * Each row shows the template's title and body and registers child click listeners, so the
 * adapter's item-child click callback receives taps on edit, delete, choose and the body text.
 */
package alot.pro.alotpro.ui.adapter

import alot.pro.alotpro.R
import alot.pro.alotpro.model.UserTemplate
import android.view.View
import android.widget.Button
import app.ResourceIds
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BrowserTemplatesAdapter(private val mode: Int) : BaseQuickAdapter<UserTemplate, BaseViewHolder>(R.layout.item_browser_templates, ArrayList()) {

    override fun convert(viewHolder: BaseViewHolder, item: UserTemplate) {
        // Mode 1 reveals only the primary button; any other value reveals the first and second
        // buttons instead.
        if (mode == 1) {
            viewHolder.itemView.findViewById<Button>(ResourceIds.primaryButton).visibility = View.VISIBLE
        } else {
            viewHolder.itemView.findViewById<Button>(ResourceIds.firstButton).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<Button>(ResourceIds.secondButton).visibility = View.VISIBLE
        }
        viewHolder.setText(R.id.templateTitleTextView, item.title)
        viewHolder.setText(R.id.templateBodyTextView, item.body)
        viewHolder.addOnClickListener(R.id.editButton)
        viewHolder.addOnClickListener(R.id.deleteButton)
        viewHolder.addOnClickListener(R.id.chooseButton)
        viewHolder.addOnClickListener(R.id.templateBodyTextView)
    }
}
