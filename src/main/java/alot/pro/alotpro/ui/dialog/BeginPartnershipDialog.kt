/*
 * Shows a bottom sheet that lets the user start a partnership by email. setupDialog loads the
 * layout, wires the email button to sendPartnershipEmail and finds the bottom-sheet behaviour of
 * the container's parent. Once the dialog is shown, applyPeekHeight sets the peek height to the
 * container's measured height, so the collapsed sheet shows all of it. Sending prefers a mail app
 * and otherwise copies the address to the clipboard and shows a toast.
 */
package alot.pro.alotpro.ui.dialog

import alot.pro.alotpro.AppHolder
import alot.pro.alotpro.AppUtils
import alot.pro.alotpro.R
import alot.pro.alotpro.ViewIds

import android.app.Dialog
import android.content.DialogInterface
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

    override fun getTheme(): Int = R.style.BottomSheetDialogInviteTheme

    private fun applyPeekHeight(sheetViewBehavior: BottomSheetBehavior<*>, view: View, di: DialogInterface) {
        sheetViewBehavior.peekHeight = view.height
    }

    private fun sendPartnershipEmail(beginDialog: BeginPartnershipDialog, dialog: Dialog, view: View) {
        val email = AppHolder.app.getString(R.string.begin_partnership_dialog_email)
        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
            // ACTION_SENDTO with a bare mailto: URI matches only apps that handle email, and the
            // recipient goes in EXTRA_EMAIL as an array.
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            putExtra(Intent.EXTRA_SUBJECT, AppHolder.app.getString(R.string.begin_partnership_dialog_email_subject))
        }

        // The intent is started only when some activity resolves it, since startActivity would
        // otherwise throw ActivityNotFoundException. The host activity must be an
        // AppCompatActivity for this cast to succeed.
        if (emailIntent.resolveActivity((beginDialog.lifecycleActivity as AppCompatActivity).packageManager) != null) {
            beginDialog.startActivity(emailIntent)
        } else {
            // No mail app: copy the address and tell the user
            val text = String.format(dialog.context.getString(R.string.error_not_email_app), email)
            AppUtils.copyToClipboard(dialog.context, email)
            Toast.makeText(dialog.context, text, Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        dialog.setContentView(R.layout.dialog_begin_partnership)

        dialog.findViewById<TextView>(ViewIds.beginPartnershipEmailBtn).setOnClickListener { sendPartnershipEmail(this, dialog, it) }

        val container = dialog.findViewById<View>(R.id.inviteFriendsDialogContainer)
        // The container's parent is the view that carries the bottom-sheet behaviour. The layout
        // must contain this container, because a null parent fails the cast, and
        // BottomSheetBehavior.from throws if the view has no such behaviour.
        val params = (container?.parent as View)
        val sheetViewBehavior = BottomSheetBehavior.from(params)

        dialog.setOnShowListener { di ->
            applyPeekHeight(sheetViewBehavior, container, di)
        }
    }

}
