/*
 * Binds each ProjectReport to an item_browser_report row that shows only the report body in
 * reportTextView; the list starts empty.
 */
package alot.pro.alotpro.ui.adapter

import alot.pro.alotpro.R
import alot.pro.alotpro.data.db.ProjectReport
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BrowserReportsAdapter : BaseQuickAdapter<ProjectReport, BaseViewHolder>(R.layout.item_browser_report, ArrayList()) {

    override fun convert(viewHolder: BaseViewHolder, item: ProjectReport) {
        viewHolder.setText(R.id.reportTextView, item.body)
    }
}
