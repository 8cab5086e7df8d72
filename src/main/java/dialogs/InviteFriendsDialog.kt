/*
 * Shows a bottom sheet with a promo code and its reward, and lets the user share the code through
 * the system chooser. newInstance puts both values in the arguments, and onCreate reads them back.
 * setupDialog then fills the layout and wires the share button. When the sheet is shown, it sets
 * the peek height so the whole content is visible.
 */
package dialogs

import alot.pro.alotpro.R
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.ResourceIds
import app.text.FormatUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class InviteFriendsDialog : BottomSheetDialogFragment() {
    /**
     * Never null after onCreate: a missing or null code from newInstance reads back as an empty
     * string.
     */
    private lateinit var promoCode: String
    private var reward: Int = 0

    private fun sharePromoCode(promo: String){
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.share_promo_code_link_text, promo))
        // Starts the chooser only while the fragment is attached to an activity.
        if(activity != null) {
            startActivity(Intent.createChooser(shareIntent, resources.getString(R.string.share_promo_code_chooser_title)))
        }
    }

    companion object {
        fun newInstance(promoCode: String?, reward: Int): InviteFriendsDialog {
            val fragment = InviteFriendsDialog()
            val bundle = Bundle()
            bundle.putString("promoCode", promoCode)
            bundle.putInt("reward", reward)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        promoCode = arguments!!.getString("promoCode", "")
        reward = arguments!!.getInt("reward", 0)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Passes getTheme(), so the sheet uses BottomSheetDialogInviteTheme.
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        dialog.setContentView(R.layout.dialog_invite_friends)
        dialog.findViewById<TextView>(ResourceIds.inviteFriendsPromoCode).text = promoCode
        // The reward becomes the first format argument, and the string made from code point
        // 0x1F609 becomes the second.
        dialog.findViewById<TextView>(ResourceIds.inviteFriendsPromoSubtitle).text = resources.getString(R.string.invite_friends_dialog_promo_subtitle,
                reward.toString(),
                FormatUtils.codePointToString(0x1F609))

        dialog.findViewById<TextView>(ResourceIds.inviteFriendsShareButton).setOnClickListener({ view ->
            sharePromoCode(promoCode)
        })
        val bottomSheet = dialog.findViewById<View>(R.id.inviteFriendsDialogContainer)
        // BottomSheetBehavior.from needs the view that carries the behavior, which here is the
        // container's parent, not the container itself.
        val behavior = BottomSheetBehavior.from(bottomSheet?.parent as View)
        dialog.setOnShowListener({ di ->
            behavior.setPeekHeight(bottomSheet.height)
        })
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogInviteTheme
    }
}
