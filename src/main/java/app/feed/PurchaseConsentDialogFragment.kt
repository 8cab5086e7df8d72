/*
 * Shows a bottom-sheet dialog that asks for consent before a store purchase and passes the answer
 * to StoreActivity's presenter. onCreateDialog supplies a BottomSheetDialog, onStart forces the
 * sheet fully open, and onViewCreated wires the accept and decline buttons. Both handlers cast the
 * host activity to StoreActivity, so the dialog must be shown from there.
 */
package app.feed

import alot.pro.alotpro.R
import alot.pro.alotpro.ui.activity.StoreActivity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.ResourceIds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import moxy.MvpAppCompatDialogFragment
import java.util.LinkedHashMap

class PurchaseConsentDialogFragment : MvpAppCompatDialogFragment() {

    private val viewCache: MutableMap<Int, View> =LinkedHashMap()

    /**
     * Both answers start the purchase, with the boolean carrying the consent choice. Neither
     * handler dismisses the dialog.
     */
    private fun onAcceptClick(view: View) {
        (activity as StoreActivity).presenter.startPurchase(true)
    }

    private fun onDeclineClick(view: View) {
        (activity as StoreActivity).presenter.startPurchase(false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The context is non-null once the fragment is attached, which is the case when the dialog
        // is created; otherwise this throws.
        val context: Context = getContext()!!
        return BottomSheetDialog(context, getTheme())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_purchase_consent, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog = getDialog() ?: return
        // design_bottom_sheet is the container BottomSheetDialog uses for its sheet. Setting it
        // expanded in onStart skips the partly collapsed peek state.
        val bottomSheetView: View = dialog.findViewById<View>(R.id.design_bottom_sheet) ?: return
        BottomSheetBehavior.from(bottomSheetView).state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Back press and outside taps dismiss the dialog without calling either handler, so
        // startPurchase is not called at all.
        setCancelable(true)
        view.findViewById<Button>(ResourceIds.acceptButton)
            .setOnClickListener { onAcceptClick(it) }
        view.findViewById<Button>(ResourceIds.declineButton)
            .setOnClickListener { onDeclineClick(it) }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
