/*
 * A bottom sheet offering a discounted price: it shows a title with the discount percent, the old
 * and current prices and the offer end date, opens the paywall from the buy button, and dismisses
 * from the close or cancel button. newInstance stores every value in the fragment arguments under
 * fixed keys. The thisOrArgument delegates read those keys back lazily, falling back to defaults.
 * setupDialog is the one place that inflates the layout and fills and wires all the views, reading
 * each delegate there or in onBuyClicked.
 */
package alot.pro.alotpro.ui.dialog

import alot.pro.alotpro.AppHolder
import alot.pro.alotpro.R
import alot.pro.alotpro.ViewIds
import alot.pro.alotpro.util.launch.openPaywall
import alot.pro.alotpro.util.AppFormatter
import alot.pro.alotpro.util.LazyProperty

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.util.Calendar

class WinbackDialog : BottomSheetDialogFragment() {

    /**
     * Each delegate reads its argument on first access, and the key must match the one written in
     * newInstance or the default is used silently.
     */
    private val linkAccessDailyRemained by thisOrArgument("link_access_count", 0)
    private val oldPrice by thisOrArgument("old_price", 0.0f)
    private val currentPrice by thisOrArgument("current_price", 0.0f)
    /**
     * The cast makes T a nullable String, so a missing key yields null and the type check below
     * still passes.
     */
    private val printablePrice by thisOrArgument("current_price_printable", null as String?)
    private val discountPercent by thisOrArgument("discount_percent", 0)
    private val discountEndTime by thisOrArgument("discount_end_time", 0L)

    companion object Factory {
        // Float prices of 0 mean unknown and are shown as "???"; a null printable price falls back
        // to formatting the float.
        fun newInstance(linkAccessCount: Int, oldPrice: Float, currentPrice: Float,
                        currentPricePrintable: String?, discountPercent: Int,
                        discountEndTime: Long): WinbackDialog {
            val f = WinbackDialog()
            f.arguments = Bundle().apply{
                putInt("link_access_count", linkAccessCount)
                putFloat("old_price", oldPrice)
                putFloat("current_price", currentPrice)
                putString("current_price_printable", currentPricePrintable)
                putInt("discount_percent", discountPercent)
                putLong("discount_end_time", discountEndTime)
            }
            return f
        }
    }

    // Reads the fragment argument stored under key, falling back to defaultValue
    private inline fun <reified T> thisOrArgument(key: String, defaultValue: T) =
        LazyProperty { thisRef: Fragment ->
            val value = thisRef.arguments?.get(key) ?: defaultValue
            // The reified T lets the stored value be checked; for example, a Double stored under
            // "old_price" would fail the Float check and throw here instead of failing later.
            if (value != null && value !is T) {
                throw ClassCastException("Property $key has different class type")
            }
            value as T
        }

    override fun setupDialog(dialog: Dialog, style: Int) {
        val content = View.inflate(context, R.layout.dialog_winback_on_cancel, null)
        dialog.setContentView(content)
        (content.parent as View).setBackgroundColor(Color.TRANSPARENT)
        val sheetViewBehavior = BottomSheetBehavior.from(content.parent as View)
        // content.height is read inside the show listener because the view has not been measured
        // before then and would report 0.
        dialog.setOnShowListener { _ -> sheetViewBehavior.t0(content.height) }

        dialog.findViewById<View>(ViewIds.closeButton).setOnClickListener {
            dismissFromCloseButton(dialog, it)
        }

        dialog.findViewById<TextView>(ViewIds.winbackTitle).text = String.format(
            AppHolder.app.getString(R.string.winback_on_cancel_dialog_title), discountPercent)
        (dialog.findViewById<TextView>(ViewIds.winbackTitle).layoutParams as ConstraintLayout.LayoutParams).apply {
            // These margins are raw pixels, not dp, so their visual size varies with screen
            // density.
            marginStart = 28
            marginEnd = 28
        }.let {
            // Assigning the params back makes the view lay out again with the new margins.
            dialog.findViewById<TextView>(ViewIds.winbackTitle).layoutParams = it
        }

        dialog.findViewById<TextView>(ViewIds.oldPriceText).apply {
            text = if (oldPrice == 0f) "???" else AppFormatter.formatPriceSpanned(oldPrice)
        }
        dialog.findViewById<TextView>(ViewIds.currentPriceText).apply {
            // When the current price is non-zero, the printable string takes priority over the
            // formatted float.
            text = if (currentPrice == 0f) "???" else
                printablePrice ?: AppFormatter.formatPriceSpanned(currentPrice)
        }

        dialog.findViewById<RelativeLayout>(ViewIds.buyButton).apply {
            setOnClickListener { onBuyClicked(this@WinbackDialog, it) }
        }

        dialog.findViewById<TextView>(ViewIds.cancelButton).apply {
            setOnClickListener { dismissFromCancelButton(dialog, it) }
        }

        // discountEndTime is epoch milliseconds and is read in the device's default time zone.
        val calendar = Calendar.getInstance().apply {
            timeInMillis = discountEndTime }
        // Calendar.MONTH is zero-based, so a March date picks index 2; the array needs at least 12
        // entries or this line throws.
        val monthPrintable = AppHolder.app.resources
            .getStringArray(R.array.winback_ends_months)[calendar[Calendar.MONTH]]
        // The date is printed as day number, month name and four-digit year, separated by single
        // spaces.
        val duePrintable = "${calendar[Calendar.DAY_OF_MONTH]} $monthPrintable ${calendar[Calendar.YEAR]}"
        dialog.findViewById<TextView>(ViewIds.offerEndsText).apply {
            text = String.format(this@WinbackDialog.resources.getString(R.string.winback_dialog_propose_ends), duePrintable)
        }
    }

    /**
     * The close and cancel buttons each call plain dismiss; neither one opens the paywall.
     */
    private fun dismissFromCloseButton(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    private fun dismissFromCancelButton(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Passes the remaining daily link-access count to openPaywall and leaves the sheet open.
     */
    private fun onBuyClicked(dialog: WinbackDialog, view: View) {
        dialog.openPaywall(dialog.linkAccessDailyRemained)
    }
}
