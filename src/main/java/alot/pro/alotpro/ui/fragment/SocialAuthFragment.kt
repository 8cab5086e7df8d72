/*
 * Lets the user sign in with, link, or unlink social accounts from a grid of provider buttons.
 * onViewCreated reads the saved login state to choose between linking and signing in. Clicking a
 * linked provider asks to detach it; otherwise selectProviderAndShow starts that provider's flow,
 * whose credentials return through onCredentialsReceived and go to ApiV2Client. Server results
 * arrive as EventBus events handled on the main thread while the fragment is resumed. Each handler
 * hides the loading overlay and then navigates, refreshes the list or reports the error.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.AppHolder
import alot.pro.alotpro.AppUtils
import alot.pro.alotpro.R
import alot.pro.alotpro.ViewIds
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.SocialClientCredentials
import alot.pro.alotpro.apiV2.events.AuthSocialFinished
import alot.pro.alotpro.apiV2.events.DetachSocialFinished
import alot.pro.alotpro.callbacks.SocialAuth
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.generateSocialAuthButtonsList
import alot.pro.alotpro.enums.SocialType
import alot.pro.alotpro.screens.MainActivityScreen
import alot.pro.alotpro.ui.adapter.SocialButtonsAdapter
import alot.pro.alotpro.util.ViewUtils.getContentView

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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import c.h.k.y

import com.chad.library.adapter.base.BaseQuickAdapter
import com.facebook.e_2
import com.google.android.material.snackbar.Snackbar
import com.yandex.authsdk.YandexAuthSdk

import e.a.a.f_2

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SocialAuthFragment : Fragment(), SocialAuth, BaseQuickAdapter.OnItemClickListener {
    companion object {
        fun newInstance(): SocialAuthFragment {
            return SocialAuthFragment()
        }
    }

    override val fragment: Fragment
        get() = this

    private lateinit var loadingView: View
    private lateinit var socialButtonsAdapter: SocialButtonsAdapter

    /**
     * These overrides hold SocialAuth state for the active provider flow; vk is only the starting
     * value.
     */
    override var socialType = SocialType.vk
    override var facebookCallbackManager: e_2? = null
    override var okSdk: ru.ok.android.sdk.a? = null
    override var yandexSdk: YandexAuthSdk? = null

    /**
     * True when the user was already logged in at view creation. In that case credentials link an
     * extra account rather than sign in, and success uses the attach wording.
     */
    private var isAttach = false

    /**
     * Credential callbacks may arrive off the main thread, so the toast is posted to the UI
     * thread; requireActivity throws if the fragment is detached.
     */
    override fun onAuthFailed() {
        fragment.requireActivity().runOnUiThread {
            Toast.makeText(AppHolder.instance.context, R.string.error_unknown, Toast.LENGTH_SHORT).show()
        }
    }

	override fun onCredentialsReceived(socialClient: SocialClientCredentials) {
        if (isAttach) {
            ApiV2Client.getInstance().attachSocial(socialClient)
        } else {
            ApiV2Client.getInstance().authSocial(socialClient)
        }
        // The loader is shown after the request is issued; its result later arrives as
        // AuthSocialFinished.
        showLoadingOnUiThread()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results delivered after the fragment loses its context are dropped rather than
        // forwarded.
        val context = context ?: return
        forwardActivityResult(context, requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_authorization, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = lifecycleActivity as AppCompatActivity
        isAttach = Prefs.isLoggedIn()
        loadingView = view.findViewById(R.id.socialLoading)

        val socialAuthRecycler = view.findViewById<RecyclerView>(R.id.socialAuthRecycler)
        // A tablet in landscape gets 1 column; every other case gets 2, including a phone in
        // landscape.
        val spanCount = if (AppUtils.isTablet(activity) && (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)) 1 else 2
        socialAuthRecycler.layoutManager = GridLayoutManager(socialAuthRecycler.context, spanCount)

        socialButtonsAdapter = SocialButtonsAdapter()
        socialButtonsAdapter.setNewData(generateSocialAuthButtonsList())
        socialButtonsAdapter.onItemClickListener = this
        socialAuthRecycler.adapter = socialButtonsAdapter
        (this.view?.findViewById<View>(ViewIds.skipAuthButton) as Button).setOnClickListener { openAuthScreen() }
    }

	override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
		// The adapter items are SocialType values, so position i maps straight to the clicked
		// provider.
		val socialType = adapter.data[i] as SocialType
		// A provider that is already linked gets a confirmation dialog, and the callback passed to
		// B detaches it and shows the loader.
		if (socialType.isAttached) {
			f_2.e_2(fragment.requireActivity()).L(R.string.dialog_detach_social_title)
					.i(String.format(getString(R.string.dialog_detach_social_content), socialType.title))
					.E(R.string.yes)
					.x(R.string.cancel)
					.B { materialDialog: f_2, dialogAction: e.a.a.b ->
						ApiV2Client.getInstance().detachSocial(socialType)
						showLoadingOnUiThread()
					}.I()
		} else {
			// An unlinked provider starts its own credential flow, which ends in
			// onCredentialsReceived.
			selectProviderAndShow(socialType, view)
		}
	}

	override fun onPause() {
		super.onPause()
		EventBus.getDefault().unregister(this)
	}

	/**
	 * Registration in onResume and unregistration in onPause must stay paired, because EventBus
	 * throws when the same subscriber registers twice.
	 */
	override fun onResume() {
		super.onResume()
		EventBus.getDefault().register(this)
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun authFinished(event: AuthSocialFinished) {
		// The callback given to p first hides the loader and then branches on the server outcome.
		y.d(loadingView).a(0f).g(100).p {
			loadingView.visibility = View.GONE
			if (event.successFromServer) {
				// If the fragment has lost its activity, the lambda returns early, skipping the
				// snackbar and navigation.
				val activity = lifecycleActivity ?: return@p

				// The message picks the attach or sign-in wording from isAttach and fills in the
				// provider title.
				Snackbar.make(getContentView(activity),
						String.format(getString(if (isAttach) R.string.social_attach_success else R.string.social_auth_success), event.socialClient.source.title),
						Snackbar.LENGTH_SHORT).R()

				openAuthScreen()

			} else if (event.isSocialAlreadyAttached) {
				// When the account is already linked elsewhere, the user is offered a logout
				// instead of an error toast.
				showLogoutConfirmDialog(event.message, event.socialClient)
			} else {
				Toast.makeText(AppHolder.instance.context, event.message, Toast.LENGTH_SHORT).show()
			}
		}.m()
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun detachFinished(event: DetachSocialFinished) {
		y.d(loadingView).a(0f).g(100).p {
			loadingView.visibility = View.GONE
			// On success the list is rebuilt from generateSocialAuthButtonsList, so the buttons
			// reflect the detach.
			if (event.successFromServer) {
				socialButtonsAdapter.setNewData(generateSocialAuthButtonsList())
            } else {
                Toast.makeText(AppHolder.instance.context, event.message, Toast.LENGTH_SHORT).show()
            }
        }.m()
    }

    /**
     * Posting to the main looper lets callers on any thread show the loader; the q callback makes
     * the view visible.
     */
    private fun showLoadingOnUiThread() {
        val uiHandler = Handler(Looper.getMainLooper())
        uiHandler.post {
            y.d(loadingView).a(1f).g(100).q { loadingView.visibility = View.VISIBLE }.m()
        }
    }

    /**
     * Hands a MainActivityScreen to the app component's eventBus to move on from this screen.
     */
    private fun openAuthScreen() {
        AppHolder.instance.component.eventBus.f(MainActivityScreen())
    }

    private fun showLogoutConfirmDialog(message: String, credentials: SocialClientCredentials) {
        // The A callback retries authSocial with the same credentials, and the B callback only
        // dismisses the dialog.
        f_2.e_2(fragment.requireActivity())
                .M(message)
                .i(getString(R.string.if_you_logout_you_miss_your_purchases_and_favorites))
                .E(R.string.ok)
                .y(getString(R.string.change_account))
                .A { materialDialog: f_2, dialogAction: e.a.a.b ->
                    ApiV2Client.getInstance().authSocial(credentials)
                }
                .B { dialog: f_2, action: e.a.a.b ->
                    dialog.dismiss()
                }
                .I()
    }
}
