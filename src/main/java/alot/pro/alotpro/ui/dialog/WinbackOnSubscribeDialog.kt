/*
 * Presents a discounted-subscription offer as a bottom sheet. newInstance packs the remaining
 * link-access count, old and current prices, a printable price, the discount percent and the offer
 * end time into the fragment's arguments. The lazily delegated properties read these values back,
 * each with a type check and a default. setupDialog fills the title, both prices and the end date,
 * opens the paywall from the subscribe button and dismisses from the close button. On show it sets
 * the peek height to the container's height.
 */
package alot.pro.alotpro.ui.dialog

import alot.pro.alotpro.AppHolder
import alot.pro.alotpro.R
import alot.pro.alotpro.ViewIds
import alot.pro.alotpro.util.launch.openPaywall
import alot.pro.alotpro.util.AppFormatter
import alot.pro.alotpro.util.LazyProperty

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.util.Calendar

class WinbackOnSubscribeDialog : BottomSheetDialogFragment() {

    // Each property reads its fragment argument, falling back to the default value
    private val linkAccessDailyRemained: Int by LazyProperty { thisRef: Fragment ->
        val value = thisRef.arguments?.get("link_access_count") ?: 0
        // A missing key or absent arguments yield the default, while a present value of any other
        // type throws instead of being converted. The same holds for the other typed properties
        // below.
        if (value !is Int) throw ClassCastException("Property link_access_count has different class type")
        value
    }
    private val oldPrice: Float by LazyProperty { thisRef: Fragment ->
        val value = thisRef.arguments?.get("old_price") ?: 0f
        if (value !is Float) throw ClassCastException("Property old_price has different class type")
        value
    }
    private val currentPrice: Float by LazyProperty { thisRef: Fragment ->
        val value = thisRef.arguments?.get("current_price") ?: 0f
        if (value !is Float) throw ClassCastException("Property current_price has different class type")
        value
    }
    private val printablePrice: String? by LazyProperty { thisRef: Fragment ->
        val value = thisRef.arguments?.get("current_price_printable")
        // Unlike the others this has no default, so a missing key or a null passed to newInstance
        // leaves it null, and the current price is then formatted instead.
        if (value != null && value !is String) {
            throw ClassCastException("Property current_price_printable has different class type")
        }
        value as String?
    }
    private val discountPercent: Int by LazyProperty { thisRef: Fragment ->
        val value = thisRef.arguments?.get("discount_percent") ?: 0
        if (value !is Int) throw ClassCastException("Property discount_percent has different class type")
        value
    }
    private val discountEndTime: Long by LazyProperty { thisRef: Fragment ->
        val value = thisRef.arguments?.get("discount_end_time") ?: 0L
        // With the default of 0, the end date shown is computed from time 0.
        if (value !is Long) throw ClassCastException("Property discount_end_time has different class type")
        value
    }

    private fun applyPeekHeight(sheetViewBehavior: BottomSheetBehavior<*>, view: View,
        di: DialogInterface) {
        sheetViewBehavior.peekHeight = view.height
    }

    private fun openSubscriptionScreen(winbackDialog: WinbackOnSubscribeDialog, view: View) {
        openPaywall(winbackDialog, winbackDialog.linkAccessDailyRemained)
    }

    private fun closeOnClick(dialog: Dialog, view: View) = dialog.dismiss()

    companion object {
        // Values go through the arguments Bundle, which the fragment framework keeps when it
        // recreates the fragment.
        fun newInstance(linkAccessCount: Int, oldPrice: Float, currentPrice: Float,
            printablePrice: String?, discountPercent: Int, discountEndTime: Long): WinbackOnSubscribeDialog {
            val winbackDialog = WinbackOnSubscribeDialog()
            winbackDialog.arguments = Bundle().apply {
                putInt("link_access_count", linkAccessCount)
                putFloat("old_price", oldPrice)
                putFloat("current_price", currentPrice)
                putString("current_price_printable", printablePrice)
                putInt("discount_percent", discountPercent)
                putLong("discount_end_time", discountEndTime)
            }
            return winbackDialog
        }
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogInviteTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        dialog.setContentView(R.layout.dialog_winback_on_subscribe_end)

        val container = dialog.findViewById<View>(R.id.winbackOnSubscribeDialogContainer)
        val params = (container?.parent as View)
        val sheetViewBehavior = BottomSheetBehavior.from(params)

        dialog.setOnShowListener { di ->
            applyPeekHeight(sheetViewBehavior, container, di)
        }

        // The title string's placeholder receives the percent, e.g. 30 for a 30% discount.
        dialog.findViewById<TextView>(ViewIds.winbackTitleTV).text = String.format(
            AppHolder.app.getString(R.string.winback_on_subscribe_end_dialog_title),
            discountPercent)
        // Zero stands for an unknown price and shows "???". Because the default is also 0, a
        // missing argument shows the same.
        dialog.findViewById<TextView>(ViewIds.oldPriceTV).text =
            if (oldPrice == 0f) "???" else AppFormatter.formatPriceSpanned(oldPrice)
        // For a non-zero price the ready-made printable string wins, and currentPrice is formatted
        // only when that string is null. For example, 4.99f with no printable string is passed to
        // formatPriceSpanned.
        dialog.findViewById<TextView>(ViewIds.currentPriceTV).text =
            if (currentPrice == 0f) "???" else printablePrice ?: AppFormatter.formatPriceSpanned(currentPrice)

        dialog.findViewById<RelativeLayout>(ViewIds.winbackSubscribeBtn).setOnClickListener {
            openSubscriptionScreen(this, it)
        }
        dialog.findViewById<TextView>(ViewIds.winbackCloseBtn).setOnClickListener { closeOnClick(dialog, it) }

        val calendar = Calendar.getInstance()
        // Calendar.getInstance uses the device's default time zone, so the day shown depends on
        // it.
        calendar.timeInMillis = discountEndTime
        // Calendar.MONTH is zero-based, so the array needs twelve entries starting from January. A
        // time in March picks index 2.
        val month = AppHolder.app.resources.getStringArray(R.array.winback_ends_months)[calendar.get(Calendar.MONTH)]
        // The date is built as day, month name, then year, with no leading zero on the day.
        val date = "${calendar[Calendar.DAY_OF_MONTH]} $month ${calendar[Calendar.YEAR]}"
        dialog.findViewById<TextView>(ViewIds.winbackProposeEndsTV).text =
            String.format(resources.getString(R.string.winback_dialog_propose_ends), date)
    }
}
