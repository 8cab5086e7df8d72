/*
 * Binds salary projects with two row layouts chosen by item type, and both are filled the same
 * way: title, description parsed as HTML, and formatted profit.
 */
package alot.pro.alotpro.ui.adapter

import alot.pro.alotpro.R
import alot.pro.alotpro.enums.SalaryProjectsType
import alot.pro.alotpro.model.SalaryProject
import android.content.Context
import android.text.Html
import app.text.FormatUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SalaryProjectsDetailedAdapter(private var context: Context) : BaseMultiItemQuickAdapter<SalaryProject, BaseViewHolder>(ArrayList()) {
    init {
        // Both layouts must contain the three ids that convert sets, since it uses them for either
        // type.
        addItemType(SalaryProjectsType.ITEM.ordinal, R.layout.item_salary_projects_detailed)
        addItemType(SalaryProjectsType.ITEM_DETAILED.ordinal, R.layout.item_salary_projects_detailed_more)
    }

    override fun convert(viewHolder: BaseViewHolder, item: SalaryProject) {
        viewHolder.setText(R.id.project_title, item.projectTitle)
        // Newlines are removed before HTML parsing, so only HTML tags break lines. For example,
        // "a\nb" renders as "ab".
        viewHolder.setText(R.id.project_description, Html.fromHtml(item.projectDescription.replace("\n", "")))
        viewHolder.setText(R.id.profit_count, FormatUtils.formatRateAmount(item.profitCountInternal))
    }
}
