/*
 * Lets the user type a promo code, sends it to the server and shows either an error or an animated
 * reveal of what the code unlocked. Typed text passes through PromoCodeTextWatcher, which filters
 * it and enables the activate button only for 4 to 10 characters. activatePromoCode sends the code
 * through ApiV2Client and keeps the returned request code. The sticky ActivatePromoFinished event
 * is delivered on the main thread while the fragment is resumed. On success a chain of animation
 * end actions runs: the product image shrinks, its icon is swapped and it grows back, the text is
 * replaced, confetti is launched and a store page may be opened. All lateinit views are bound in
 * onCreateDialog, so every handler depends on that having run first.
 */
package alot.pro.alotpro.ui.dialog

import app.AppUtils
import alot.pro.alotpro.R
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.ActivatePromoFinished
import alot.pro.alotpro.enums.ActivateType
import alot.pro.alotpro.model.PromoCode
import alot.pro.alotpro.ui.activity.StoreActivity
import alot.pro.alotpro.ui.view.SpanTextView
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.MDButton
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PromoCodeActivateDialog : DialogFragment() {

    private lateinit var dialog: MaterialDialog
    private lateinit var vibrator: Vibrator
    private lateinit var errorView: View
    private lateinit var loadingPlaceholder: View
    private lateinit var loadingView: View
    private lateinit var headerBackground: View
    private lateinit var editorPanel: View
    private lateinit var editor: EditText
    private lateinit var errorTV: TextView
    private lateinit var activateButton: MDButton
    private lateinit var activatedPanel: View
    private lateinit var konfettiView: KonfettiView
    private lateinit var activatedProduct: ImageView
    private lateinit var activatedTitle: TextView
    private lateinit var activatedSubtitle: TextView
    /**
     * Notified when the reveal begins in fadeOutProduct and again in onDestroy, so one successful
     * activation calls onDismiss twice.
     */
    private var listener: DismissListener? = null

    /**
     * Request id returned by activatePromo; a finished event with a different requestCode is
     * ignored. It stays 0 until the first request is sent.
     */
    private var promoRequestCode: Int = 0


    /**
     * The dialog is built with show() so its custom view already exists when findViewById runs
     * below. The positive button gets onActivateClick as its click handler and starts disabled
     * until the text watcher sees a valid length.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        vibrator = requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        dialog = MaterialDialog.Builder(requireActivity())
            .customView(R.layout.dialog_activate_promo, false)
            .positiveText(R.string.promo_code_activate)
            .negativeText(R.string.cancel)
            .positiveColorRes(R.color.promo_code_action_button)
            .negativeColorRes(R.color.promo_code_action_button)
            .show()

        activatedProduct = dialog.findViewById(R.id.promoCodeActivatedProduct) as ImageView
        editorPanel = dialog.findViewById(R.id.promoCodeEditorPanel)
        activateButton = dialog.getActionButton(DialogAction.POSITIVE)
        activateButton.setOnClickListener(::onActivateClick)
        activateButton.isEnabled = false
        loadingPlaceholder = dialog.findViewById(R.id.promoCodeLoadingPlaceholder)
        loadingView = dialog.findViewById(R.id.promoCodeLoading)
        errorView = dialog.findViewById(R.id.promoCodeError)
        errorTV = dialog.findViewById(R.id.promoCodeErrorTV) as TextView
        editor = dialog.findViewById(R.id.promoCodeEditor) as EditText
        editor.addTextChangedListener(PromoCodeTextWatcher())
        editor.setOnEditorActionListener(::onEditorAction)
        editor.requestFocus()
        val infoTV = dialog.findViewById(R.id.promoCodeInfoTV) as SpanTextView
        infoTV.setOnSpanClickListener(::onInfoSpanClick)
        val infoBtn = dialog.findViewById(R.id.promoCodeInfo) as ImageView
        infoBtn.setOnClickListener { onInfoClick(infoTV, infoBtn, it) }
        headerBackground = dialog.findViewById(R.id.promoCodeHeaderBackground)
        konfettiView = dialog.findViewById(R.id.konfettiView) as KonfettiView
        activatedPanel = dialog.findViewById(R.id.promoCodeActivatedPanel)
        activatedTitle = dialog.findViewById(R.id.promoCodeActivatedTitle) as TextView
        activatedSubtitle = dialog.findViewById(R.id.promoCodeActivatedSubtitle) as TextView
        // Keeps the soft keyboard open together with the focused editor.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        return dialog
    }

    private fun onActivateClick(button: View) {
        activatePromoCode()
    }

    /**
     * Checking isEnabled means the keyboard's Done action cannot send a code that fails the length
     * check. Returning false lets the IME handle any other action as usual.
     */
    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE && activateButton.isEnabled) {
            activatePromoCode()
            return true
        }
        return false
    }

    /**
     * Only span group 0 has an action: it opens a fixed URL through ACTION_VIEW in a new task.
     * Other groups do nothing.
     */
    private fun onInfoSpanClick(group: Int) {
        if (group == 0) {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://t.me/joinchat/EXAMPLE_INVITE")
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    /**
     * Toggles the info text and switches the button icon to match its visibility.
     */
    private fun onInfoClick(infoTV: SpanTextView, infoBtn: ImageView, view: View) {
        if (infoTV.isVisible) {
            infoTV.isVisible = false
            infoBtn.setImageResource(R.drawable.ic_promo_code_info_disabled)
        } else {
            infoTV.isVisible = true
            infoBtn.setImageResource(R.drawable.ic_promo_code_info_enabled)
        }
    }

    /**
     * Vibrates for 50 ms, using VibrationEffect on API 26 and later and the deprecated call below
     * that. The fade back to alpha 1 is needed because hideError leaves the view at alpha 0.
     */
    private fun showError(errorMessage: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(50)
        }
        errorTV.setText(errorMessage)
        errorView.isVisible = true
        ViewCompat.animate(errorView).alpha(1f).setDuration(70).start()
    }

    /**
     * Locks the editor and button and swaps the placeholder for the loading view while the request
     * runs. The result arrives later through activatePromoFinished.
     */
    private fun activatePromoCode() {
        hideError()
        editor.isEnabled = false
        editor.isCursorVisible = false
        loadingPlaceholder.isVisible = false
        loadingView.isVisible = true
        activateButton.isEnabled = false
        promoRequestCode = ApiV2Client.getInstance().activatePromo(editor.text.toString())
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun activatePromoFinished(event: ActivatePromoFinished) {
        // The sticky event is removed before the id check, so a stale result is used up here.
        // Without this it would be delivered again at the next register in onResume.
        EventBus.getDefault().removeStickyEvent(ActivatePromoFinished::class.java)
        if (promoRequestCode == event.requestCode) {
            // Controls are restored before branching, so every error path leaves the form editable
            // again.
            editor.isEnabled = true
            editor.isCursorVisible = true
            activateButton.isEnabled = true
            loadingView.isVisible = false
            loadingPlaceholder.isVisible = true
            // Checks run in order: server failure, then try later, then a missing result or
            // activateType, which is shown as expired. For example, successFromServer true with
            // tryLater false and a null result gives the expired message.
            if (!event.successFromServer) {
                showError(R.string.error_loading)
            } else if (event.tryLater) {
                showError(R.string.promo_code_try_later)
            } else if (event.result?.activateType == null) {
                showError(R.string.promo_code_expired)
            } else {
                // On success the form and both buttons are hidden and cancelling is blocked until
                // the user taps the product image.
                activateButton.isVisible = false
                dialog.getActionButton(DialogAction.NEGATIVE).isVisible = false
                dialog.setCancelable(false)
                editorPanel.isVisible = false
                activatedPanel.isVisible = true
                activatedProduct.setOnClickListener { finishActivation(event, it) }
            }
        }
    }

    /**
     * Clearing clickable and focusable makes the reveal start only once; cancelling is allowed
     * again from this point.
     */
    private fun finishActivation(event: ActivatePromoFinished, view: View) {
        activatedProduct.isClickable = false
        activatedProduct.isFocusable = false
        fadeOutProduct(event.result)
        dialog.setCancelable(true)
    }

    /**
     * Shrinks the product to scale 0 over 200 ms, then continues in showActivatedIcon.
     */
    private fun fadeOutProduct(promoCode: PromoCode?) {
        listener?.onDismiss()
        ViewCompat.animate(activatedProduct)
            .scaleX(0f)
            .scaleY(0f)
            .setDuration(200)
            .withEndAction { showActivatedIcon(promoCode) }
            .start()
    }

    private fun showActivatedIcon(promoCode: PromoCode?) {
        // The double !! relies on the success branch having already confirmed that result and
        // activateType are non-null.
        val activateType = promoCode!!.activateType!!
        activatedProduct.setImageResource(activateType.iconRes)
        ViewCompat.animate(headerBackground).alpha(0f).setDuration(200).start()
        // The icon grows back over 200 ms while the header fades out, then the text step runs.
        ViewCompat.animate(activatedProduct)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(200)
            .withEndAction { showActivatedText(promoCode) }
            .start()
    }

    /**
     * Title and subtitle fade out in parallel over 200 ms, and each end action sets its new text.
     */
    private fun showActivatedText(promoCode: PromoCode?) {
        ViewCompat.animate(activatedTitle)
            .alpha(0f)
            .setDuration(200)
            .withEndAction { setActivatedTitle(promoCode) }
            .start()
        ViewCompat.animate(activatedSubtitle)
            .alpha(0f)
            .setDuration(200)
            .withEndAction { setActivatedSubtitle(promoCode) }
            .start()
        val colors = arrayOf(
            ContextCompat.getColor(konfettiView.context, R.color.lt_yellow),
            ContextCompat.getColor(konfettiView.context, R.color.lt_orange),
            ContextCompat.getColor(konfettiView.context, R.color.lt_pink),
            ContextCompat.getColor(konfettiView.context, R.color.dk_cyan),
            ContextCompat.getColor(konfettiView.context, R.color.dk_green)
        ).toList()
        // Posting defers the launch until the view has been laid out, so launchKonfetti reads real
        // width and height.
        konfettiView.post { launchKonfetti(colors) }
    }

    /**
     * Sets the title for the activate type and fades it back in over 200 ms.
     */
    private fun setActivatedTitle(promoCode: PromoCode?) {
        val activateType = promoCode!!.activateType!!
        activatedTitle.setText(activateType.titleRes)
        ViewCompat.animate(activatedTitle).alpha(1f).setDuration(200).start()
    }

    private fun setActivatedSubtitle(promoCode: PromoCode?) {
        // Runs from an animation end action, so the fragment may already be detached;
        // requireActivity would throw in that case.
        if (!isAdded) return
        val promoDays = promoCode!!.promoDays
        // Integer division picks the largest unit: 400 days gives 1 year, 700 also gives 1 year,
        // 62 gives 2 months and 30 stays as 30 days.
        val promoDaysString = when {
            promoDays >= 365 -> {
                val years = promoDays / 365
                String.format(requireActivity().resources.getQuantityString(R.plurals.promo_code_years, years.toInt(), years))
            }
            promoDays >= 31 -> {
                val months = promoDays / 31
                String.format(requireActivity().resources.getQuantityString(R.plurals.promo_code_months, months.toInt(), months))
            }
            else -> {
                String.format(requireActivity().resources.getQuantityString(R.plurals.days_left_quantity, promoDays.toInt(), promoDays))
            }
        }

        // Only LINK_ACCESS uses the duration text; any type not listed gets an empty subtitle.
        val promoMessage = when (promoCode.activateType) {
            ActivateType.LINK_ACCESS -> String.format(getString(R.string.promo_link_access_subtitle), promoDaysString)
            ActivateType.REFER -> getString(R.string.promo_code_get_bonus_subtitle)
            ActivateType.STORE_PRODUCT -> getString(R.string.promo_code_store_item_subtitle)
            else -> ""
        }

        activatedSubtitle.text = promoMessage
        // After the subtitle fades in over 150 ms, the sequence ends in openStoreProduct.
        ViewCompat.animate(activatedSubtitle)
            .alpha(1f)
            .setDuration(150)
            .withEndAction { openStoreProduct(promoCode) }
            .start()
    }

    /**
     * Only STORE_PRODUCT opens StoreActivity with the "productId" extra, then finishes the host
     * activity. The isAdded guard prevents startActivity on a detached fragment.
     */
    private fun openStoreProduct(promoCode: PromoCode?) {
        if (!isAdded) return
        if (promoCode!!.activateType == ActivateType.STORE_PRODUCT) {
            val intent = Intent(activity, StoreActivity::class.java)
            intent.putExtra("productId", promoCode.productId)
            startActivity(intent)
            activity?.finish()
        }
    }

    private fun launchKonfetti(colors: List<Int>) {
        // Center of the view in its parent's coordinates, computed from its x and y plus half its
        // size.
        val cx = konfettiView.x + konfettiView.width / 2f
        val cy = konfettiView.y + konfettiView.height / 2f
        // Burst particles start inside a square 100 dp wide around that center and fly in any
        // direction from 0 to 359 degrees.
        val radius = AppUtils.dpToPx(50).toFloat()
        // Burst from the center of the view
        konfettiView
            .build()
            .addColors(colors)
            .setDirection(0.toDouble(), 359.toDouble())
            .setSpeed(1.toFloat(), 4.toFloat())
            .setFadeOutEnabled(true)
            .setTimeToLive(2000L)
            .addShapes(Shape.RECT, Shape.CIRCLE)
            .addSizes(Size(8))
            .setPosition(cx - radius, cx + radius, cy - radius, cy + radius)
            .burst(500)

        // Stream falling from just above the top edge
        konfettiView
            .build()
            .addColors(colors)
            .setDirection(0.toDouble(), 359.toDouble())
            .setSpeed(2.toFloat(), 3.toFloat())
            .setFadeOutEnabled(true)
            .setTimeToLive(2000L)
            .addShapes(Shape.RECT, Shape.CIRCLE)
            .addSizes(Size(8))
            .setPosition(-50f, konfettiView.width + 50f, -50f, -50f)
            .streamFor(300, 5000L)
    }

    /**
     * Fades the error out over 70 ms, and the end action then hides the view.
     */
    private fun hideError() {
        ViewCompat.animate(errorView)
            .alpha(0f)
            .setDuration(70)
            .withEndAction(::hideErrorView)
            .start()
    }

    private fun hideErrorView() {
        errorView.isVisible = false
    }

    /**
     * Replaces any earlier listener; passing null turns off the dismiss callbacks.
     */
    fun setListener(listener: DismissListener?) {
        this.listener = listener
    }

    // Keeps only letters and digits, at most 10 characters
    inner class PromoCodeTextWatcher : TextWatcher {

        /**
         * Set while the watcher rewrites the editor itself, because setText calls afterTextChanged
         * again.
         */
        private var suppressChange = false

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        /**
         * Rebuilds the text from ASCII letters and from characters that isDigit accepts, which
         * include any Unicode digit. For example, "ab-c12345678" becomes "abc12345678", which has
         * 11 characters and is cut to "abc1234567", so two errors are shown and the length message
         * stays visible.
         */
        override fun afterTextChanged(s: Editable?) {
            if (!suppressChange && s != null) {
                var haveInvalid = false
                var editable = ""
                for (i in 0 until s.length) {
                    val char = s[i]
                    if (char.isDigit() || char in 'a'..'z' || char in 'A'..'Z') {
                        editable += char
                    } else {
                        // Shows the character error only once per pass, however many invalid
                        // characters there are.
                        if (!haveInvalid) {
                            showError(R.string.promo_code_only_letters_and_digits)
                        }
                        haveInvalid = true
                    }
                }
                if (editable.length > 10) {
                    editable = editable.subSequence(0, 10).toString()
                    showError(R.string.promo_code_length_limit)
                    haveInvalid = true
                }
                if (haveInvalid) {
                    // The editor is rewritten only when something was removed, and the cursor is
                    // then moved to the end of the text; valid input is left untouched.
                    suppressChange = true
                    editor.setText(editable)
                    editor.setSelection(editable.length)
                    suppressChange = false
                } else {
                    hideError()
                }
                // A valid code has 4 to 10 characters; shorter text keeps the button disabled.
                activateButton.isEnabled = editable.length in 4..10
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering delivers any pending sticky result, so a response that arrived while the
        // fragment was paused is still handled.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here means no event handler touches the views while the fragment is not
        // resumed.
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        // Fires even when the dialog is closed without activating a code.
        listener?.onDismiss()
        super.onDestroy()
    }

    /**
     * Callback that tells the host about the dismiss, as described on the listener field.
     */
    interface DismissListener {
        fun onDismiss()
    }
}
