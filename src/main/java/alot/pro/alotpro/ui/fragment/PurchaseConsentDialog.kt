/*
 * Shows a purchase consent layout inside a bottom sheet. The confirm and decline buttons report
 * true or false to the hosting StoreActivity's presenter through onPurchaseConsent, and the dialog
 * can be dismissed by the user. When the dialog starts, it configures the sheet container's
 * behaviour.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.R
import alot.pro.alotpro.ViewIds
import alot.pro.alotpro.ui.activity.StoreActivity

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import moxy.MvpAppCompatDialogFragment

class PurchaseConsentDialog : MvpAppCompatDialogFragment() {

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		// The context!! call throws if the fragment is not attached when the dialog is built.
		return BottomSheetDialog(context!!, theme)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.dialog_purchase_consent, container, false)
	}

	override fun onStart() {
		super.onStart()
		// If the dialog or its sheet container is missing, onStart returns without touching the
		// behaviour.
		val view: View = dialog?.findViewById<View?>(R.id.design_bottom_sheet) ?: return
		BottomSheetBehavior.from(view).x0(3)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		isCancelable = true

		// Both listeners cast the host to StoreActivity, so showing this dialog from any other
		// activity throws ClassCastException on click.
		view.findViewById<Button>(ViewIds.consentConfirmButton).setOnClickListener {
			(lifecycleActivity as StoreActivity).presenter.onPurchaseConsent(true)
		}
		view.findViewById<Button>(ViewIds.consentDeclineButton).setOnClickListener {
			(lifecycleActivity as StoreActivity).presenter.onPurchaseConsent(false)
		}
	}
}
