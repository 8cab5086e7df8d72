/*
 * Enables a dialog's positive button only while the watched text has non-whitespace characters,
 * rechecking it on every edit.
 */
package alot.pro.alotpro.ui.fragment

import android.text.Editable
import android.text.TextWatcher
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

class NonBlankInputWatcher(
    private val dialog: MaterialDialog?,
) : TextWatcher {

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        // Trimming first means input of only spaces keeps the button disabled.
        val text = sequence!!.trim().toString()
        // With a null dialog or no positive button, the edit changes nothing.
        dialog?.getActionButton(DialogAction.POSITIVE)?.isEnabled = text.isNotBlank()
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable?) {}
}
