/*
 * Shows a bottom sheet that invites friends with a promo code and reward, which newInstance stores
 * as fragment arguments and onCreate reads back. setupDialog fills the layout with the code and a
 * reward subtitle, wires the share button to send the code as plain text through a chooser, and
 * defers the sheet sizing until the dialog is shown.
 */
package alot.pro.alotpro.ui.dialog

import alot.pro.alotpro.R
import alot.pro.alotpro.ViewIds
import alot.pro.alotpro.util.AppFormatter
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class InviteFriendsDialog : BottomSheetDialogFragment() {

    /**
     * Set only in onCreate, so reading it earlier throws because it is lateinit.
     */
    private lateinit var promoCode: String
    private var reward: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! throws if the fragment was made without arguments, e.g. by the bare
        // constructor; a missing key falls back to an empty code or a zero reward.
        this.promoCode = arguments!!.getString(ARG_PROMO_CODE, "")
        this.reward = arguments!!.getInt(ARG_REWARD, 0)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogInviteTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Passing theme makes the BottomSheetDialogInviteTheme from getTheme apply to this dialog.
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        dialog.setContentView(R.layout.dialog_invite_friends)
        val promoText = dialog.findViewById<TextView>(ViewIds.promoCodeText)
        promoText.text = promoCode
        val subtitleTextView = dialog.findViewById<TextView>(ViewIds.promoSubtitleText)
        // The format string gets the reward as text plus the character for code point 0x1F609,
        // e.g. reward 5 is passed as "5".
        subtitleTextView.text = resources.getString(R.string.invite_friends_dialog_promo_subtitle, reward.toString(), AppFormatter.codePointToString(0x1F609))
        val shareButton = dialog.findViewById<TextView>(ViewIds.shareButton)
        shareButton.setOnClickListener(this::onShareClick)

        val coordinator = dialog.findViewById<View>(R.id.inviteFriendsDialogContainer)
        // BottomSheetBehavior.from throws unless the view's layout params carry a
        // BottomSheetBehavior, which is why the container's parent is used.
        val parentView = coordinator.parent as View

        val behavior = BottomSheetBehavior.from(parentView)

        // Once shown, pass the container's height to the sheet behavior
        dialog.setOnShowListener { onSheetShown(behavior, coordinator, it) }

    }

    private fun onShareClick(view: View) {
        shareInvite(promoCode)
    }

    private fun shareInvite(promoCode: String) {
        // Share the promo code text through the system chooser
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.share_promo_code_link_text, promoCode))
        // The chooser is started only while lifecycleActivity is non-null; otherwise the tap does
        // nothing.
        if (lifecycleActivity != null) startActivity(
            Intent.createChooser(
                sendIntent,
                resources.getString(R.string.share_promo_code_chooser_title)
            )
        )
    }

    /**
     * Runs from the show listener because coordinator.height stays 0 until layout, so reading it
     * in setupDialog would pass 0 to t0.
     */
    private fun onSheetShown(behavior: BottomSheetBehavior<*>, coordinator: View, f: DialogInterface) {
        behavior.t0(coordinator.height)
    }

    companion object {
        const val ARG_PROMO_CODE = "promoCode"
        const val ARG_REWARD = "reward"

        /**
         * Keeping both values in the arguments Bundle lets onCreate read them again when the
         * fragment is recreated.
         */
        fun newInstance(promoCode: String, reward: Int): InviteFriendsDialog {
            val dialogFragment = InviteFriendsDialog()
            val args = Bundle()
            args.putString(ARG_PROMO_CODE, promoCode)
            args.putInt(ARG_REWARD, reward)
            dialogFragment.arguments = args
            return dialogFragment
        }
    }

}
