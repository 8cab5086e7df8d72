/*
 * Runs social-network sign-in inside a bottom sheet. The user picks a network from a two-column
 * grid, the shared startLogin and handleActivityResult helpers drive that network's login, and
 * onCredentialsReceived sends the credentials to the API client. Whether a login signs in or
 * attaches to the current account is fixed by loggedIn, read from Prefs in setupDialog. Server
 * results come back as EventBus events while the dialog is resumed; each one fades out the loading
 * overlay and then updates the grid, dismisses the sheet or shows an error. Tapping an already
 * attached network asks to detach it instead.
 */
package dialogs

import alot.pro.alotpro.R
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.SocialClientCredentials
import alot.pro.alotpro.apiV2.events.AuthSocialFinished
import alot.pro.alotpro.apiV2.events.DetachSocialFinished
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.generateSocialAuthButtonsList
import alot.pro.alotpro.enums.SocialType
import alot.pro.alotpro.ui.activity.BaseActivity
import alot.pro.alotpro.ui.adapter.SocialButtonsAdapter
import alot.pro.alotpro.ui.view.SpanTextView
import app.App
import app.social.auth.SocialAuthController
import app.social.auth.handleActivityResult
import app.social.auth.startLogin
import app.text.ViewUtils

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.facebook.CallbackManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.yandex.authsdk.YandexAuthSdk

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

import ru.ok.android.sdk.Odnoklassniki

