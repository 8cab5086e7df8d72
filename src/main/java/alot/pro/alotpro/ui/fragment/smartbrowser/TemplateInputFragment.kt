/*
 * Provides a screen for creating or editing a text template with a title and a body, backed by a
 * Moxy presenter that receives the initial values, save requests and back requests. Arguments
 * written by newInstance are read lazily into templateId, templateTitle and templateBody.
 * onViewCreated uses them to prefill the fields and then passes them to the presenter. Two text
 * watchers recheck both length limits on every edit and enable the save button only when both
 * pass. The presenter then drives the view through the ProfileView callbacks: toggling a completed
 * panel, fading an animated overlay in and out, and showing one shared MaterialDialog for success
 * or error.
 */
package alot.pro.alotpro.ui.fragment.smartbrowser

import alot.pro.alotpro.R
import alot.pro.alotpro.mvp.smartbrowser.TemplateInputPresenter
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.airbnb.lottie.LottieAnimationView
import com.afollestad.materialdialogs.MaterialDialog
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter
import app.views.ProfileView

class TemplateInputFragment : MvpAppCompatFragment(), ProfileView {

    @InjectPresenter
    lateinit var presenter: TemplateInputPresenter

    /**
     * Holds the single dialog. Each dialog method dismisses the previous one before replacing it,
     * and onDestroyView clears it, so at most one is tracked at a time.
     */
    private var dialog: MaterialDialog? = null

