/*
 * Shows the deadline periods from generateDeadlinePeriodList by title and turns taps into
 * callbacks on the optional listener. A fixed period reports its day count, while the last row
 * asks for a custom period. The adapter registers itself as its own item click handler at
 * construction.
 */
package alot.pro.alotpro.ui.adapter

import alot.pro.alotpro.R
import alot.pro.alotpro.data.generateDeadlinePeriodList
import alot.pro.alotpro.model.DeadlinePeriod
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FavoriteDeadlinePeriodAdapter : BaseQuickAdapter<DeadlinePeriod, BaseViewHolder>(R.layout.item_favorite_deadline_period, generateDeadlinePeriodList()), BaseQuickAdapter.OnItemClickListener {

    /**
     * While no listener is set, taps are ignored.
     */
    var listener: OnPeriodSelectListener? = null

    init {
        setOnItemClickListener(this)
    }

    override fun convert(helper: BaseViewHolder, item: DeadlinePeriod) {
        helper.setText(R.id.titleTV, item.title)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The last item opens a custom period choice
        if (position == data.size - 1) {
            listener?.onCustomPeriodSelected()
        } else {
            listener?.onPeriodSelected(data[position].days)
        }
    }

    interface OnPeriodSelectListener {
        fun onPeriodSelected(days: Int)
        fun onCustomPeriodSelected()
    }
}
