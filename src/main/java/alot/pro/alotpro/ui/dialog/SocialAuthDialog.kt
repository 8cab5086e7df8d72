/*
 * Shows a bottom sheet with a two-column grid of social network buttons, used to sign in, or, when
 * Prefs reports a logged-in user, to attach or detach networks. Tapping a network that is not
 * attached starts its login through openSocialLogin; the credentials come back in
 * onCredentialsReceived, which calls authSocial or attachSocial on ApiV2Client and shows the
 * loading view. Server results arrive as AuthSocialFinished and DetachSocialFinished events on
 * EventBus, which the dialog receives only between onResume and onPause. On success the dialog
 * dismisses itself, calls listener and runs a follow-up on BaseAuthActivity for some networks; an
 * account that is already attached gets a confirmation that retries with authSocial.
 */
package alot.pro.alotpro.ui.dialog

import alot.pro.alotpro.AppHolder
import alot.pro.alotpro.R
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.SocialClientCredentials
import alot.pro.alotpro.apiV2.events.AuthSocialFinished
import alot.pro.alotpro.apiV2.events.DetachSocialFinished
import alot.pro.alotpro.callbacks.SocialAuth
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.generateSocialAuthButtonsList
import alot.pro.alotpro.enums.SocialType
import alot.pro.alotpro.ui.activity.BaseAuthActivity
import alot.pro.alotpro.ui.adapter.SocialButtonsAdapter
import alot.pro.alotpro.ui.view.SpanTextView
import alot.pro.alotpro.util.ViewUtils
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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import c.h.k.y
import com.chad.library.adapter.base.BaseQuickAdapter
import com.facebook.e_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.yandex.authsdk.YandexAuthSdk
import e.a.a.f_2
import moxy.MvpAppCompatDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ru.ok.android.sdk.a

open class SocialAuthDialog : MvpAppCompatDialogFragment(), SocialAuth, BaseQuickAdapter.OnItemClickListener {

    var listener: AuthListener? = null
    override var socialType: SocialType = SocialType.vk

    override var facebookCallbackManager: e_2? = null
    override var yandexSdk: YandexAuthSdk? = null
    override var okSdk: a? = null

    /**
     * Set only by newInstance; when null, setupDialog uses the attach or the auth title.
     */
    protected var title: String? = null
    /**
     * Read once in setupDialog from Prefs.isLoggedIn and used after that to choose attachSocial or
     * authSocial, the title, the success message and whether the agreement link is shown.
     */
    private var isAttach = false

    private lateinit var titleView: TextView
    private lateinit var rootView: View
    private lateinit var loadingView: View

    private lateinit var socialButtonsAdapter: SocialButtonsAdapter

    /**
     * Gives SocialAuth and showLogoutConfirm this dialog as the host fragment.
     */
    override val fragment: Fragment
        get() = this

    override fun onAuthFailed() {
        // Moves the Toast to the UI thread whatever thread reported the failure.
        requireActivity().runOnUiThread {
            showUnknownError()
        }
    }