    // Argument values fall back to the default; a value of another type is rejected
    private val templateId: Int by lazy {
        // Zero when there are no arguments or the key is absent; onViewCreated treats zero as a
        // new, empty template.
        val value = arguments?.get("layout_id") ?: 0
        if (value !is Int) throw ClassCastException("Property layout_id has different class type")
        value
    }
    /**
     * A missing title becomes an empty string, which later keeps the save button disabled at
     * start.
     */
    private val templateTitle: String by lazy {
        val value = arguments?.get("layout_title") ?: ""
        if (value !is String) throw ClassCastException("Property layout_title has different class type")
        value
    }
    private val templateBody: String by lazy {
        val value = arguments?.get("layout_body") ?: ""
        if (value !is String) throw ClassCastException("Property layout_body has different class type")
        value
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_input_template, container, false)
    }

    /**
     * Casts the context to Activity and sets the soft input mode. It hides the input method only
     * when a focused view with a window token exists; any exception, such as a failed cast, is
     * printed and swallowed.
     */
    private fun hideKeyboard(context: Context) {
        try {
            (context as Activity).window?.setSoftInputMode(3)
            val systemService2 = context.getSystemService(Context.INPUT_METHOD_SERVICE)
            if (context.currentFocus != null && context.currentFocus?.windowToken != null) {
                (systemService2 as InputMethodManager).hideSoftInputFromWindow(
                    context.currentFocus?.windowToken, 0
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the input method manager to toggle the soft keyboard with the forced-show flag; it is
     * called once, at the end of onViewCreated.
     */
    @Suppress("DEPRECATION")
    private fun showKeyboard(context: Context) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .toggleSoftInput(
                InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY
            )
    }

    /**
     * Reads the live field and trims before counting, so "  ab  " counts as 2 and fails, while
     * "abc" passes; 100 characters is still valid.
     */
    private fun checkTitle(): Boolean {
        val title = requireView().findViewById<EditText>(R.id.titleEditText).text.toString().trim()
        return title.length in 3..100
    }

    /**
     * Same trimmed check as the title, with the body allowed 3 to 500 characters inclusive.
     */
    private fun checkBody(): Boolean {
        val body = requireView().findViewById<EditText>(R.id.bodyEditText).text.toString().trim()
        return body.length in 3..500
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the fragment leaves the foreground, not only when back or
        // save is pressed.
        hideKeyboard(activity as AppCompatActivity)
    }

    override fun onDestroyView() {
        // Dismissed before super so that no dialog window stays on screen once the view is gone.
        dialog?.dismiss()
        dialog = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Id 0 means a new template: only the preview gets the placeholder text and the fields
        // stay empty. Otherwise the preview and both fields are prefilled before the watchers are
        // attached, so the prefill shows no validation errors.
        if (templateId == 0) requireView().findViewById<TextView>(R.id.titlePreviewTextView).text =
            getString(R.string.smart_browser_empty_layout)
        else {
            requireView().findViewById<TextView>(R.id.titlePreviewTextView).text = templateTitle
            requireView().findViewById<EditText>(R.id.titleEditText).setText(templateTitle)
            requireView().findViewById<EditText>(R.id.bodyEditText).setText(templateBody)
        }

        requireView().findViewById<EditText>(R.id.titleEditText).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // The preview shows the trimmed title, or the placeholder once the title is blank.
                val str = s?.trim().toString()
                requireView().findViewById<TextView>(R.id.titlePreviewTextView).text =
                    if (str.isBlank()) getString(R.string.smart_browser_empty_layout)
                    else str

                // Although only the title changed, the body is rechecked too, because the save
                // button needs both to be valid.
                val isTitleValid = checkTitle()

                requireView().findViewById<Button>(R.id.saveButton)?.isEnabled =
                    isTitleValid && checkBody()

                // Only the field being edited gets its error set or cleared; the body's error is
                // left as it was.
                if (!isTitleValid)
                    requireView().findViewById<EditText>(R.id.titleEditText)
                        .error =
                        getString(R.string.smart_browser_layouts_error_title)
                else
                    requireView().findViewById<EditText>(R.id.titleEditText).error =
                        null
            }
        })

        requireView().findViewById<EditText>(R.id.bodyEditText).setRawInputType(InputType.TYPE_CLASS_TEXT)

        requireView().findViewById<EditText>(R.id.bodyEditText).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Mirrors the title watcher: the title is rechecked for the button, but only the
                // body's error changes.
                val isBodyValid = checkBody()

                requireView().findViewById<Button>(R.id.saveButton)?.isEnabled =
                    checkTitle() && isBodyValid

                if (!isBodyValid)
                    requireView().findViewById<EditText>(R.id.bodyEditText)
                        .error =
                        getString(R.string.smart_browser_layouts_error_body)
                else
                    requireView().findViewById<EditText>(R.id.bodyEditText).error =
                        null
            }

        })

        requireView().findViewById<Button>(R.id.backButton).setOnClickListener {
            hideKeyboard(activity as AppCompatActivity)
            presenter.navigateBack()
        }

        requireView().findViewById<Button>(R.id.saveButton).setOnClickListener {
            hideKeyboard(activity as AppCompatActivity)
            // Sends the untrimmed texts; trimming applies only to validation and the preview.
            presenter.saveTemplate(
                templateId = templateId,
                title = requireView().findViewById<EditText>(R.id.titleEditText).text.toString(),
                body = requireView().findViewById<EditText>(R.id.bodyEditText).text.toString()
            )
        }

        // Sets the initial button state. Save starts disabled when either argument is blank.
        // Prefilled values are not length-checked until the first edit, so a 2-character title
        // from the arguments leaves save enabled.
        if (templateTitle.isBlank() || templateBody.isBlank())
            requireView().findViewById<Button>(R.id.saveButton).isEnabled = false

        showKeyboard(activity as AppCompatActivity)

        // The presenter receives the argument values, not the current field contents.
        presenter.setInitialData(
            id = templateId,
            templateTitle = templateTitle,
            templateBody = templateBody
        )
    }

    companion object {
        /**
         * The bundle keys must match the ones read by the lazy properties; a mismatch silently
         * falls back to the defaults.
         */
        fun newInstance(templateId: Int, templateTitle: String, templateBody: String): TemplateInputFragment {
            val fragment = TemplateInputFragment()
            val args = Bundle()
            args.putInt("layout_id", templateId)
            args.putString("layout_title", templateTitle)
            args.putString("layout_body", templateBody)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Shows the completed panel only from GONE; an INVISIBLE panel is left as it is.
     */
    override fun showCompleted() {

        if (requireView().findViewById<LinearLayout>(R.id.completedLayout).visibility == View.GONE)
            requireView().findViewById<LinearLayout>(R.id.completedLayout).visibility = View.VISIBLE
    }

    /**
     * Hides the completed panel if it is visible; it does not touch the soft keyboard.
     */
    override fun hideKeyboard() {
        if (requireView().findViewById<LinearLayout>(R.id.completedLayout).visibility == View.VISIBLE)
            requireView().findViewById<LinearLayout>(R.id.completedLayout).visibility = View.GONE
    }

    /**
     * Acts only while the overlay is GONE. It plays the Lottie animation and animates alpha to 1
     * over 400 ms, making the overlay visible at the start so the fade can be seen.
     */
    override fun showDrafts() {

        if (requireView().findViewById<FrameLayout>(R.id.overlayLayout).visibility == View.GONE) {
            requireView().findViewById<LottieAnimationView>(R.id.overlayAnimationView).playAnimation()

            ViewCompat.animate(requireView().findViewById<FrameLayout>(R.id.overlayLayout))
                .alpha(1f)
                .setDuration(400L)
                .withStartAction { makeOverlayVisible() }
                .start()
        }
    }

    /**
     * Fades the overlay to alpha 0 over 500 ms and sets it GONE only at the end. During the fade,
     * showDrafts still sees it as visible and does nothing.
     */
    override fun close() {

        if (requireView().findViewById<FrameLayout>(R.id.overlayLayout).visibility == View.VISIBLE) {
            ViewCompat.animate(requireView().findViewById<FrameLayout>(R.id.overlayLayout))
                .alpha(0F)
                .setDuration(500L)
                .withEndAction { makeOverlayGone() }
                .start()
        }
    }

    /**
     * Shows an error dialog with an alert icon and an error-colored header. If activity is null,
     * the return inside let leaves this whole method, so neither the icon is set nor the dialog
     * shown.
     */
    override fun showEmptyState() {
        val image = VectorDrawableCompat.create(
            resources,
            R.drawable.ic_alert_circle_outlined,
            context!!.theme
        )
        val textTitle = resources.getString(R.string.error_template_dialog_title)
        val textView = resources.getString(R.string.error_template_dialog_content)
        dialog?.dismiss()
        dialog = MaterialDialog.Builder(activity as AppCompatActivity)
            .customView(R.layout.dialog_template_success, false)
            .positiveText("OK")
            .build()

        dialog?.getCustomView()?.let { mCustomView ->
            mCustomView.findViewById<TextView>(R.id.titleTextView)
                ?.text = textTitle

            mCustomView.findViewById<TextView>(R.id.bodyTextView)
                ?.text = textView

            mCustomView.findViewById<View>(R.id.viewHeader)
                ?.setBackgroundColor(
                    ContextCompat.getColor(
                        activity ?: return,
                        R.color.background_error_dialog_add_template
                    )
                )

            mCustomView.findViewById<ImageView>(R.id.imageHeader)?.setImageDrawable(image)
        }

        dialog?.show()
    }

    /**
     * Shows a success dialog in the same layout as the error one, with a check icon and accent
     * header; the title text depends on isNewTemplate. The same early return applies when activity
     * is null.
     */
    override fun setLoading(isNewTemplate: Boolean) {
        val textTitle =
            if (isNewTemplate) getString(R.string.add_new_template_dialog_title) else getString(R.string.edit_template_dialog_title)
        val textView = getString(R.string.template_dialog_content)
        val image = VectorDrawableCompat.create(
            resources,
            R.drawable.ic_check_in_circle,
            context!!.theme
        )

        dialog?.dismiss()
        dialog = MaterialDialog.Builder(activity as AppCompatActivity)
            .customView(R.layout.dialog_template_success, false)
            .positiveText("OK")
            .build()

        dialog?.getCustomView()?.let { mCustomView ->
            mCustomView.findViewById<TextView>(R.id.titleTextView)
                ?.text = textTitle

            mCustomView.findViewById<TextView>(R.id.bodyTextView)
                ?.text = textView

            mCustomView.findViewById<View>(R.id.viewHeader)
                ?.setBackgroundColor(
                    ContextCompat.getColor(
                        activity ?: return,
                        R.color.colorAccentLight
                    )
                )

            mCustomView.findViewById<ImageView>(R.id.imageHeader)?.setImageDrawable(image)
        }

        dialog?.show()
    }

    /**
     * Uses the nullable view because the animation end action can run after the view has been
     * destroyed.
     */
    private fun makeOverlayGone() {
        view?.findViewById<FrameLayout>(R.id.overlayLayout)?.visibility = View.GONE
    }

    private fun makeOverlayVisible() {
        // Called from the fade-in start action, so it also tolerates a missing view.
        view?.findViewById<FrameLayout>(R.id.overlayLayout)?.visibility = View.VISIBLE
    }
}
