/*
 * Lists favorite statuses, each with a checkbox. A row tap flips both the visible checkbox and the
 * item's checked flag so they stay in step, then notifies the listener if one is set.
 */
package alot.pro.alotpro.ui.adapter

import alot.pro.alotpro.R
import alot.pro.alotpro.enums.FavoriteStatus
import android.view.View
import android.widget.CheckBox
import app.ResourceIds
import app.social.auth.OnChangeListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FavoriteFilterStatusAdapter protected constructor() : BaseQuickAdapter<FavoriteStatus, BaseViewHolder>(0), BaseQuickAdapter.OnItemClickListener {
    private var listener: OnChangeListener? = null

    override fun convert(helper: BaseViewHolder, item: FavoriteStatus) {
        helper.setText(R.id.statusTV, item.description)
        helper.getView<CheckBox>(R.id.statusCheckBox)
                .isChecked = item.checked
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // Negates the checkbox in the tapped row; the data flag is flipped separately next, so a
        // later rebind shows the same state.
        view.findViewById<CheckBox>(ResourceIds.statusCheckBox).isChecked = !view.findViewById<CheckBox>(ResourceIds.statusCheckBox).isChecked
        data[i].checked = !data[i].checked
        if (listener != null) listener!!.onChange()
    }
}