    /**
     * Эвент шины с данным от рест api.
     *
     * @param event Интеракшен эвент
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun authFinished(event: AuthSocialFinished) {
        // handleAuthFinished is run from the lambda passed to p on the chain built for
        // loadingView, and it hides loadingView itself.
        loadingView.run {
            y.d(this).run {
                a(0.0f)
                g(100)
                p { handleAuthFinished(event) }
            }.m()
        }
    }

    /**
     * Эвент шины с данным от рест api.
     *
     * @param event Интеракшен эвент
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun detachFinished(event: DetachSocialFinished) {
        // Same pattern as authFinished, ending in handleDetachFinished.
        loadingView.run {
            y.d(this).run {
                a(0.0f)
                g(100)
                p { handleDetachFinished(event) }
            }.m()
        }
    }

    interface AuthListener {
        fun onAuthSucceeded()
    }

    override fun onCredentialsReceived(socialClient: SocialClientCredentials) {
        if (isAttach) {
            ApiV2Client.getInstance()
                    .attachSocial(socialClient)
        } else {
            ApiV2Client.getInstance()
                    .authSocial(socialClient)
        }

        // Posted to the main looper so the view work runs there, whichever thread delivered the
        // credentials.
        showLoadingOnMainThread()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // If the fragment is detached (context is null) it returns at once, skipping super as
        // well.
        onSocialActivityResult(context ?: return, requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The grid holds SocialType items, so the cast follows the adapter's data. Attached
        // networks get a confirmation whose handler passed to B calls detachSocialConfirmed, and
        // the rest open their login.
        val socialType = adapter.data[position] as SocialType

        if (socialType.isAttached) {
            f_2.e_2(requireActivity())
                    .L(R.string.dialog_detach_social_title)
                    .i(String.format(getString(R.string.dialog_detach_social_content), socialType.title))
                    .E(R.string.yes)
                    .x(R.string.cancel)
                    .B { dialog, _ -> detachSocialConfirmed(socialType, dialog) }
                    .I()
        } else {
            openSocialLogin(socialType, view)
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with register in onResume; since the subscribers are not sticky, results posted
        // while the dialog is paused never reach it.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        // Must be read first, because the title text and the agreement link below depend on it.
        isAttach = Prefs.isLoggedIn()

        dialog.setContentView(R.layout.social_auth_dialog)

        val rootView = dialog.findViewById<View>(R.id.rootView)
        // The parent of rootView is the sheet container that BottomSheetDialog provides, which is
        // why onCreateDialog must return a BottomSheetDialog.
        val mBehavior = BottomSheetBehavior.from(rootView.parent as View)
        // Waits for the show event so that rootView has been laid out and its height is no longer
        // zero.
        dialog.setOnShowListener { di -> expandSheetOnShow(mBehavior, rootView, di) }

        this.rootView = rootView
        this.loadingView = dialog.findViewById(R.id.socialLoading)

        titleView = dialog.findViewById(R.id.socialAuthTitle)
        titleView.text = title ?: getString(if (isAttach) R.string.dialog_social_attach_title else R.string.dialog_social_auth_title)

        val recycler = dialog.findViewById<RecyclerView>(R.id.socialAuthRecycler)
        recycler.layoutManager = GridLayoutManager(recycler.context, 2)

        socialButtonsAdapter = SocialButtonsAdapter()
        // The same generator is called again after a successful detach to refresh which networks
        // show as attached.
        socialButtonsAdapter.setNewData(generateSocialAuthButtonsList())
        socialButtonsAdapter.onItemClickListener = this

        recycler.adapter = socialButtonsAdapter

        dialog.findViewById<SpanTextView>(R.id.social_auth_accept_rules).run {
            if (isAttach) {
                visibility = View.GONE
            } else {
                setOnSpanClickListener { openAgreement(it) }
            }
        }
    }

    override fun onCreateDialog(bundle: Bundle?): BottomSheetDialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    private fun expandSheetOnShow(sheetViewBehavior: BottomSheetBehavior<*>,
                                  view: View, di: DialogInterface) {
        sheetViewBehavior.t0(view.height)
    }

    private fun openAgreement(index: Int) {
        // Every span opens the same agreement page in an external viewer through ACTION_VIEW.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://service.example/static/html/agreement.html")))
    }

    private fun showLogoutConfirm(message: String, credentials: SocialClientCredentials) {
        // The handler passed to A calls authSocial with the same credentials, instead of
        // attachSocial; the one passed to B only closes the confirmation.
        f_2.e_2(fragment.requireActivity())
                .M(message)
                .i(getString(R.string.if_you_logout_you_miss_your_purchases_and_favorites))
                .E(R.string.ok)
                .y(getString(R.string.change_account))
                .A { mDialog, _ -> authSocialConfirmed(credentials, mDialog) }
                .B { mDialog, _ -> dismissConfirm(mDialog) }
                .I()
    }

    private fun authSocialConfirmed(credentials: SocialClientCredentials, mDialog: f_2) {
        ApiV2Client.getInstance().authSocial(credentials)
    }

    private fun dismissConfirm(mDialog: f_2) {
        mDialog.dismiss()
    }

    private fun fadeInLoading() {
        // Mirrors the fade in authFinished; the lambda passed to q calls makeLoadingVisible so the
        // view becomes VISIBLE.
        y.d(loadingView).run {
            a(1.0f)
            g(100)
            q { makeLoadingVisible() }
        }.m()
    }

    private fun makeLoadingVisible() {
        loadingView.visibility = View.VISIBLE
    }

    private fun showLoadingOnMainThread() {
        Handler(Looper.getMainLooper()).post { fadeInLoading() }
    }

    private fun handleAuthFinished(event: AuthSocialFinished) {
        // Hides the loading view first so it is gone on every branch. On success the Snackbar goes
        // on the activity's content view, so it is still shown after dismiss closes this sheet;
        // its text fills the network title into the format, e.g. the facebook title. If
        // lifecycleActivity is null it returns without dismissing or notifying. The follow-up for
        // vk, facebook and odnoklassniki casts the host to BaseAuthActivity, so any other host
        // activity throws ClassCastException there.
        loadingView.visibility = View.GONE

        if (event.successFromServer) {
            val activity = fragment.lifecycleActivity ?: return

            ViewUtils.getContentView(activity).run {
                val messageFormat = if (isAttach) R.string.social_attach_success else R.string.social_auth_success
                Snackbar.make(this, String.format(getString(messageFormat), event.socialClient.source.title), Snackbar.LENGTH_SHORT).R()
            }

            dismiss()

            listener?.onAuthSucceeded()

            when (event.socialClient.source) {
                SocialType.vk -> (fragment.requireActivity() as BaseAuthActivity).showVkJoinDialogIfNotJoined(event.socialClient.token)
                SocialType.facebook -> (fragment.requireActivity() as BaseAuthActivity).showFacebookDialog()
                SocialType.odnoklassniki -> (fragment.requireActivity() as BaseAuthActivity).fetchCurrentUser()
                else -> {
                }
            }
        } else {
            // An already attached account leads to showLogoutConfirm; any other failure only shows
            // the server's message.
            if (event.isSocialAlreadyAttached) {
                showLogoutConfirm(event.message, event.socialClient)
            } else {
                Toast.makeText(AppHolder.app.context(), event.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun handleDetachFinished(event: DetachSocialFinished) {
        loadingView.visibility = View.GONE
        if (event.successFromServer) {
            // Rebuilding the list makes the detached network appear unattached again.
            socialButtonsAdapter.setNewData(generateSocialAuthButtonsList())
        } else {
            Toast.makeText(AppHolder.app.context(), event.message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun detachSocialConfirmed(socialType: SocialType, mDialog: f_2) {
        ApiV2Client.getInstance().detachSocial(socialType)
        showLoadingOnMainThread()
    }

    private fun showUnknownError() {
        Toast.makeText(AppHolder.app.context(), R.string.error_unknown, Toast.LENGTH_SHORT).show()
    }

    companion object {

        /**
         * Sets only the title; callers assign listener separately.
         */
        fun newInstance(title: String): SocialAuthDialog {
            val fragment = SocialAuthDialog()
            fragment.title = title
            return fragment
        }
    }
}
