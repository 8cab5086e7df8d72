/*
 * Shows a rating dialog that asks for a star rating, then either collects a written review for low
 * ratings or sends the user to the app store for high ones. onCreateDialog builds the view and
 * wires the rating bar, whose listener swaps the texts and the button's click action each time the
 * rating changes. Written reviews go to the injected RatingPresenter, and the RatingView callbacks
 * below show progress, success and errors. The loading fields are set only in onCreateDialog, so
 * the loading methods do nothing before it runs.
 */
package alot.pro.alotpro.ui.dialog

import alot.pro.alotpro.R
import alot.pro.alotpro.mvp.rating.RatingPresenter
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.AppUtils
import app.notification.RateAppScheduler
import app.text.ViewUtils
import app.ui.showFragmentToast
import com.airbnb.lottie.LottieAnimationView
import com.afollestad.materialdialogs.MaterialDialog
import moxy.MvpAppCompatDialogFragment
import moxy.presenter.InjectPresenter
import alot.pro.alotpro.mvp.rating.RatingView

class RateAppDialog : MvpAppCompatDialogFragment(), RatingView {
    private val views: MutableMap<Int, View> = mutableMapOf()

    private var loadingFrame: FrameLayout? = null

    private var loadingAnimation: LottieAnimationView? = null

    @InjectPresenter
    lateinit var presenter: RatingPresenter

    /**
     * Cancelling by back press or outside touch schedules a later rate-app reminder; a plain
     * dismiss, as after sending a review or opening the store, does not reach here.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        RateAppScheduler.scheduleRateAppWork(context)
    }

    override fun hideLoading() {
        // The guard makes this a no-op unless the overlay is VISIBLE, so repeated calls don't
        // restart the fade; the frame turns GONE only when the 500 ms fade ends.
        if (loadingFrame?.visibility != View.VISIBLE) return
        loadingFrame?.let { frame ->
            ViewCompat.animate(frame)
                .alpha(0f)
                .setDuration(500)
                .withEndAction { frame.visibility = View.GONE }
                .start()
        }
    }

    override fun showLoading() {
        // Only a GONE overlay is shown, and it turns VISIBLE at the start of the 400 ms fade-in,
        // so an INVISIBLE frame is ignored by both this and hideLoading.
        if (loadingFrame?.visibility != View.GONE) return

        loadingAnimation?.playAnimation()
        loadingFrame?.let { frame ->
            ViewCompat.animate(frame)
                .alpha(1f)
                .setDuration(400)
                .withStartAction { frame.visibility = View.VISIBLE }
                .start()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = MaterialDialog.Builder(requireActivity())
            .customView(R.layout.dialog_rating, false)
            .build()

        // The dialog takes three quarters of the screen height
        ViewUtils.getDisplayMetrics(requireActivity()).let { metrics ->
            dialog.customView!!.layoutParams.height = metrics.heightPixels / 4 * 3
            // requestLayout makes the changed height take effect.
            dialog.customView!!.requestLayout()
        }

        val ratingBar = dialog.findViewById(R.id.ratingBar) as android.widget.RatingBar?
        val ratingText = dialog.findViewById(R.id.ratingText) as TextView?
        val reviewEditText = dialog.findViewById(R.id.rate_edit_text) as EditText?
        val rateButton = dialog.findViewById(R.id.rateButton) as android.widget.RelativeLayout?
        val rateButtonText = dialog.findViewById(R.id.rateButtonText) as TextView?
        loadingFrame = dialog.findViewById(R.id.loading_frame) as FrameLayout
        loadingAnimation = dialog.findViewById(R.id.loading_lottie) as LottieAnimationView

        reviewEditText?.imeOptions = EditorInfo.IME_ACTION_DONE
        reviewEditText?.setRawInputType(InputType.TYPE_CLASS_TEXT)

        ratingBar?.setOnRatingBarChangeListener { _, rating, _ ->
            if (rating <= 3.0) {
                ratingText?.setText(R.string.rate_us_negative)
                rateButtonText?.setText(R.string.rate_button_negative)
                reviewEditText?.visibility = View.VISIBLE

                rateButton?.setOnClickListener {
                    submitReview(reviewEditText)
                }
            } else {
                ratingText?.setText(R.string.rate_us_positive)
                rateButtonText?.setText(R.string.rate_button_positive)
                reviewEditText?.visibility = View.GONE

                rateButton?.setOnClickListener {
                    openStoreAndDismiss(dialog)
                }
            }
        }

        return dialog
    }

    private fun submitReview(reviewEditText: EditText?) {
        // An empty review is refused with a toast and never reaches the presenter.
        if (reviewEditText?.text.toString().isEmpty()) {
            showFragmentToast(getString(R.string.review_mustnot_be_empty_string))
            return
        }
        presenter.sendRating(reviewEditText?.text.toString())
    }

    private fun openStoreAndDismiss(dialog: MaterialDialog) {
        // With no attached context the method returns before dismissing, leaving the dialog open.
        AppUtils.openAppInStore(context ?: return)
        dialog.dismiss()
    }

    override fun showRatingSent() {
        showFragmentToast(
            getString(R.string.thanks_for_review_we_will_be_better_in_next_release)
        )
        // Closes through dismiss, not cancel, so no reminder is scheduled after a successful
        // review.
        dismiss()
    }

    override fun showError(msg: String) {
        showFragmentToast(msg)
    }

    fun clearViews() {
        this.views.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the views map once the view is gone.
        clearViews()
    }
}
