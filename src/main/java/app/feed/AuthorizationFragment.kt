/*
 * Shows a grid of social sign-in buttons and drives signing in, attaching and detaching social
 * accounts through ApiV2Client. A click on a button that is already attached asks for confirmation
 * and then detaches it. Any other click goes to startLogin, and the credentials that come back in
 * onCredentialsReceived are sent with authSocial or attachSocial, depending on the loggedIn flag
 * read in onViewCreated. Results arrive as EventBus events, which are received only between
 * onResume and onPause. Each event fades the loading view out before showing success, an account
 * conflict dialog or an error; a successful sign-in also resets navigation to MainActivityScreen.
 */
package app.feed

import alot.pro.alotpro.R
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.SocialClientCredentials
import alot.pro.alotpro.apiV2.events.AuthSocialFinished
import alot.pro.alotpro.apiV2.events.DetachSocialFinished
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.generateSocialAuthButtonsList
import alot.pro.alotpro.enums.SocialType
import alot.pro.alotpro.ui.adapter.SocialButtonsAdapter
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.AppHolder
import app.AppUtils
import app.ResourceIds
import app.social.auth.SocialAuthController
import app.text.ViewUtils
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.facebook.CallbackManager
import com.google.android.material.snackbar.Snackbar
import com.yandex.authsdk.YandexAuthSdk
import navigation.Router
import odnoklassniki.OdnoklassnikiSdk
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.LinkedHashMap
import alot.pro.alotpro.screens.MainActivityScreen

/**
 * Serves as the SocialAuthController for the shared login flow, exposing itself, the chosen
 * socialType and the SDK handles through the overridden properties, and it also handles clicks on
 * the button adapter.
 */
class AuthorizationFragment : Fragment(), SocialAuthController, BaseQuickAdapter.OnItemClickListener {

    override val authFragment: Fragment get() = this
    override var socialType: SocialType = SocialType.vk
    override var facebookCallbackManager: CallbackManager? = null
    override var yandexSdk: YandexAuthSdk? = null

    private var vkAuthListener: OdnoklassnikiSdk? = null

    /**
     * Assigned in onViewCreated, and every animation and event handler touches it. Event
     * registration happens in onResume, which comes after onViewCreated, so events can't reach it
     * before it is set.
     */
    private lateinit var loadingView: View
    /**
     * Read once from Prefs in onViewCreated. It picks attach over sign-in in onCredentialsReceived
     * and the success text in handleAuthFinished, and nothing in this class updates it afterwards.
     */
    private var loggedIn: Boolean = false
    private lateinit var socialButtonsAdapter: SocialButtonsAdapter

    /**
     * Holds views memoised by findCachedView, keyed by id. It is cleared in onDestroyView so it
     * never keeps views from a destroyed layout.
     */
    private val viewCache: MutableMap<Int, View> =LinkedHashMap()

    private fun dismissDialog(dialog: MaterialDialog, action: DialogAction) {
        dialog.dismiss()
    }

    /**
     * Makes the view visible when the 100 ms fade to full opacity starts, so the fade runs on a
     * shown view. The finish handlers reverse this: they fade to 0 and then set GONE.
     */
    private fun animateLoadingIn() {
        ViewCompat.animate(loadingView).alpha(1f).setDuration(100).withStartAction {
            showLoadingView()
        }.start()
    }

    private fun showLoadingView() {
        loadingView.visibility = View.VISIBLE
    }

    /**
     * Posting to the main looper lets callers on any thread start the animation, which has to run
     * on the UI thread.
     */
    private fun showLoadingOnMain() {
        Handler(Looper.getMainLooper()).post {
            animateLoadingIn()
        }
    }

    /**
     * Runs once the fade-out has ended and has three outcomes: server success shows a snackbar and
     * resets navigation, an already-attached account opens the conflict dialog, and anything else
     * toasts the server message. For example, with loggedIn true the text is social_attach_success
     * with the network's source title filled in.
     */
    private fun handleAuthFinished(event: AuthSocialFinished) {
        loadingView.visibility = View.GONE
        if (event.successFromServer) {
            val authFragment: Fragment = authFragment
            // If the fragment was detached while the animation ran, this returns with no message
            // and no navigation.
            val activity: FragmentActivity = authFragment.activity ?: return
            val view: View = ViewUtils.getContentView(activity)
            var stringId: Int = R.string.social_auth_success
            if (loggedIn) {
                stringId = R.string.social_attach_success
            }
            var messageText =
                getString(stringId)
            messageText = String.format(messageText, event.socialClient.source.title)
            Snackbar.make(view, messageText, Snackbar.LENGTH_SHORT).show()
            // The snackbar is attached to the activity content view rather than this fragment's
            // view, and it is queued before navigation replaces the screen.
            postRefreshEvent()
            return
        }
        if (event.isSocialAlreadyAttached) {
            showAccountConflictDialog(event.message, event.socialClient)
            return
        }
        // The application context keeps the toast independent of whether the fragment is still
        // attached.
        val context = AppHolder.getApp().getAppContext()
        Toast.makeText(context, event.message, Toast.LENGTH_SHORT).show()
    }

