/*
 * Shows a bottom-sheet offer to come back at a discount, with the old and current price, the
 * discount percentage and the day the offer ends. newInstance packs the six values into the
 * fragment arguments, and the delegated properties read them back under the same keys. setupDialog
 * inflates the layout, fills the texts from those properties, wires the subscribe and close
 * buttons, and sets the peek height once the dialog is shown. onCreateDialog builds the sheet with
 * the style returned by getTheme.
 */
package dialogs

import alot.pro.alotpro.R
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.AppHolder
import app.ResourceIds
import app.text.FormatUtils
import app.text.LazyProperty
import app.ui.openPaywall
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Calendar

class WinbackDialog2 : BottomSheetDialogFragment() {

    // Values are read from the fragment arguments, falling back to the default when absent
    private val linkAccessDailyRemained: Int by LazyProperty { thisRef: Fragment ->
        val key = "link_access_count"
        // A missing key falls back to 0, but a value of another type stored under this key throws;
        // for example, a Float put under link_access_count fails here.
        val value = thisRef.arguments?.get(key) ?: 0
        if (value !is Int) {
            throw ClassCastException("Property $key has different class type")
        }
        value
    }
    private val oldPrice: Float by LazyProperty { thisRef: Fragment ->
        val key = "old_price"
        val value = thisRef.arguments?.get(key) ?: 0f
        if (value !is Float) {
            throw ClassCastException("Property $key has different class type")
        }
        value
    }
    private val currentPrice: Float by LazyProperty { thisRef: Fragment ->
        val key = "current_price"
        val value = thisRef.arguments?.get(key) ?: 0f
        if (value !is Float) {
            throw ClassCastException("Property $key has different class type")
        }
        value
    }
    private val printablePrice: String? by LazyProperty { thisRef: Fragment ->
        val key = "current_price_printable"
        val value = thisRef.arguments?.get(key)
        // Null is allowed here, so an absent key leaves the property null and setupDialog falls
        // back to formatting the numeric price.
        if (value != null && value !is String) {
            throw ClassCastException("Property $key has different class type")
        }
        value as String?
    }
    private val discountPercent: Int by LazyProperty { thisRef: Fragment ->
        val key = "discount_percent"
        val value = thisRef.arguments?.get(key) ?: 0
        if (value !is Int) {
            throw ClassCastException("Property $key has different class type")
        }
        value
    }
    private val discountEndTime: Long by LazyProperty { thisRef: Fragment ->
        val key = "discount_end_time"
        val value = thisRef.arguments?.get(key) ?: 0L
        if (value !is Long) {
            throw ClassCastException("Property $key has different class type")
        }
        value
    }

    companion object {
        /**
         * The keys written here must match the ones the delegated properties read, or each value
         * silently becomes its default.
         */
        fun newInstance(
            linkAccessDailyRemained: Int,
            oldPrice: Float,
            currentPrice: Float,
            printablePrice: String?,
            discountPercent: Int,
            discountEndTime: Long
        ): WinbackDialog2 {
            return WinbackDialog2().apply {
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
    }

    private fun adjustPeekHeight(
        behavior: BottomSheetBehavior<*>, bottomSheet: View?,
        dialogInterface: DialogInterface
    ) {
        // Setting the peek height to the container's full height makes the collapsed sheet show
        // all its content. This runs in the show listener because the view has no measured height
        // before layout.
        behavior.setPeekHeight(bottomSheet!!.height)
    }

    private fun openSubscription(view: View) {
        openPaywall(linkAccessDailyRemained)
    }

    private fun dismissDialog(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        dialog.setContentView(R.layout.dialog_winback_on_subscribe_end)
        val bottomSheet =
            dialog.findViewById<View>(R.id.winbackOnSubscribeDialogContainer)
        // The behavior is attached to the container's parent, the view that BottomSheetDialog
        // wraps the content in, not to the container itself.
        val behavior = BottomSheetBehavior.from(bottomSheet?.parent as View)
        dialog.setOnShowListener { dialogInterface: DialogInterface ->
            adjustPeekHeight(behavior, bottomSheet, dialogInterface)
        }
        (dialog.findViewById<View>(ResourceIds.winbackTitle) as TextView).text =
            AppHolder.app.getString(R.string.winback_on_subscribe_end_dialog_title)
                .format(discountPercent)
        (dialog.findViewById<View>(ResourceIds.winbackOldPrice) as TextView).text =
            if (oldPrice == 0f) "???" else FormatUtils.formatPriceWithRate(oldPrice)
        (dialog.findViewById<View>(ResourceIds.winbackCurrentPrice) as TextView).text =
            if (currentPrice == 0f) "???" else printablePrice
                ?: FormatUtils.formatPriceWithRate(currentPrice)
        (dialog.findViewById<View>(ResourceIds.winbackSubscribeButton) as RelativeLayout).setOnClickListener { view: View ->
            openSubscription(
                view
            )
        }
        (dialog.findViewById<View>(ResourceIds.winbackCloseButton) as TextView).setOnClickListener { view: View ->
            dismissDialog(
                dialog,
                view
            )
        }

        // Calendar.getInstance uses the device's default time zone, so the shown day depends on
        // where the device is. An end time of 0 gives the epoch in that zone.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = discountEndTime
        // Calendar.MONTH is zero-based (0 to 11), so the month array needs twelve entries in
        // calendar order; month 2 picks the third entry.
        val endMonth = AppHolder.app.resources.getStringArray(R.array.winback_ends_months)[calendar.get(Calendar.MONTH)]
        val humanDate = "${calendar.get(Calendar.DAY_OF_MONTH)} $endMonth ${calendar.get(Calendar.YEAR)}"

        (dialog.findViewById<View>(ResourceIds.winbackEndsText) as TextView).text =
            resources.getString(R.string.winback_dialog_propose_ends).format(humanDate)

    }

    /**
     * onCreateDialog reads this style through the theme property when it builds the
     * BottomSheetDialog.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogInviteTheme
    }
}
