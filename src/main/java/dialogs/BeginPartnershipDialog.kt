/*
 * Shows a bottom sheet whose email entry opens the user's mail app with a partnership address and
 * subject already filled in. onCreateDialog builds the sheet with the theme from getTheme.
 * setupDialog then inflates the layout and wires the click. sendInviteEmail either launches the
 * mail intent or, with no mail app, copies the address and shows a toast.
 */
package dialogs

import alot.pro.alotpro.R
import app.App
import app.AppUtils
import app.ResourceIds

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BeginPartnershipDialog : BottomSheetDialogFragment() {

    override fun getTheme(): Int {

        return R.style.BottomSheetDialogInviteTheme
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        dialog.setContentView(R.layout.dialog_begin_partnership)

        dialog.findViewById<TextView>(ResourceIds.beginPartnershipEmail).setOnClickListener { view ->
            sendInviteEmail(dialog, view)
        }

        val sheetView = dialog.findViewById<View>(R.id.inviteFriendsDialogContainer)
        val sheetViewBehavior = BottomSheetBehavior.from(sheetView?.parent as View)

        if (sheetView != null) {
            // The container's height is known only after layout, so the peek height is set when
            // the dialog shows, and the sheet opens at its full content height.
            dialog.setOnShowListener {
                sheetViewBehavior.setPeekHeight(sheetView.height)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    private fun sendInviteEmail(dialog: Dialog, view: View) {
        val email = App.getString(R.string.begin_partnership_dialog_email)

        // ACTION_SENDTO with a bare mailto: URI limits matching apps to email clients; the address
        // goes in EXTRA_EMAIL as a one-element array.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        intent.putExtra(Intent.EXTRA_SUBJECT, App.getString(R.string.begin_partnership_dialog_email_subject))

        // With no app to handle the intent, startActivity would throw, so the address is copied to
        // the clipboard and a toast built from a template filled with that address is shown
        // instead.
        if (intent.resolveActivity((activity as AppCompatActivity).packageManager) != null) {
            startActivity(intent)
        } else {
            val template = dialog.context.getString(R.string.error_not_email_app)
            val errorMsg = String.format(template, email)
            AppUtils.copyToClipboard(dialog.context, email)
            Toast.makeText(dialog.context, errorMsg, Toast.LENGTH_LONG).show()
        }
    }


}