    /**
     * A successful detach swaps in a newly generated button list. A failure only toasts the server
     * message and leaves the list as it was.
     */
    private fun handleDetachFinished(event: DetachSocialFinished) {
        loadingView.visibility = View.GONE
        if (event.successFromServer) {
            socialButtonsAdapter.setNewData(generateSocialAuthButtonsList())
        } else {
            val context = AppHolder.getApp().getAppContext()
            Toast.makeText(context, event.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Called from the detach confirmation dialog. The request goes out first, and the loading view
     * stays up until detachFinished fades it out.
     */
    private fun detachSocialConfirmed(
        type: SocialType,
        dialog: MaterialDialog,
        action: DialogAction
    ) {
        val client: ApiV2Client =
            ApiV2Client.getInstance()
        client.detachSocial(type)
        showLoadingOnMain()
    }

    private fun showUnknownError() {
        val context = AppHolder.getApp().getAppContext()
        Toast.makeText(context, R.string.error_unknown, Toast.LENGTH_SHORT).show()
    }

    private fun onRetryClicked(view: View) {
        postRefreshEvent()
    }

    /**
     * Resets navigation to a new root MainActivityScreen through the app-wide router. Both the
     * retry button and a successful sign-in use it.
     */
    private fun postRefreshEvent() {
        AppHolder.getApp().cicerone.router.newRootScreen(MainActivityScreen())
    }

    /**
     * Shown when the server says the social account is already attached. The two callbacks passed
     * to the builder either send authSocial again with the same credentials or just dismiss the
     * dialog.
     */
    private fun showAccountConflictDialog(message: String, credentials: SocialClientCredentials) {
        MaterialDialog.Builder(authFragment.requireActivity()).M(message)
            .i(getString(R.string.if_you_logout_you_miss_your_purchases_and_favorites))
            .E(R.string.ok)
            .y(getString(R.string.change_account))
            .A({ dialog, action ->
                authWithSocial(
                    credentials,
                    dialog,
                    action
                )
            }).B({ dialog, action ->
                dismissDialog(dialog, action)
            }).I()
    }

    /**
     * Unlike onCredentialsReceived, this always calls authSocial, whatever loggedIn says, and it
     * does not show the loading view.
     */
    private fun authWithSocial(
        credentials: SocialClientCredentials,
        dialog: MaterialDialog,
        action: DialogAction
    ) {
        ApiV2Client.getInstance().authSocial(credentials)
    }

    /**
     * Delivered on the main thread. The handler runs only after the 100 ms fade-out, so the
     * loading view is gone before any message or dialog appears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun authFinished(event: AuthSocialFinished) {
        ViewCompat.animate(loadingView).alpha(0f).setDuration(100).withEndAction {
            handleAuthFinished(event)
        }.start()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun detachFinished(event: DetachSocialFinished) {
        ViewCompat.animate(loadingView).alpha(0f).setDuration(100).withEndAction {
            handleDetachFinished(event)
        }.start()
    }

    /**
     * Passes results to dispatchActivityResult together with a non-null context. If the fragment
     * has no context, the result is dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val context: Context = context ?: return
        dispatchActivityResult(context, requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_authorization, container, false)
    }

    /**
     * Adapter items are SocialType values. An attached network asks for confirmation before
     * detaching; any other network starts login with the clicked view.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val type: SocialType = adapter.data[position] as SocialType
        if (type.isAttached()) {
            val message: String = String.format(getString(R.string.dialog_detach_social_content), type.title)
            MaterialDialog.Builder(authFragment.requireActivity()).L(R.string.dialog_detach_social_title)
                .i(message)
                .E(R.string.yes)
                .x(R.string.cancel)
                .B({ dialog, action ->
                    detachSocialConfirmed(
                        type,
                        dialog,
                        action
                    )
                }).I()
        } else {
            startLogin(type, view)
        }
    }

    override fun onPause() {
        super.onPause()
            // Pairs with the registration in onResume, so events are handled only while the
            // fragment is resumed and loadingView exists.
            EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val activity: AppCompatActivity = getActivity() as AppCompatActivity
        loggedIn = Prefs.isLoggedIn()
        loadingView = view.findViewById<View>(R.id.socialLoading)
        val recyclerView: RecyclerView =  view.findViewById<RecyclerView>(
            R.id.socialAuthRecycler
        )
        // Tablets in landscape get one column. Every other case, including phones in landscape,
        // gets two.
        val orientation: Int = activity.resources.configuration.orientation
        var spanCount: Int = 2
        if (AppUtils.isTablet(activity) && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = 1
        }
        recyclerView.layoutManager = GridLayoutManager(recyclerView.getContext(), spanCount)
        socialButtonsAdapter = SocialButtonsAdapter()
        socialButtonsAdapter.setNewData(generateSocialAuthButtonsList())
        socialButtonsAdapter.setOnItemClickListener(this)
        recyclerView.adapter = socialButtonsAdapter
        (findCachedView(ResourceIds.retryButton) as Button).setOnClickListener { onRetryClicked(it) }
    }

    /**
     * May be called off the main thread, so the toast is posted with runOnUiThread.
     * requireActivity throws if the fragment is detached.
     */
    override fun onLoginFailed() {
        authFragment.requireActivity().runOnUiThread { showUnknownError() }
    }

    override fun setOdnoklassnikiSdk(sdk: OdnoklassnikiSdk?) {
        vkAuthListener = sdk
    }

    /**
     * The request is sent before the loading view is posted. handleAuthFinished uses the same
     * loggedIn flag to choose its success text.
     */
    override fun onCredentialsReceived(socialClient: SocialClientCredentials) {
        if (loggedIn) {
            ApiV2Client.getInstance().attachSocial(socialClient)
        } else {
            ApiV2Client.getInstance().authSocial(socialClient)
        }
        showLoadingOnMain()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view when there is one. Otherwise it searches the current view and caches
     * only non-null hits, so a missing id is searched again on the next call. It returns null
     * while the fragment has no view.
     */
    fun findCachedView(id: Int): View? {
        if (this.viewCache.containsKey(id)) {
            return this.viewCache[id]
        }
        val cached: View? = view?.findViewById(id)
        if (null != cached) {
            viewCache[id] = cached
        }
        return cached
    }

    companion object {
        fun newInstance(): AuthorizationFragment {
            return AuthorizationFragment()
        }
    }
}
