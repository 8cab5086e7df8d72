/*
 * Builds a thanks dialog from the dialog_thanks_for_buy_store layout, with a next button that
 * dismisses it. The builder is given a lambda that calls the caller's OnThanksDismissListener.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.R
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog

class ThanksDialogFactory {

    private fun onThanksDismissed(onThanksDialogDismissListener: OnThanksDismissListener, di: DialogInterface) {
        onThanksDialogDismissListener.onDismissed()
    }

    private fun dismissOnNextClick(thanksDialog: MaterialDialog, unused: View) {
        thanksDialog.dismiss()
    }

    fun buildThanksDialog(
        activityContext: Context,
        onThanksDialogDismissListener: OnThanksDismissListener
    ): MaterialDialog {

        val thanksDialog = MaterialDialog.Builder(activityContext)
            .j(R.layout.dialog_thanks_for_buy_store, false)
            .l { onThanksDismissed(onThanksDialogDismissListener, it) }
            .c()

        (thanksDialog.findViewById<View>(R.id.next_button) as TextView).setOnClickListener { dismissOnNextClick(thanksDialog, it) }
        // The next button is looked up after the dialog is built, so the layout must hold
        // next_button as a TextView or the cast fails.
        return thanksDialog
    }

    /**
     * The callback that buildThanksDialog's caller supplies; onDismissed runs from the lambda
     * passed to the builder.
     */
    interface OnThanksDismissListener {
        fun onDismissed()
    }
}
