/*
 * Shows a bottom sheet that cannot be cancelled while a purchase is pending, then swaps its
 * content for a thanks screen with a confetti burst. setupDialog installs the waiting layout and
 * forces the sheet fully open. showThanksContent replaces that layout and attaches the listener
 * from newInstance to the thanks button. Any dismissal finishes the hosting activity.
 */
package dialogs

import alot.pro.alotpro.R
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.ResourceIds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

class BuyWaitingDialog : BottomSheetDialogFragment() {
    /**
     * Set only by newInstance, and attached to the thanks button once showThanksContent runs.
     */
    private var clickListener: View.OnClickListener? = null

    companion object {

        fun newInstance(onClickListener : View.OnClickListener): BuyWaitingDialog {
            val fragment = BuyWaitingDialog()
            fragment.clickListener = onClickListener
            return fragment
        }
    }

    /**
     * Hides the window without dismissing it, so onDismiss does not run and the activity stays
     * open.
     */
    fun hideDialog() {
        dialog?.hide()
    }

    fun showThanksContent() {
        if (dialog == null) { return }
        dialog!!.setContentView(R.layout.dialog_thanks_for_buy)
        // The waiting layout is fully replaced, so the konfetti view and the thanks button come
        // from the thanks layout. The burst emits 150 particles that fade out within 2000 ms.
        dialog!!.findViewById<KonfettiView>(ResourceIds.viewKonfetti).build()
                .addColors(
                        Color.YELLOW,
                        Color.GREEN,
                        Color.MAGENTA)
                .setDirection(0.0, 350.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(Size(12))
                .setPosition(350F, 350F, 150F, 150F)
                .burst(150)

        dialog!!.findViewById<TextView>(ResourceIds.thanksForBuyButton).setOnClickListener(clickListener)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val activity: Activity? = activity
        if(activity != null) {
            activity.finish()
        }
    }


    override fun setupDialog(dialog: Dialog, style: Int) {

        dialog.setContentView(R.layout.dialog_buy_waiting)
        dialog.setOnShowListener({ di ->
            val bottomSheetInternal = dialog.findViewById<View>(R.id.design_bottom_sheet) as? FrameLayout
            val behavior = BottomSheetBehavior.from(bottomSheetInternal!!)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        })
        setCancelable(false)
    }
}
