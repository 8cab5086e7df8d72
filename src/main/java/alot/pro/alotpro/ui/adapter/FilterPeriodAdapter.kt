/*
 * A single-choice list of periods where the adapter is its own click listener. A tap clears every
 * checked flag, checks the tapped period and rebinds the rows so the radio buttons match.
 */
package alot.pro.alotpro.ui.adapter

import alot.pro.alotpro.R
import alot.pro.alotpro.model.Period
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FilterPeriodAdapter(data: List<Period>) : BaseQuickAdapter<Period, BaseViewHolder>(R.layout.item_filter_period, data), BaseQuickAdapter.OnItemClickListener {
    protected override fun convert(helper: BaseViewHolder, item: Period) {
        helper.setText(R.id.titleTV, item.title)
        helper.setChecked(R.id.periodRadioBtn, item.checked)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        for (period in getData()) {
            period.checked = false
        }
        val period = adapter.getItem(position) as Period
        period.checked = true
        // Every row is refreshed because the row that was checked before is not tracked.
        notifyItemRangeChanged(0, getItemCount())
    }

    init {
        setOnItemClickListener(this)
    }
}
