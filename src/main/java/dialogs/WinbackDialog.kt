/*
 * Shows a bottom sheet with a discount offer. newInstance packs the percent, prices, end time and
 * link access count into the fragment arguments, and the delegated properties read them back by
 * the same keys. setupDialog inflates the layout and fills in the title, old and new prices and
 * end date. Tapping the discount block opens the paywall; the cancel views dismiss the sheet.
 */
package dialogs

import alot.pro.alotpro.R
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.AppHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Calendar
import app.ui.openPaywall
import app.text.FormatUtils
import app.text.LazyProperty

class WinbackDialog : BottomSheetDialogFragment() {

    companion object {

        /**
         * Each key here must match the key its property delegate reads below, or that property
         * falls back to its default.
         */
        fun newInstance(
                linkAccessDailyRemained: Int,
                oldPrice: Float,
                currentPrice: Float,
                printablePrice: String?,
                discountPercent: Int,
                discountEndTime: Long
        ): WinbackDialog = WinbackDialog().apply {
            arguments = Bundle().apply {
                putInt("link_access_count", linkAccessDailyRemained)
                putFloat("old_price", oldPrice)
                putFloat("current_price", currentPrice)
                putString("current_price_printable", printablePrice)
                putInt("discount_percent", discountPercent)
                putLong("discount_end_time", discountEndTime)
            }
        }
    }

    // Values are read from the fragment arguments set in newInstance
    private val linkAccessDailyRemained: Int by LazyProperty(IntArgument("link_access_count", 0))
    /**
     * A default of 0 makes the matching price view show "???" instead of a formatted price.
     */
    private val oldPrice: Float by LazyProperty(FloatArgument("old_price", 0f))
    private val currentPrice: Float by LazyProperty(FloatArgument("current_price", 0f))
    private val printablePrice: String? by LazyProperty(StringArgument("current_price_printable", null))
    private val discountPercent: Int by LazyProperty(IntArgument("discount_percent", 0))
    private val discountEndTime: Long by LazyProperty(LongArgument("discount_end_time", 0L))

    override fun setupDialog(dialog: Dialog, style: Int) {
        val view = View.inflate(context, R.layout.dialog_winback_on_cancel, null)
        dialog.setContentView(view)

        // The parent is the bottom sheet container; making it transparent lets the layout's own
        // background show.
        val parent = view.parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)

        val sheetViewBehavior = BottomSheetBehavior.from(view.parent as View)

        // The height is set in the show listener because the view has been measured by then, so
        // the sheet first opens at its full content height.
        dialog.setOnShowListener { _ ->
            sheetViewBehavior.setPeekHeight(view.height)
        }

        dialog.findViewById<View>(R.id.dialog_winback_cancel_btn)
                .setOnClickListener { dialog.dismiss() }

        dialog.findViewById<TextView>(R.id.dialog_winback_title).apply {
            text = String.format(AppHolder.app.getString(R.string.winback_on_cancel_dialog_title), discountPercent)
            // These margins are in pixels, because layout params take raw pixel values.
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                marginStart = 28
                marginEnd = 28
            }
        }

        dialog.findViewById<TextView>(R.id.dialog_winback_top_banner_price_old).text =
                if (oldPrice == 0f) "???" else FormatUtils.formatPriceWithRate(oldPrice)

        // A non-null printable price is shown as is; the price is formatted here only when it is
        // null.
        dialog.findViewById<TextView>(R.id.dialog_winback_top_banner_price_new).text =
                if (currentPrice == 0f) "???" else (printablePrice ?: FormatUtils.formatPriceWithRate(currentPrice))

        dialog.findViewById<RelativeLayout>(R.id.dialog_winback_get_discount_block).setOnClickListener {
            openPaywall(linkAccessDailyRemained)
        }

        dialog.findViewById<TextView>(R.id.dialog_winback_cancel).setOnClickListener {
            dialog.dismiss()
        }

        // The end time is read as epoch milliseconds in the device's default time zone.
        val discountEndDate = Calendar.getInstance()
        discountEndDate.timeInMillis = discountEndTime
        // MONTH runs from 0 to 11 and indexes the month-name array, so that array needs twelve
        // entries; index 2 picks the third name.
        val ends = AppHolder.app.resources.getStringArray(R.array.winback_ends_months)[discountEndDate.get(Calendar.MONTH)]
        // For example, day 5 and month index 2 give "5 <third month name> <year>".
        val discountEndDateString = "${discountEndDate.get(Calendar.DAY_OF_MONTH)} $ends ${discountEndDate.get(Calendar.YEAR)}"
        dialog.findViewById<TextView>(R.id.dialog_winback_proposition_ends).text =
                String.format(resources.getString(R.string.winback_dialog_propose_ends), "$discountEndDateString")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