import moxy.MvpAppCompatDialogFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class SocialAuthDialog : MvpAppCompatDialogFragment(),
		SocialAuthController,
		BaseQuickAdapter.OnItemClickListener {

	companion object Factory {

		/**
		 * The title is kept only in this field and overrides the default title chosen in
		 * setupDialog.
		 */
		fun newInstance(title: String): SocialAuthDialog {
			val instance = SocialAuthDialog()
			instance.setCustomTitle(title = title)

			return instance
		}
	}


	private lateinit var rootView: View
	private lateinit var loadingView: View
	private lateinit var titleView: TextView

	private var authListener: AuthListener? = null

	override var socialType = SocialType.vk
	private var customTitle: String? = null

	/**
	 * Snapshot of Prefs.isLoggedIn taken in setupDialog; true switches to attach mode:
	 * attachSocial instead of authSocial, the attach title and success text, and a hidden rules
	 * line.
	 */
	private var loggedIn = false
	private lateinit var socialButtonsAdapter: SocialButtonsAdapter


	override var odnoklassnikiSdk: Odnoklassniki? = null
	override var facebookCallbackManager: CallbackManager? = null
	override var yandexSdk: YandexAuthSdk? = null

	interface AuthListener {

		fun onAuthSuccess()
	}

	private fun openLegalLink(fragment: SocialAuthDialog, which: Int?) {
		// The index is the clicked span of the accept-rules text: 0 opens the agreement page and 1
		// the privacy page in a browser; any other value does nothing.
		when (which) {
			0 -> {
				val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://service.example/still/agreements.html"))
				fragment.startActivity(browserIntent)
			}
			1 -> {
				val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://service.example/still/privacy.html"))
				fragment.startActivity(browserIntent)
			}
		}
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {

		return BottomSheetDialog(requireContext(), theme)
	}

	override fun setupDialog(dialog: Dialog, style: Int) {
		loggedIn = Prefs.isLoggedIn

		dialog.setContentView(R.layout.social_auth_dialog)
		val sheetView = dialog.findViewById<View>(R.id.rootView)
		val sheetViewBehavior = BottomSheetBehavior.from(sheetView.parent as View)

		if (sheetView != null) {
			// Peek height is set on show, once the root view has been laid out and has a real
			// height.
			dialog.setOnShowListener {
				setPeekHeightFromView(sheetViewBehavior, sheetView, it)
			}
		}

		rootView = dialog.findViewById(R.id.rootView)
		loadingView = dialog.findViewById(R.id.socialLoading)

		titleView = dialog.findViewById(R.id.socialAuthTitle)

		// A custom title from newInstance wins; otherwise the text depends on whether the user is
		// already signed in.
		val title = customTitle ?: if (loggedIn) getString(R.string.dialog_social_attach_title) else getString(R.string.dialog_social_auth_title)
		titleView.text = title

		val socialAuthRecycler = dialog.findViewById<RecyclerView>(R.id.socialAuthRecycler)

		val layoutManager = GridLayoutManager(socialAuthRecycler.context, 2)
		socialAuthRecycler.layoutManager = layoutManager
		socialButtonsAdapter = SocialButtonsAdapter()
		// Items come from generateSocialAuthButtonsList and must be SocialType values, because
		// onItemClick casts them.
		socialButtonsAdapter.setNewData(generateSocialAuthButtonsList())
		socialButtonsAdapter.onItemClickListener = this
		socialAuthRecycler.adapter = socialButtonsAdapter

		val socialAuthAcceptRules = dialog.findViewById<SpanTextView>(R.id.social_auth_accept_rules)

		// The rules line and its legal links appear only for users who are not signed in; its span
		// indices map to openLegalLink.
		if (loggedIn) {
			socialAuthAcceptRules.visibility = View.GONE
		} else {
			socialAuthAcceptRules.setOnSpanClickListener {
				openLegalLink(this, it)
			}
		}

	}


	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// If the fragment is detached, the result is dropped, and super is not called either.
		val context = context ?: return

		handleActivityResult(context, requestCode, resultCode, data)

		super.onActivityResult(requestCode, resultCode, data)
	}

	override val authFragment: Fragment
		get() = this


	private fun setPeekHeightFromView(sheetViewBehavior: BottomSheetBehavior<*>, sheetView: View?, dialogInterface: DialogInterface) {
		sheetViewBehavior.setPeekHeight(sheetView!!.height)
	}

	fun setAuthListener(listener: AuthListener?) {
		authListener = listener
	}

	protected fun setCustomTitle(title: String?) {
		customTitle = title
	}

	override fun onCredentialsReceived(socialClient: SocialClientCredentials) {
		if (loggedIn) {
			ApiV2Client.getInstance().attachSocial(socialClient)
		} else {
			ApiV2Client.getInstance().authSocial(socialClient)

		}

		// The loading overlay shown here is hidden again by authFinished or detachFinished when a
		// server result event arrives.
		showLoadingDeferred()
	}

	override fun onLoginFailed() {
		// The toast goes through the activity's UI thread; requireActivity throws if the fragment
		// is no longer attached.
		authFragment.requireActivity().runOnUiThread {
			showUnknownError()
		}
	}

	/**
	 * Kept so handleActivityResult routes the coming result to this network.
	 */
	override fun onLoginStarted(type: SocialType) {
		socialType = type
	}

	private fun showUnknownError() {
		Toast.makeText(App.getAppContext(), R.string.error_unknown, Toast.LENGTH_SHORT).show()
	}

	override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
		// An attached network asks for confirmation before detaching; an unattached one starts the
		// network login with the tapped view.
		val socialType = adapter.data[position] as SocialType

		if (socialType.isAttached()) {
			MaterialDialog.Builder(authFragment.requireActivity()).title(R.string.dialog_detach_social_title)
					.content(String.format(getString(R.string.dialog_detach_social_content), socialType.title))
					.positiveText(R.string.yes)
					.negativeText(R.string.cancel)
					.onPositive { dialog, which ->
						detachSocialOnConfirm(socialType, dialog, which)
					}.show()

		} else {
			startLogin(socialType, view)
		}
	}

	private fun detachSocialOnConfirm(socialType: SocialType, dialog: MaterialDialog, b_: DialogAction) {
		ApiV2Client.getInstance().detachSocial(socialType)

		showLoadingDeferred()
	}

	private fun showLoadingDeferred() {
		// Posting to the main looper runs the fade-in on the UI thread, whatever thread calls
		// this. The view is made visible at the start so the alpha change can be seen.
		Handler(Looper.getMainLooper()).post((Runnable {
			ViewCompat.animate(loadingView)
					.alpha(1.0f)
					.setDuration(100L)
					.withStartAction {
						loadingView.visibility = View.VISIBLE
					}
					.start()
		}))
	}

	private fun dismissDialog(dialog: MaterialDialog, b_: DialogAction) {
		dialog.dismiss()
	}

	/**
	 * Sends the same credentials again as a sign-in; the change-account button of the
	 * account-exists dialog uses it.
	 */
	private fun authWithCredentials(socialClient: SocialClientCredentials, dialog: MaterialDialog, b_: DialogAction) {
		ApiV2Client.getInstance().authSocial(socialClient)
	}

	override fun onResume() {
		super.onResume()

		// Because the dialog is registered only while resumed, result events posted while it is
		// paused are not delivered to these handlers.
		EventBus.getDefault().register(this)
	}

	override fun onPause() {
		super.onPause()

		EventBus.getDefault().unregister(this)
	}

	/**
	 * Fades the loading overlay out over 100 ms and handles the detach result only when the fade
	 * ends.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun detachFinished(event: DetachSocialFinished) {
		ViewCompat.animate(loadingView)
				.alpha(0.0f)
				.setDuration(100L)
				.withEndAction {
					onDetachSocialFinished(event)
				}
				.start()
	}

	/**
	 * Same fade-out as detachFinished, then onAuthSocialFinished handles the sign-in or attach
	 * result.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun authFinished(event: AuthSocialFinished) {
		ViewCompat.animate(loadingView)
				.alpha(0.0f)
				.setDuration(100L)
				.withEndAction {
					onAuthSocialFinished(event)
				}
				.start()
	}

	private fun onAuthSocialFinished(event: AuthSocialFinished) {
		loadingView.visibility = View.GONE

		if (event.successFromServer) {
			(authFragment.activity
					?: return).let {
				val contentView = ViewUtils.getContentView(it)

				val attachLabel = getString(if (loggedIn) R.string.social_attach_success else R.string.social_auth_success)

				// The label is a template with one slot, filled with the title of the network the
				// credentials came from.
				Snackbar.make(contentView, String.format(attachLabel, event.socialClient.source.title), Snackbar.LENGTH_SHORT).show()
			}

			dismiss()

			// The listener runs after dismiss, so the sheet is already closing when it is called.
			authListener?.onAuthSuccess()

			// The follow-up step depends on the network. The host activity must be a
			// BaseActivity, or the cast throws.
			when (event.socialClient.source) {
				SocialType.vk -> (authFragment.requireActivity() as BaseActivity).checkVkMembership(event.socialClient.token)
				SocialType.odnoklassniki -> (authFragment.requireActivity() as BaseActivity).requestCurrentUser()
				SocialType.facebook -> (authFragment.requireActivity() as BaseActivity).showFacebookDialog()
				else -> { }
			}

		} else {
			// The server rejected the login because this network account is already linked; the
			// dialog lets the user close it or sign in with these credentials instead.
			if (event.isSocialAlreadyAttached) {
				showAccountExistsDialog(event.message, event.socialClient)
			} else {
				Toast.makeText(App.getAppContext(), event.message, Toast.LENGTH_SHORT).show()
			}
		}
	}

	private fun showAccountExistsDialog(message: String?, socialClient: SocialClientCredentials) {
		with(MaterialDialog.Builder(authFragment.requireActivity())) {
			// A null server message gives an empty title.
			title(message ?: "")
					.content(getString(R.string.if_you_logout_you_miss_your_purchases_and_favorites))
					.positiveText(R.string.ok)
					.negativeText(getString(R.string.change_account))
					.onNegative { d, b -> authWithCredentials(socialClient, d, b) }
					.onPositive { d, b -> dismissDialog(d, b) }
					.show()
		}
	}

	private fun onDetachSocialFinished(event: DetachSocialFinished) {
		loadingView.visibility = View.GONE

		if (event.successFromServer) {
			// The button list is regenerated so the grid reflects the new attach state.
			socialButtonsAdapter.setNewData(generateSocialAuthButtonsList())

		} else {
			Toast.makeText(App.getAppContext(), event.message, Toast.LENGTH_SHORT).show()
		}
	}


}
