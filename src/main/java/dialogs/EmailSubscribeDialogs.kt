/*
 * Builds a dialog that asks for an email address, prefilled from preferences, and passes a valid
 * address to the caller's listener. Buttons never close the dialog on their own. The negative
 * button dismisses it, and the positive button dismisses it only after the address passes format
 * validation; otherwise it shows an inline error. A text watcher keeps the positive button
 * disabled while the field is empty. Any dismissal stores the subscribed flag.
 */
package dialogs

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.AppHolder
import app.text.FormatUtils
import com.google.android.material.textfield.TextInputLayout
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

class EmailSubscribeDialogs {


    /**
     * Enables the button for any non-empty text, even an invalid address; the format is checked
     * later, in submitEmail.
     */
    private class EmailTextWatcher internal constructor(private val layout: TextInputLayout, private val dialog: MaterialDialog) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            layout.isErrorEnabled = false
            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(s.toString().isNotEmpty())
        }
    }

    private fun submitEmail(editText: EditText,
                            onEmailSubmitListener: OnEmailSubmitListener,
                            error: TextInputLayout,
                            dialog: MaterialDialog,
                            which: DialogAction) {
        val email = editText.text.toString()
        // On failure the dialog stays open because autoDismiss is off, and the error shows until
        // the next edit clears it.
        if (FormatUtils.isValidEmail(email)) {
            // Dismissing first also fires the dismiss listener, so the subscribed flag is stored
            // before the listener receives the address.
            dialog.dismiss()
            onEmailSubmitListener.onEmailSubmitted(email)
        } else {
            error.error = AppHolder.app.getString(R.string.invalid_email_format)
            error.isErrorEnabled = true
        }
    }

    private fun markEmailSubscribed(dialog: DialogInterface) {
        // Runs on every dismissal, including the one from the negative button, and ignores its
        // dialog argument.
        Prefs.setEmailSubscribed(true)
    }

    private fun dismissDialog(dialog: MaterialDialog, which: DialogAction) {

        dialog.dismiss()
    }

    fun createEmailDialogWithResources(context: Context,
                                       textRes: Int,
                                       positiveRes: Int,
                                       callback: OnEmailSubmitListener): MaterialDialog {
        // Both strings are resolved through the application, not through the passed context.
        return createEmailDialog(context,
                AppHolder.app.getString(textRes),
                AppHolder.app.getString(positiveRes), callback)
    }


    fun createEmailDialog(activityContext: Context,
                          contentText: String,
                          positiveText: String,
                          onClick: OnEmailSubmitListener): MaterialDialog {
        val dialog = MaterialDialog.Builder(activityContext)
                .customView(R.layout.dialog_subscribe_email, true)
                .positiveText(positiveText)
                .negativeText(R.string.dialog_email_subscribe_no)
                .positiveColorRes(R.color.subscribe_yes)
                .negativeColorRes(R.color.subscribe_no)
                .autoDismiss(false)
                .onNegative({ dialog1, which -> dismissDialog(dialog1, which) })
                .dismissListener({dialog -> markEmailSubscribed(dialog) })
                .build()


        val error = dialog.findViewById(R.id.subscribe_email_input) as TextInputLayout
        val editText = dialog.findViewById(R.id.subscribe_email_edit) as EditText
        val textView = dialog.findViewById(R.id.content_textview) as TextView
        textView.text = contentText
        editText.addTextChangedListener(EmailTextWatcher(error, dialog))
        // Falls back to the feedback address, then to an empty string, so setText always gets a
        // value.
        var email = Prefs.getEmailSubscribed()
        if (email == null) {
            //set email from feedback if it exists
            email = Prefs.feedbackEmail ?: ""
        }
        // The watcher is already attached, so this triggers afterTextChanged and sets the positive
        // button state for the prefilled text.
        editText.setText(email)
        // Registered after build() because the callback needs the views found in the built dialog.
        dialog.builder.onPositive { d, which -> submitEmail(editText, onClick, error, d, which) }
        return dialog
    }

    interface OnEmailSubmitListener {
        fun onEmailSubmitted(email: String)
    }
}
