/*
 * Builds a thank-you dialog from a custom layout whose next button closes it. Every dismissal is
 * forwarded to the caller's listener.
 */
package app.feed

import alot.pro.alotpro.R
import android.content.Context
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog

public class ThanksDialogFactory {

    fun interface OnThanksDialogDismissListener {
        fun onDismiss()
    }

    public fun createThanksDialog(
        activityContext: Context,
        onThanksDialogDismissListener: OnThanksDialogDismissListener
    ): MaterialDialog {
        // The dialog is built but not shown, so the caller must show it. Any dismissal, by the
        // button or by cancelling, reaches the listener.
        val thanksDialog: MaterialDialog =
            MaterialDialog.Builder(activityContext).customView(R.layout.dialog_thanks_for_buy_store, false)
                .dismissListener { onThanksDialogDismissListener.onDismiss() }.build()
        (thanksDialog.findViewById(R.id.next_button) as TextView)
            .setOnClickListener { dismissDialogOnClick(thanksDialog, it) }
        return thanksDialog
    }

    private fun dismissDialogOnClick(thanksDialog: MaterialDialog, ignoredView: View) {
        thanksDialog.dismiss()
    }

}
