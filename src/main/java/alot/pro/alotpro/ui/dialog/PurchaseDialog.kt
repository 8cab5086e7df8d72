/*
 * A bottom sheet that first shows a waiting layout and, once showThanks is called, replaces it
 * with a thank-you layout that plays a confetti view and wires its button to the listener given at
 * creation. The user cannot cancel the sheet, and any dismissal finishes the host activity, so the
 * purchase flow ends with the screen.
 */
package alot.pro.alotpro.ui.dialog

import alot.pro.alotpro.R
import alot.pro.alotpro.ViewIds

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

class PurchaseDialog : BottomSheetDialogFragment() {

    /**
     * Set only through newInstance; if the fragment is built another way it stays null and the
     * thanks button gets no click handler.
     */
    private var clickListener: View.OnClickListener? = null

    companion object Factory {
        fun newInstance(onClickListener: View.OnClickListener): PurchaseDialog {
            val f = PurchaseDialog()
            f.clickListener = onClickListener
            return f
        }
    }

    fun showThanks() {
        // Returns without effect when no dialog exists yet or any more, so it is safe to call
        // before the sheet is shown.
        dialog ?: return
        dialog!!.setContentView(R.layout.dialog_thanks_for_buy)
        dialog!!.findViewById<KonfettiView>(ViewIds.konfetti)
            .a()
            .b(Color.YELLOW, Color.GREEN, Color.MAGENTA)
            .h(0.0, 350.0)
            .k(1f, 5f)
            .i(true)
            .l(2000L)
            .c(Shape.RECT, Shape.CIRCLE)
            .d(Size(12))
            .j(350f, 350f, 150f, 150f)
            .e(150)
        // The thanks layout's button reuses the listener passed to newInstance.
        dialog!!.findViewById<TextView>(ViewIds.thanksButton).setOnClickListener(clickListener)
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        dialog.setContentView(R.layout.dialog_buy_waiting)
        // The sheet container is looked up only once the dialog is shown; the !! below throws if
        // the layout holds no design_bottom_sheet view.
        dialog.setOnShowListener(DialogInterface.OnShowListener { dialogInterface ->
            val sheet = dialog.findViewById<View>(R.id.design_bottom_sheet) as? FrameLayout
            BottomSheetBehavior.from(sheet!!).x0(BottomSheetBehavior.STATE_EXPANDED)
        })
        // Back presses and outside taps no longer dismiss the sheet, so only code that calls
        // dismiss can close it.
        isCancelable = false
    }

    /**
     * Every dismissal, from any caller, finishes the activity; nothing finishes when
     * lifecycleActivity is null.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val listener = lifecycleActivity
        listener?.finish()
    }

    /**
     * Hides the window without dismissing, so onDismiss and the activity finish do not run.
     */
    fun hide() {
        dialog?.hide()
    }
}
