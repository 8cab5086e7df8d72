/*
 * Builds a dialog that collects an email address, pre-filled from Prefs, and passes a valid one to
 * an EmailCallback. createEmailDialog resolves the string ids and delegates to buildEmailDialog,
 * which sets the content text, attaches EmailTextWatcher and then installs onSubmitEmail in the
 * listener given to B. The watcher keeps the positive button enabled only while the field is
 * non-empty, and onSubmitEmail either dismisses the dialog and calls back or shows an error and
 * leaves it open.
 */
package alot.pro.alotpro.ui.dialog

import alot.pro.alotpro.AppHolder
import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.util.AppFormatter
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import e.a.a.b
import e.a.a.f_2

class EmailSubscribeDialogs() {

    /**
     * Called only with an address that passed AppFormatter.isValidEmail, after the dialog has been
     * dismissed.
     */
    interface EmailCallback {
        fun onEmailEntered(email: String)
    }

    private fun onSubmitEmail(emailEdit: EditText, onClick: EmailCallback, emailInput: TextInputLayout, dialog: f_2, action: b) {
        val email = emailEdit.text.toString()
        if (AppFormatter.isValidEmail(email)) {
            dialog.dismiss()
            onClick.onEmailEntered(email)
        } else {
            // EmailTextWatcher turns this error off again on the next edit.
            emailInput.error = AppHolder.getApp().getString(R.string.invalid_email_format)
            emailInput.isErrorEnabled = true
        }
    }

    private fun dismissDialog(dialog: f_2, action: b) {
        dialog.dismiss()
    }

    private fun markEmailSubscribed(di: DialogInterface) {
        Prefs.setEmailSubscribed(true)
    }

    class EmailTextWatcher(val layout: TextInputLayout, val dialog: f_2) : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            layout.isErrorEnabled = false

            // Whitespace-only text counts as non-empty, so the button enables and the format check
            // is left to onSubmitEmail.
            dialog
                .e(b.POSITIVE)
                .isEnabled = !s.isEmpty()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    fun createEmailDialog(activityContext: Context, contentTextId: Int, positiveTextId: Int, onClick: EmailCallback) : f_2 {
        val contentText = AppHolder.getApp().getString(contentTextId)

        val positiveText = AppHolder.getApp().getString(positiveTextId)
        return buildEmailDialog(activityContext, contentText, positiveText, onClick)
    }

    fun buildEmailDialog(activityContext: Context, contentText: String, positiveText: String, onClick: EmailCallback) : f_2 {
        // The trailing c()!! throws NullPointerException here if the chain yields null.
        val dialog = f_2
            .e_2(activityContext)
            .j(R.layout.dialog_subscribe_email, true)
            .F(positiveText)
            .x(R.string.dialog_email_subscribe_no)
            .D(R.color.subscribe_yes)
            .w(R.color.subscribe_no)
            .b(false)
            .A { dialog, action -> dismissDialog(dialog, action) }
            .l { markEmailSubscribed(it) }
            .c()!!

        // These casts throw at creation if the layout lacks a view with the id or the view has
        // another type.
        val emailInput = dialog.findViewById<View>(R.id.subscribe_email_input) as TextInputLayout
        val emailEdit = dialog.findViewById<View>(R.id.subscribe_email_edit) as EditText
        val contentTextview = dialog.findViewById<View>(R.id.content_textview) as TextView
        contentTextview.text = contentText

        // Attached before setText so that the pre-filled text already sets the positive button's
        // enabled state.
        val emailTextWatcher = EmailTextWatcher(emailInput, dialog)
        emailEdit.addTextChangedListener(emailTextWatcher)

        // Falls back from the subscribed email to the feedback email, then to empty text, which
        // leaves the button disabled.
        val emailSubscribed = Prefs.emailSubscribed ?: Prefs.feedbackEmail.orEmpty()
        emailEdit.setText(emailSubscribed)

        dialog
            .f()
            .B { dialog, action -> onSubmitEmail(emailEdit, onClick, emailInput, dialog, action) }

        return dialog
    }

}
