/*
 * Shows the user's profile screen: a header whose content depends on whether the user is signed
 * in, a list of bonus tasks loaded from the server, an onboarding "stepper" card, unread
 * support-chat badges, and dialogs for logout, app review, referral code and partnership. Loading
 * starts in onViewCreated: a signed-out user gets the guest layout, while a signed-in user gets
 * loadBonusEvents, which picks authorized, guest or error content from the response. Both content
 * paths then call loadPassedSteps, which selects the stepper card to show. Listeners for chat
 * broadcasts, user changes and EventBus are added in onResume and removed in onPause. All network
 * work runs in coroutines tied to the fragment's own SupervisorJob, which onDestroy cancels.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.AppHolder
import alot.pro.alotpro.AppUtils
import alot.pro.alotpro.R
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.GetBSEventsRequest
import alot.pro.alotpro.asyncapiv2.request.GetPassedStepsRequest
import alot.pro.alotpro.asyncapiv2.request.GetStoreTrialAfterFeedbackProductRequest
import alot.pro.alotpro.asyncapiv2.request.LogoutRequest
import alot.pro.alotpro.asyncapiv2.response.GetBSEventsResponse
import alot.pro.alotpro.asyncapiv2.response.GetPassedStepsResponse
import alot.pro.alotpro.asyncapiv2.response.GetStoreTrialAfterFeedbackProductResponse
import alot.pro.alotpro.asyncapiv2.response.LogoutResponse
import alot.pro.alotpro.callbacks.ContactClickListener
import alot.pro.alotpro.callbacks.Dismissible
import alot.pro.alotpro.callbacks.VisibilityListener
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.FreshChatController
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.data.Stepper
import alot.pro.alotpro.data.db.AppDatabase
import alot.pro.alotpro.data.tracking.Tracking
import alot.pro.alotpro.enums.BonusElementType
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.Site
import alot.pro.alotpro.enums.Step
import alot.pro.alotpro.features.feedbackPaywall.presentation.FeedbackPaywallActivity
import alot.pro.alotpro.model.BSElement
import alot.pro.alotpro.receiver.ConnectivityReceiver
import alot.pro.alotpro.site.SiteInfo2
import alot.pro.alotpro.ui.activity.HowToSpentActivity
import alot.pro.alotpro.ui.activity.IntroActivity
import alot.pro.alotpro.ui.activity.MainActivity
import alot.pro.alotpro.ui.activity.NewIntroActivity
import alot.pro.alotpro.ui.activity.NotificationSettingsActivity
import alot.pro.alotpro.ui.activity.PortfolioEditActivity
import alot.pro.alotpro.ui.activity.SettingsActivity
import alot.pro.alotpro.ui.activity.StoreActivity
import alot.pro.alotpro.ui.adapter.FeedPagerAdapter.Companion.FeedTab
import alot.pro.alotpro.ui.adapter.ProfileBonusAdapter
import alot.pro.alotpro.ui.dialog.BeginPartnershipDialog
import alot.pro.alotpro.ui.dialog.SocialAuthDialog
import alot.pro.alotpro.ui.view.NotificationBadge
import alot.pro.alotpro.util.ToastUtils
import alot.pro.alotpro.util.ViewUtils

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatCallbackStatus
import com.freshchat.consumer.sdk.UnreadCountCallback
import com.raizlabs.android.dbflow.config.FlowManager

import de.hdodenhof.circleimageview.CircleImageView

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_profile.*
import kotlinx.android.synthetic.main.fragment_profile.view.*
import kotlinx.android.synthetic.main.profile_header_actions_authorized.view.*
import kotlinx.android.synthetic.main.profile_header_actions_not_authorized.view.*
import kotlinx.android.synthetic.main.profile_header_root_view.view.*

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is its own coroutine scope, chat unread-count callback, list child-click listener
 * and visibility listener, so the callbacks below all land on this one object and share its
 * fields.
 */
class ProfileFragment : LoadingBaseFragment(), Dismissible, VisibilityListener, BaseQuickAdapter.OnItemChildClickListener, UnreadCountCallback, CoroutineScope {

    /**
     * Host activity, cast in onCreate; the code below relies on it being a MainActivity for
     * navigation, badges and the status bar.
     */
    private lateinit var activity: MainActivity

    /**
     * Footer added for signed-out users; showAuthorizedContent removes it and sets it back to
     * null, and its unread badge is updated only while it exists.
     */
    private var footerView: View? = null

    /**
     * Action panel for signed-in users, holding the coin balance, unread badge and shortcut
     * buttons; it is replaced each time authorized content is shown.
     */
    private var headerActionsView: View? = null

    /**
     * Created in onCreate; it is registered only while the error state is visible after a request
     * that got no response.
     */
    private lateinit var connectivityReceiver: BroadcastReceiver

    /**
     * Job started when the user leaves to rate the app; onResume checks whether it is still active
     * to decide if the review bonus can be granted.
     */
    private var googlePlayTimerJob: Job? = null

    /**
     * Time in milliseconds when the user was sent to rate the app, compared in onResume against a
     * 7-second minimum.
     */
    private var lastReviewTime: Long = 0

    // stepper
    private var stepperView: View? = null

    /**
     * Set in onPause so that onResume reloads passed steps only after a real pause, not on the
     * first resume after the view is built.
     */
    private var paused = false

    /**
     * Guard that keeps loadBonusEvents from starting a second request while one is still running.
     */
    private var loadingBonus = false

    /**
     * Tracks whether connectivityReceiver is registered, so unregister is called only after a
     * matching register.
     */
    private var connectivityReceiverRegistered = false

    /**
     * Shared by the header's logout button, which setProfileHeaderState binds each time the header
     * is redrawn.
     */
    lateinit var logoutOnClickListener: View.OnClickListener

    /**
     * Position of the bonus item whose button was last tapped; -1 means none, and onResume only
     * marks a bonus done when this is not -1.
     */
    private var pendingBonusPosition = -1

    companion object {

        /**
         * The fragment takes no arguments, so a plain instance is enough.
         */
        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }

        /**
         * The three header layouts that setProfileHeaderState can switch between.
         */
        enum class AuthState {
            AUTHORIZED,
            NOT_AUTHORIZED,
            ERROR
        }
    }

    // COROUTINES

    private val supervisorJob = SupervisorJob()

    /**
     * Coroutines launched without a dispatcher run on the main thread; with a SupervisorJob, one
     * failed child does not cancel its siblings.
     */
    override val coroutineContext = Dispatchers.Main + supervisorJob

    // LIFE CYCLE

    override fun onAttach(context: Context) {
        // The status bar takes the profile's light background while the fragment is attached.
        super.onAttach(context)

        setStatusBarColor(R.color.backgroundLightGray)
    }

    override fun onDetach() {
        super.onDetach()

        // On detach the status bar goes back to the primary color.
        setStatusBarColor(R.color.colorPrimary)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stored once here; the methods below use this field instead of looking up the activity
        // again.
        activity = lifecycleActivity as MainActivity
        // Created up front so that registration can happen later without building it again.
        connectivityReceiver = ConnectivityReceiver(this, lifecycleActivity as AppCompatActivity)

        // Each logout tap asks for confirmation before any request is sent.
        logoutOnClickListener = View.OnClickListener {
            showLogoutDialog()
        }
    }

    override fun onDestroy() {
        // Unregistered before cancelling coroutines so that no connectivity broadcast can start
        // work after destruction.
        unregisterConnectivityReceiver()

        // Cancels the supervisor job, which cancels every coroutine launched from this fragment;
        // after this, new launch calls in this scope do not run.
        coroutineContext.cancel()

        super.onDestroy()
    }

    override
    /**
     * The view is not attached here; the fragment manager adds it to the container.
     */
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_profile, container, false)

    /**
     * The activity must let the fragment handle configuration changes itself for this callback to
     * be reached.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        (view?.recyclerView?.adapter as ProfileBonusAdapter).showAwardAfterLayout()

        // In landscape a signed-out user sees the app bar collapsed, which leaves more room for
        // the list.
        if (!Prefs.isLoggedIn && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requireView().appBar.setExpanded(false)
        }
    }

    /**
     * The header and footer views are inflated without a parent, so this lint warning is turned
     * off.
     */
    @SuppressLint("InflateParams")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The list is set up first so that the later header, footer and content calls have an
        // adapter to work with.
        super.onViewCreated(view, savedInstanceState)

        // The list gets a vertical linear layout, and the profile header is inflated as its first
        // row.
        requireView().recyclerView.layoutManager = LinearLayoutManager(activity)
        // Inflated without a parent; the adapter attaches it as the list header.
        val headerView = layoutInflater.inflate(R.layout.profile_header_root_view, null)

        // Item child clicks come back to this fragment, whose onItemChildClick handles only the
        // bonus button.
        val bonusAdapter = ProfileBonusAdapter(this).apply {
            setHeaderView(headerView)
            onItemChildClickListener = this@ProfileFragment
        }
        // The adapter is attached before the social footer is added and before any data arrives.
        requireView().recyclerView.adapter = bonusAdapter

        // The social footer is set up once here, whatever the sign-in state.
        addSocialFooter(bonusAdapter)

        bindViews(rootView)

        // Starts with the empty avatar, which loadAvatar later replaces once a signed-in user is
        // known.
        this.view?.iconImageView?.setImageResource(R.drawable.ic_avatar_empty_profile)

        // The description text reports clicked spans by index; index 0 retries loading the bonus
        // list, and other indices do nothing.
        requireView().textDescription.setOnSpanClickListener { index ->
            when (index) {
                0 -> loadBonusEvents()
            }
        }

        // Signed-out users get the guest layout without a bonus request; signed-in users go
        // through loadBonusEvents, which chooses the layout from the response.
        if (!Prefs.isLoggedIn) {
            // Posted so the guest layout is built after the header view is laid out, and skipped
            // if the fragment is leaving by then.
            headerView.post {
                if (!isDetached && !isRemoving) {
                    showNotAuthorizedContent()
                }
            }
        } else {
            loadBonusEvents()
        }
    }

    override fun onPause() {
        // Marked before listeners are removed so the next onResume knows that a pause happened.
        paused = true

        // Each registration made in onResume is undone here, so while paused the fragment gets no
        // chat, user or EventBus updates.
        LocalBroadcastManager
            .getInstance(AppHolder.app.appContext())
            .unregisterReceiver(freshChatReceiver)

        RAMStore.unsubscribeFromUserChanges(this)

        EventBus.getDefault().unregister(this@ProfileFragment)

        // The base class is called last, after this fragment's own cleanup.
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Registering here delivers any sticky SiteInfo2 event at once to onPurchaseSuccessful.
        EventBus.getDefault().register(this@ProfileFragment)

        // Steps may have changed on other screens while paused, so they are fetched again; the
        // first resume skips this because the content paths already load them.
        if (paused) {
            loadPassedSteps()
            paused = false
        }

        // listen for unread message count changes
        val intentFilter = IntentFilter("com.freshchat.consumer.sdk.MessageCountChanged")
        // Receiver for the chat SDK broadcast sent when the unread count changes; paired with the
        // unregister in onPause.
        LocalBroadcastManager.getInstance(AppHolder.app.appContext()).registerReceiver(freshChatReceiver, intentFilter)

        // Fetches the current unread count now as well, since changes may have been missed while
        // paused; the result arrives in onResult.
        val instance = Freshchat.getInstance(AppHolder.app.appContext())
        instance.getUnreadCountAsync(this)

        // user data
        updateCoinBalance()

        // Subscribed on every resume and removed on every pause, matching the other listeners.
        RAMStore.subscribeToUserChanges(this)

        // Runs only while the rate-app timer job is still active; if the job has already finished,
        // the review bonus is not granted here.
        if (googlePlayTimerJob != null && googlePlayTimerJob!!.isActive) {
            // The timer is cancelled so it cannot finish after the user has come back.
            googlePlayTimerJob?.cancel()

            // A return within 7 seconds counts as not having reviewed: back after 5000 ms gives
            // isCheating true and no bonus, while back after 10000 ms gives false.
            val isCheating = System.currentTimeMillis() - lastReviewTime < TimeUnit.SECONDS.toMillis(7)
            // The bonus can be granted only if a bonus button tap recorded its position first.
            val correctPosition = pendingBonusPosition != -1

            if (isCheating.not() && correctPosition) {
                (view?.recyclerView?.adapter as ProfileBonusAdapter?)?.setBonusDone(pendingBonusPosition, BonusElementType.BS_REWARD_REVIEW)
            }
        }

    }

    // CALLBACKS

    override fun dismiss() {
        // Runs on the main thread through the fragment scope; it reloads the list and then
        // refreshes the activity's bonus and feed badges.
        launch {
            // loadBonusEvents starts its own coroutine, so the badge updates below do not wait for
            // the list request.
            loadBonusEvents()

            activity.updateBadgeBonus()
            activity.updateBadgeFeed()
        }
    }

    /**
     * Called by the chat SDK with the unread count, both after onResume and from
     * freshChatReceiver; the status is not checked.
     */
    override fun onResult(status: FreshchatCallbackStatus, unreadCount: Int) {
        updateUnreadBadges(unreadCount)
    }

    /**
     * Retries the bonus request only when the fragment becomes visible while the error state is
     * showing.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        // When the error state is hidden, a visibility change does nothing.
        if (visible && view?.viewErrorState?.visibility == View.VISIBLE) {
            // Hidden before the reload so the error panel does not stay on screen during loading.
            view?.viewErrorState?.visibility = View.GONE

            loadBonusEvents()
        }
    }

    /**
     * Only the bonus button inside an item reacts; clicks on other child views are ignored.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

        // The adapter position is kept so onResume can mark that item done after the user comes
        // back from rating.
        if (view?.id == R.id.itemBonusButton) {

            // Saved before the dialog opens; a later tap on another bonus button overwrites it.
            pendingBonusPosition = position
            // Each tap opens the review dialog.
            showReviewDialog(position)

        }

    }

    // HELPERS

    private fun launchTrialPaywall() = launch {

        // Requests the trial product offered after feedback; nothing else happens unless the code
        // is OK and the response holds a product.
        val response = AsyncClient.get(GetStoreTrialAfterFeedbackProductRequest(), GetStoreTrialAfterFeedbackProductResponse::class.java)

        // A null response gives false here as well, because a null code is not OK.
        val success = response?.responseCode == ResponseCode.OK

        // On a failed or missing response the coroutine ends without showing anything.
        if (success.not()) {
            return@launch
        }

        // Safe to dereference, since success is true only when response is not null.
        val product = response!!.item
        // An OK response with no product also ends the coroutine quietly.
        product ?: return@launch

        // The price loading is done off the main thread, and the paywall is opened only after it
        // returns.
        withContext(Dispatchers.IO) {
            TrialPricesLoadCoroutine(response)
        }

        // Opens the paywall with the product and the response's meta data.
        startActivity(FeedbackPaywallActivity.launch(activity, product, response.meta))


    }

    /**
     * Turns the bonus list from the server into screen content: a non-empty list shows the
     * authorized layout, and an empty list shows the error layout with empty-state texts.
     */
    private fun handleBonusEvents(data: List<BSElement>) {
        // An empty list is treated as an error state with its own texts, not as a normal empty
        // list.
        if (data.isNotEmpty()) {

            // The authorized header reads the user's name and avatar from RAMStore.user, so
            // without a user the error state is shown.
            if (RAMStore.user == null) {
                showErrorState()
                return
            }

            // A mutable copy is taken so that the referral bonus can be moved without changing the
            // server list.
            val manager = data.toMutableList()
            // Only the first referral element, if any, is moved.
            val index = data.indexOfFirst { it.type == BonusElementType.BS_REFER }

            if (index >= 0) {
                // Moves the referral bonus to the end: for [A, R, B, C], R is removed from index
                // 1, giving [A, B, C], then inserted at data.lastIndex 3, giving [A, B, C, R].
                manager.add(data.lastIndex, manager.removeAt(index))
            }

            // The reordered list goes to the adapter in showAuthorizedContent.
            showAuthorizedContent(manager)
        } else {
            // showErrorState sets the error texts first, and the two lines below replace them with
            // the empty-list texts.
            showErrorState()

            // These texts are set after showErrorState, so they are the ones that stay on screen.
            requireView().textView.text = getString(R.string.profile_empty_label)
            // Description for the empty list, shown in place of the error description.
            requireView().textDescription.text = getString(R.string.profile_empty_placeholder)
        }
    }

    /**
     * Handles a non-OK, non-login bonus response; a null code means no response arrived at all.
     */
    private fun handleBonusError(responseCode: ResponseCode?) {
        // Shows the error layout whatever the error code.
        showErrorState()

        // Only a missing response, and not a server error code, starts listening for connectivity
        // changes.
        if (responseCode == null) {
            // the user has no internet
            registerConnectivityReceiver()
        }
    }

    /**
     * Shows the error panel with the error texts and switches the header to its error layout.
     */
    private fun showErrorState() {
        // The error panel stays visible until a reload or authorized content hides it.
        requireView().viewErrorState.visibility = View.VISIBLE
        // handleBonusEvents may replace these texts with the empty-list texts right after this
        // call.
        requireView().textView.text = getString(R.string.profile_error_label)
        // Same for the description text.
        requireView().textDescription.text = getString(R.string.profile_error_placeholder)

        // set profile header
        setProfileHeaderState(AuthState.ERROR)
    }

    /**
     * The authorized action panel is inflated without a parent, so this lint warning is turned
     * off.
     */
    @SuppressLint("InflateParams")
    private fun showAuthorizedContent(data: List<BSElement>) {
        // Hides the error panel, the guest label and the steps placeholder, and shows the support
        // header.
        requireView().viewErrorState.visibility = View.GONE

        // hide need auth label
        requireView().labelNeedAuth?.visibility = View.GONE
        // The placeholder is only for signed-out users who no longer get the sign-in dialog.
        view?.labelStepsPlaceholder?.visibility = View.GONE

        // show support column content
        view?.supportHeader?.visibility = View.VISIBLE

        // set profile header
        setProfileHeaderState(AuthState.AUTHORIZED)

        // recycler view
        if (footerView != null) {
            // Coming from the guest layout, the guest footer is removed and forgotten, so its
            // badge is no longer updated.
            requireView().recyclerFooterContainer.removeView(footerView)
            // Cleared so later refreshes take the else branch and replace the authorized panel
            // instead.
            footerView = null
        } else if (headerActionsView != null) {
            // On a repeated refresh the previous authorized panel is removed before a new one is
            // added.
            view?.recyclerFooterContainer?.removeView(headerActionsView)
        }

        // A new authorized panel is inflated each time, so click listeners and the balance are
        // bound again below.
        headerActionsView = LayoutInflater.from(activity).inflate(R.layout.profile_header_actions_authorized, null)
        // Added to the same container that holds the guest footer for signed-out users.
        requireView().recyclerFooterContainer?.addView(headerActionsView)

        // Called after the panel exists, since the balance text lives inside it.
        updateCoinBalance()

        // Opens the screen about spending coins.
        headerActionsView?.btnSpend?.setOnClickListener {
            startActivity(Intent(activity, HowToSpentActivity::class.java))
        }

        // Opens the support chat and logs the action.
        headerActionsView?.btnContactUs?.setOnClickListener {
            openContactUs(activity)
        }

        // Opens the discount store.
        headerActionsView?.btnDiscountStore?.setOnClickListener {
            startActivity(Intent(activity, StoreActivity::class.java))
        }

        // bonus adapter
        val bonusAdapter = requireView().recyclerView?.adapter as ProfileBonusAdapter
        // Replaces the adapter's items with the reordered bonus list.
        bonusAdapter.setNewData(data)

        // Loads onboarding steps after the content is on screen, so the stepper card appears above
        // it.
        loadPassedSteps()
    }

    /**
     * The guest footer is inflated without a parent, so this lint warning is turned off.
     */
    @SuppressLint("InflateParams")
    private fun showNotAuthorizedContent() {

        // show need auth label
        view?.labelNeedAuth?.visibility = View.VISIBLE

        // hide support column content
        view?.supportHeader?.visibility = View.GONE

        // Header shows the empty avatar and guest texts, and a tap on the avatar opens sign-in.
        setProfileHeaderState(AuthState.NOT_AUTHORIZED)

        // recycler view
        footerView = LayoutInflater.from(activity).inflate(R.layout.profile_header_actions_not_authorized, null)
        // The guest footer joins the same container that later holds the authorized panel.
        requireView().recyclerFooterContainer.addView(footerView)

        // Tapping the need-auth label opens the social sign-in dialog.
        requireView().labelNeedAuth?.setOnClickListener {
            showLoginDialog()
        }

        // contact us
        footerView?.btnContactUsGuest?.setOnClickListener {
            // Guests can also reach the support chat from their footer.
            openContactUs(activity)
        }

        // The sign-in prompt appears only while the saved flag allows it; afterwards the steps
        // placeholder is shown instead.
        if (Prefs.profileCanShowNeedAuthDialog) {
            // Closing the dialog in any way clears the flag, so the prompt does not come back.
            showNeedAuthDialog()
        } else {
            // Shown only after the prompt has been used up.
            requireView().labelStepsPlaceholder?.visibility = View.VISIBLE
        }

        // Passed steps are loaded for guests too, so they can see the stepper card.
        loadPassedSteps()
    }

    /**
     * Asks for confirmation; only the positive button starts the logout request.
     */
    private fun showLogoutDialog() {
        // Cancel just closes the dialog without any request.
        MaterialDialog.Builder(activity)
            .title(R.string.profile_dialog_confirm_logout_title)
            .content(R.string.profile_dialog_confirm_logout_content)
            .positiveText(R.string.yes)
            .negativeText(R.string.cancel)
            .onPositive { _, _ ->
                startLogout()
            }
            .show()
    }

    /**
     * The positive answer sends the user to rate the app and starts the timer checked in onResume;
     * the negative one asks for written feedback.
     */
    private fun showReviewDialog(position: Int) {

        // The position is passed on so that feedback can be tied to the tapped bonus item.
        MaterialDialog.Builder(activity)
            .title(resources.getString(R.string.profile_reward_review_dialog_title))
            .negativeText(resources.getString(R.string.profile_reward_review_dialog_negative))
            .positiveText(resources.getString(R.string.profile_reward_review_dialog_positive))
            .onPositive { dialog, _ ->
                dialog.dismiss()

                // Opens the rating page first; the timestamp is recorded right after, so the
                // 7-second check measures time away from the app.
                AppUtils.rateApp(activity)
                // Read in onResume to reject returns that come too quickly.
                lastReviewTime = System.currentTimeMillis()

                // Replaces any earlier timer job reference; only the newest job is checked on
                // resume.
                googlePlayTimerJob = startGooglePlayTimer()

            }
            .onNegative { _, _ ->
                showNegativeReviewDialog(position)
            }
            .show()
    }

    /**
     * The empty tag means the dialog cannot be found later by tag.
     */
    private fun showLoginDialog() {
        // Shown through the activity's fragment manager, so it is not tied to this fragment.
        SocialAuthDialog().show(activity.supportFragmentManager, "")
    }

    /**
     * Collects negative feedback in a text field and sends the trimmed text together with the
     * tapped item's position.
     */
    private fun showNegativeReviewDialog(position: Int) {
        // Kept in a variable because its action button and input field are changed after show.
        val dialog = MaterialDialog.Builder(activity)
            .title(getString(R.string.we_want_to_be_useful_negative_review_dialog_title))
            .content(getString(R.string.please_write_whats_wrong_negative_review_dialog_subtitle))
            .input(null, null) { _, input ->
                val feedback = input.trim().toString()
                // The input has already been trimmed of leading and trailing whitespace.
                submitNegativeReview(feedback, position)
            }
            .positiveText(getString(R.string.send_negative_review_button))
            .negativeText(getString(R.string.cancel))
            .show()

        // Initially disable the "Send" action until a valid feedback is entered
        dialog.getActionButton(DialogAction.POSITIVE).isEnabled = false
        // The input field exists because input() was set, so the non-null assertion holds here.
        dialog.inputEditText!!.addTextChangedListener(NonBlankInputWatcher(dialog))
    }

    /**
     * One-time sign-in prompt for guests; the saved flag is cleared however it closes.
     */
    private fun showNeedAuthDialog() {
        // The positive button opens the social sign-in dialog.
        MaterialDialog.Builder(activity)
            .content(getString(R.string.profile_need_auth_dialog_text))
            .positiveText(getString(R.string.profile_need_auth_dialog_positive))
            .negativeText(getString(R.string.profile_need_auth_dialog_negative))
            .onPositive { _, _ ->
                SocialAuthDialog().show(activity.supportFragmentManager, "")
            }
            .dismissListener {
                // The dismiss listener runs for both buttons and for cancelling, so any way of
                // closing disables the prompt.
                Prefs.profileCanShowNeedAuthDialog = false
            }
            .show()
    }

    /**
     * Builds the list footer with social and contact icons, and the post-job, partnership and
     * referral-code actions.
     */
    private fun addSocialFooter(bonusAdapter: ProfileBonusAdapter) {
        // One listener is shared by all five contact icons below.
        val listener = ContactClickListener(activity)
        // Inflated against the content view only for layout parameters, without being attached;
        // this local footerView hides the field of the same name and is not stored there.
        val footerView = activity.layoutInflater.inflate(R.layout.social_footer, ViewUtils.getContentView(activity) as ViewGroup, false).apply {
            // Each icon passes its own view to the shared listener.
            findViewById<CircleImageView>(R.id.socialIconLeft).setOnClickListener(listener)
            // Same shared listener.
            findViewById<CircleImageView>(R.id.socialIconCenter).setOnClickListener(listener)
            // Same shared listener.
            findViewById<CircleImageView>(R.id.socialIconRight).setOnClickListener(listener)
            // Same shared listener.
            findViewById<ImageView>(R.id.contactIconPrimary).setOnClickListener(listener)
            // Same shared listener.
            findViewById<ImageView>(R.id.contactIconSecondary).setOnClickListener(listener)

            // Made visible here, so this label appears only in this footer.
            findViewById<TextView>(R.id.labelPostJob).visibility = View.VISIBLE
            // Asks before opening the link in a browser.
            findViewById<TextView>(R.id.labelPostJob).setOnClickListener {
                // The positive button opens the link from resources.
                MaterialDialog.Builder(activity)
                    .title(getString(R.string.post_job_or_ad_dialog_title))
                    .content(getString(R.string.post_job_or_ad_dialog_content))
                    .positiveText(getString(R.string.post_job_or_ad_dialog_positive))
                    .negativeText(getString(R.string.post_job_or_ad_dialog_negative))
                    .onPositive { _, _ ->
                        AppUtils.openInBrowser(activity, getString(R.string.post_job_or_ad_dialog_link))
                    }
                    .show()
            }

            // Tagged with the class name so the dialog can be found in the fragment manager.
            findViewById<TextView>(R.id.labelBeginPartnership).setOnClickListener {
                // Shown through the activity's fragment manager.
                BeginPartnershipDialog().show(activity.supportFragmentManager, BeginPartnershipDialog::class.java.name)
            }

            // Shows the user's affiliate code, or a placeholder text when there is no user or no
            // code.
            findViewById<TextView>(R.id.labelReferralCode).setOnClickListener {

                // Read at click time, so it reflects the current user rather than the one present
                // when the footer was built.
                val referCode = RAMStore.user?.storeAffiliateCode
                    ?: getString(R.string.show_referal_code_dialog_no_referal)

                // The code is shown as the dialog content.
                MaterialDialog.Builder(activity)
                    .title(getString(R.string.show_referal_code_dialog_title))
                    .content(referCode)
                    .positiveText(getString(R.string.show_referal_code_dialog_positive))
                    .negativeText(getString(R.string.show_referal_code_dialog_negative))
                    .onPositive { _, _ ->

                        val verifiedRefer = RAMStore.user?.storeAffiliateCode
                            ?: getString(R.string.show_referal_code_dialog_no_referal)

                        // The clipboard service from the host activity.
                        val clipboard =
                            activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                        // The code is read again at copy time; with no code, the placeholder text
                        // is what gets copied.
                        val clip = ClipData.newPlainText("text", verifiedRefer)

                        // Replaces whatever was on the clipboard.
                        clipboard.setPrimaryClip(clip)

                        // Confirms the copy to the user.
                        Toast.makeText(
                            activity,
                            getString(R.string.show_referal_code_dialog_code_copied),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    .show()

            }
        }

        // The footer is added once, from onViewCreated.
        bonusAdapter.setFooterView(footerView)
    }

    /**
     * Hides the placeholder container and removes the stepper card while keeping the reference,
     * which showStep then replaces.
     */
    private fun hideStepperView() {
        // The stepper card is removed from the container below.
        view?.placeholderContainer?.visibility = View.GONE

        // Without a card there is nothing to remove.
        if (stepperView != null) {
            // Only the view is removed; stepperView keeps pointing at it.
            view?.container?.removeView(stepperView)
        }
    }

    /**
     * Shows the coin balance in the authorized panel, or does nothing while that panel is missing.
     */
    private fun updateCoinBalance() {

        // With no user loaded, the balance is shown as 0.
        val balance = RAMStore.user?.acBalance ?: 0

        // Looked up inside the authorized panel only.
        headerActionsView
            ?.findViewById<TextView>(R.id.textCoinBalance)
            ?.text = resources.getString(R.string.profile_coin_balance, balance)
    }

    /**
     * Updates whichever unread badge exists: the guest footer's, the authorized panel's, or both.
     */
    private fun updateUnreadBadges(unreadCount: Int) {
        // Skipped when there is no guest footer.
        footerView?.findViewById<NotificationBadge>(R.id.badgeUnreadGuest)?.setCount(unreadCount)

        // Skipped when there is no authorized panel.
        headerActionsView
            ?.findViewById<NotificationBadge>(R.id.badgeUnread)
            ?.setCount(unreadCount)
    }

    /**
     * Sets the header for one state; the settings and logout buttons are rebound every time,
     * whatever the state.
     */
    private fun setProfileHeaderState(state: AuthState) {

        //region Action buttons

        view?.appBar?.setExpanded(true)

        // Settings opens with request code 1001 through the activity, so its result goes to the
        // activity.
        view?.settingsButton?.setOnClickListener {
            // Intent for the settings screen.
            val intent = Intent(activity, SettingsActivity::class.java)
            // Started through the activity, not this fragment.
            activity.startActivityForResult(intent, 1001)

            // Logs that settings was opened.
            Analytics.onAction(Analytics.TYPE.AndroidOpenMoreSettings)
            // Records a tracking action with the given code.
            Tracking.addAction("os")
        }

        // log out button
        requireView().logoutButton.visibility = if (Prefs.isLoggedIn) View.VISIBLE else View.GONE
        // The listener is rebound even when the button is hidden.
        requireView().logoutButton.setOnClickListener(logoutOnClickListener)

        //endregion

        when (state) {

            // Needs RAMStore.user to be set; handleBonusEvents checks for it before this branch is
            // reached.
            AuthState.AUTHORIZED -> {

                // Loads the avatar image, if the user has one.
                loadAvatar()

                // set name
                view?.titleTextView?.let { textView ->

                    val user = RAMStore.user!!

                    // First and last name go into a formatted string resource.
                    textView.text = resources.getString(R.string.profile_name, user.firstName, user.lastName)
                }

                // set portfolio button
                view?.manageProjectButton?.text = AppHolder.app.getString(R.string.edit_profile)
                // The edit icon and the portfolio editor tap exist only for signed-in users.
                view?.btnEdit?.visibility = View.VISIBLE
                // Opens the portfolio editor.
                requireView().containerObjectItem.setOnClickListener {
                    startActivity(PortfolioEditActivity.createIntent(activity))
                }

                // Tapping the avatar still opens the sign-in dialog for a signed-in user.
                view?.iconImageView?.setOnClickListener {
                    showLoginDialog()
                }
            }

            // Guest header: empty avatar, guest texts, no portfolio tap, and the avatar opens
            // sign-in.
            AuthState.NOT_AUTHORIZED -> {

                // set avatar icon
                view?.iconImageView?.setImageResource(R.drawable.ic_avatar_empty_profile)

                // set label
                view?.titleTextView?.text = resources.getString(R.string.profile_not_auth_avatar_title)

                // set subtitle
                view?.manageProjectButton?.text = resources.getString(R.string.profile_not_auth_avatar_subtitle)
                // The portfolio editor cannot be opened by a guest.
                requireView().containerObjectItem.setOnClickListener(null)
                // The edit icon is hidden for guests.
                view?.btnEdit?.visibility = View.GONE

                // For a guest, the avatar opens the sign-in dialog.
                view?.iconImageView?.setOnClickListener {
                    showLoginDialog()
                }
            }

            // Error header: empty avatar and error texts, with the header taps turned off.
            AuthState.ERROR -> {

                // set avatar icon
                view?.iconImageView?.setImageResource(R.drawable.ic_avatar_empty_profile)

                // set label
                view?.titleTextView?.text = resources.getString(R.string.profile_error_avatar_title)

                // set subtitle
                view?.manageProjectButton?.text = resources.getString(R.string.profile_error_avatar_subtitle)
                // Both header taps are cleared in the error state.
                view?.containerObjectItem?.setOnClickListener(null)
                // The avatar does not react in the error state.
                view?.iconImageView?.setOnClickListener(null)
                // The edit icon is hidden in the error state.
                view?.btnEdit?.visibility = View.GONE

            }
        }
    }

    /**
     * Registers only while the error panel is visible, and records that it did, so the unregister
     * stays paired.
     */
    private fun registerConnectivityReceiver() {
        if (view?.viewErrorState?.visibility == View.VISIBLE) {
            // Registered on the activity with the connectivity-change action.
            activity.registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            // Lets unregisterConnectivityReceiver know a registration exists.
            connectivityReceiverRegistered = true
        }
    }

    private fun unregisterConnectivityReceiver() {
        // Unregisters only when registerConnectivityReceiver actually registered the receiver.
        if (connectivityReceiverRegistered) {
            // Uses the same activity that registered the receiver.
            activity.unregisterReceiver(connectivityReceiver)
            // Reset so a second call does nothing.
            connectivityReceiverRegistered = false
        }
    }

    /**
     * Runs the logout request; on success, local data is cleared before the intro screen opens.
     */
    private fun startLogout() = launch(Dispatchers.Main) {
        // A null response falls through to the error toast.
        val response = AsyncClient.get(LogoutRequest(), LogoutResponse::class.java)

        // Local data is cleared only after the server confirms logout.
        if (response?.responseCode == ResponseCode.OK) {
            // clear cached user data
            FlowManager.getDatabase(AppDatabase::class.java).reset()

            // Stored preferences are cleared, including the login flag read elsewhere in this
            // class.
            Prefs.clearPreferences()
            // The in-memory user data is cleared as well.
            RAMStore.clearRAMStoreData()

            // Opens the intro screen with the flags below.
            val intent = Intent(activity, NewIntroActivity::class.java)
            // The new intro screen starts a fresh task and clears the old one, so the back button
            // cannot return to the profile.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // Started from the fragment.
            startActivity(intent)

            // Logged after the intro screen has been started.
            Analytics.onAction(Analytics.TYPE.AndroidUserLogOut)
        } else {
            // A failed or missing response leaves all local data as it was.
            ToastUtils.showFragmentToast(this@ProfileFragment, getString(R.string.error_happened_check_internet_connection))
        }

    }

    /**
     * Runs GooglePlayTimerCoroutine off the main thread; the returned job stays active until it
     * finishes, which onResume checks.
     */
    private fun startGooglePlayTimer() = launch {
        // Runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            // Receives the fragment.
            GooglePlayTimerCoroutine(this@ProfileFragment)
        }
    }

    /**
     * Runs the feedback coroutine block in the fragment scope on the main thread.
     */
    private fun submitNegativeReview(feedback: String, position: Int) = launch(block = SendFeedbackCoroutine(feedback, this@ProfileFragment, position))

    /**
     * Runs the step-report coroutine block in the fragment scope; skipped marks the step as
     * skipped rather than done.
     */
    private fun launchStepAction(step: Step, skipped: Boolean = false) = launch(block = SendStepPassedCoroutine(step, skipped, this@ProfileFragment))

    /**
     * Replaces the stepper card with one for the given step, binds its buttons, and reports the
     * step when a button or skip is used.
     */
    private fun showStep(step: Step) {

        // The register step needs a site that the user opened and that is not alotpro; otherwise
        // no card is shown and the old card stays.
        if (step == Step.registerOnSite) {
            // Returns before anything is removed or inflated.
            if (Stepper.lastOpenedSite == null || Stepper.lastOpenedSite == Site.alotpro) return
        }

        // remove previous stepper
        if (stepperView != null) {
            // Any earlier card is removed before the new one is added.
            view?.container?.removeView(stepperView)
        }

        // Cleared before the new card is inflated.
        stepperView = null

        // create new stepper view
        stepperView = layoutInflater.inflate(R.layout.stepper_profile, null)
        // Full width, with height set by the card's content.
        stepperView?.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)

        // Adding the card before binding lets the post call at the end measure its buttons after
        // layout.
        view?.container?.addView(stepperView)

        // set data
        val stepTitle = stepperView?.findViewById<TextView>(R.id.stepperTitle)
        // Looked up inside the new card.
        val actionButton1 = stepperView?.findViewById<TextView>(R.id.actionButton1)
        // This second button is made visible only for the register step.
        val actionButton2 = stepperView?.findViewById<TextView>(R.id.actionButton2)
        // The skip button is shared by all steps and bound after the when.
        val skipButton = stepperView?.findViewById<TextView>(R.id.stepperPassStep)

        when (step) {

            // STEP 1: Register on site
            Step.registerOnSite -> {
                // The title includes the last opened site's title, or "???" when that is null.
                stepTitle?.text = java.lang.String.format(getString(R.string.step_register_title), Stepper.lastOpenedSite?.title
                    ?: "???")
                // First button for the register step.
                actionButton1?.text = getString(R.string.step_register_button_1)
                // Second button for the register step.
                actionButton2?.text = getString(R.string.step_register_button_2)
                // Shown only in this step, which lets adjustStepTextLayout match the two buttons.
                actionButton2?.visibility = View.VISIBLE

                // Marks registration on that site as passed and reports the step.
                actionButton1?.setOnClickListener {

                    // The card is hidden before the step is reported.
                    hideStepperView()

                    // Saved only when a site is set.
                    Stepper.lastOpenedSite?.let {
                        // Stores the site as passed for registration.
                        Prefs.addSiteRegisterStepPassed(it)
                    }

                    // Reports the register step as done.
                    launchStepAction(Step.registerOnSite)
                }

                // Opens the need-register dialog for the site, and reports the step only when the
                // dialog's button is pressed.
                actionButton2?.setOnClickListener {
                    // The card is hidden before the dialog opens.
                    hideStepperView()

                    // Skipped when no site is set.
                    if (Stepper.lastOpenedSite != null) {
                        // The dialog gets the activity, the site and a handler.
                        Stepper.showDialogNeedRegister(
                            activity,
                            Stepper.lastOpenedSite!!,
                            object : Stepper.NeedRegisterActionsHandler {
                                // Called from the dialog's button.
                                override fun onDialogButtonClicked() {
                                    // Reports the register step.
                                    launchStepAction(Step.registerOnSite)
                                }
                            }
                        )
                    }
                }
            }

            // STEP 2: Social auth
            Step.socialNetworkLogin -> {
                // Title for the sign-in step.
                stepTitle?.text = getString(R.string.step_auth_title)
                // Button text for the sign-in step.
                actionButton1?.text = getString(R.string.step_auth_button)

                // Opening the sign-in dialog counts as doing the step; the result of signing in is
                // not waited for.
                actionButton1?.setOnClickListener {
                    // Opens the sign-in dialog.
                    SocialAuthDialog().show(activity.supportFragmentManager, "")
                    // Hides the card.
                    hideStepperView()
                    // Reports the step.
                    launchStepAction(step)
                }
            }

            // STEP 3: Read wiki
            Step.readWiki -> {
                // Title for the wiki step.
                stepTitle?.text = getString(R.string.step_wiki_text)
                // Button text for the wiki step.
                actionButton1?.text = getString(R.string.step_wiki_button)

                // Takes the user to the FAQ page of the feed before reporting the step.
                actionButton1?.setOnClickListener {

                    // Switches to the first tab, with false passed as the second argument.
                    activity.navigation.selectTab(0, false)

                    // Opens the feed host on its FAQ tab.
                    activity.navigation.showFragment(FeedHostFragment.newInstance(FeedTab.FAQ.ordinal))

                    // Hides the card.
                    hideStepperView()

                    // Reports the step.
                    launchStepAction(step)
                }
            }

            // STEP 4: Read Q&A
            Step.readQA -> {
                // Title for the Q&A step.
                stepTitle?.text = getString(R.string.step_read_qa_text)
                // Button text for the Q&A step.
                actionButton1?.text = getString(R.string.step_read_qa_button)

                // Switches to tab 4 and reports the step.
                actionButton1?.setOnClickListener {
                    // Selects tab 4.
                    activity.navigation.selectTab(4)
                    // Hides the card.
                    hideStepperView()
                    // Reports the step.
                    launchStepAction(step)
                }
            }

            // STEP 5: Config Notifications
            Step.configNotifications -> {
                // Title for the notification step.
                stepTitle?.text = getString(R.string.step_config_notifications_text)
                // Button text for the notification step.
                actionButton1?.text = getString(R.string.step_config_notifications_button)

                // Opens notification settings and reports the step.
                actionButton1?.setOnClickListener {

                    // Hides the card.
                    hideStepperView()

                    // Intent for the notification settings screen.
                    val intent = Intent(activity, NotificationSettingsActivity::class.java)
                    // Started through the activity.
                    activity.startActivity(intent)

                    // Logs that notification settings was opened.
                    Analytics.onAction(Analytics.TYPE.AndroidOpenMoreSettingNotification)

                    // Reports the step.
                    launchStepAction(step)
                }
            }

            // STEP 6: Run onboarding
            Step.runOnboarding -> {
                // Title for the onboarding step.
                stepTitle?.text = getString(R.string.step_run_onboarding_text)
                // Button text for the onboarding step.
                actionButton1?.text = getString(R.string.step_run_onboarding_button)

                // Opens the intro screen with a mode extra, with its result going to the activity
                // under code 1001.
                actionButton1?.setOnClickListener {
                    // Hides the card.
                    hideStepperView()

                    // Intent for the intro screen.
                    val intent = Intent(activity, IntroActivity::class.java)
                    // Mode extra for the intro screen.
                    intent.putExtra("mode", 1)

                    // Started for a result through the activity.
                    activity.startActivityForResult(intent, 1001)

                    // Reports the step.
                    launchStepAction(step)
                }
            }

            // STEP 7: Offer to take a project
            Step.offerToTakeAProject -> {
                // This step has only a title; the skip button is its only action.
                stepTitle?.text = getString(R.string.step_offer_project_text_first)
                // Hidden, so the skip button is the only way to act on this card.
                actionButton1?.visibility = View.GONE // skip button must do the work
            }

            // STEP 8: Add to favorite
            Step.addToFavorite -> {
                // Like the previous step, this card has only a title and the skip button.
                stepTitle?.text = getString(R.string.step_add_to_fav_text)
                // Hidden, so only skip remains.
                actionButton1?.visibility = View.GONE // skip button must do the work
            }

            // STEP 9: Fill LA portfolio
            Step.fillPortfolio -> {
                // Title for the portfolio step.
                stepTitle?.text = getString(R.string.step_open_portfolio_text)
                // Button text for the portfolio step.
                actionButton1?.text = getString(R.string.step_open_portfolio_button)

                // Opens the portfolio editor and reports the step.
                actionButton1?.setOnClickListener {
                    // Hides the card.
                    hideStepperView()

                    // Started through the activity.
                    activity.startActivity(PortfolioEditActivity.createIntent(activity))

                    // Reports the step.
                    launchStepAction(step)
                }
            }
        }

        // common finish action
        skipButton?.setOnClickListener {

            // Skipping the register step also sets a saved flag.
            if (step == Step.registerOnSite) {
                // Set before the step is reported.
                Prefs.registerStepSkipped = true
            }

            // The card is hidden before the step is reported as skipped.
            hideStepperView()
            // Reported with skipped set to true.
            launchStepAction(step, true)

            // add to favorite immediately, basically skip
            if (step == Step.offerToTakeAProject) {
                // Skipping the project offer also reports the favorite step as skipped, so both
                // are passed together.
                launchStepAction(Step.addToFavorite, true)
            }
        }

        // post the buttons relational layout measurement
        stepperView?.post {
            // Posted because the line counts and heights of the buttons are known only after the
            // card is laid out.
            adjustStepTextLayout(actionButton2, actionButton1)
        }
    }

    /**
     * Gives the button with fewer text lines the height of the other one and centers its text,
     * as long as the second button is visible.
     */
    private fun adjustStepTextLayout(secondButton: TextView?, firstButton: TextView?) {
        // When the second button is hidden, neither button is changed.
        if (secondButton != null && secondButton.visibility == View.VISIBLE) {
            // A missing first button counts as one line.
            val linesButton1 = firstButton?.lineCount ?: 1
            // Line count of the second button.
            val linesButton2 = secondButton.lineCount

            // Example: 2 lines on the first button and 1 on the second gives the second button the
            // first's height with centered text; equal counts leave both as they are.
            if (linesButton1 > linesButton2) {
                // A missing first button gives height 0.
                secondButton.height = firstButton?.height ?: 0
                // Centers the shorter button's text.
                secondButton.gravity = Gravity.CENTER
            } else if (linesButton1 < linesButton2) {
                // The reverse case: the first button takes the height of the second.
                firstButton?.height = secondButton.height
                // Centers the first button's text.
                firstButton?.gravity = Gravity.CENTER
            }
        }
    }

    /**
     * Loads the user's avatar into the header, with the empty-avatar drawable as placeholder; a
     * null URL leaves the current image.
     */
    private fun loadAvatar() {
        // Requires a loaded user; the AUTHORIZED branch calls this only after that check.
        val url = RAMStore.user!!.avatarUrl ?: return

        // Glide uses the image view's context for the request.
        Glide.with(requireView().iconImageView.context).load(url).apply(
            RequestOptions().placeholder(R.drawable.ic_avatar_empty_profile)
        ).into(requireView().iconImageView)

    }

    // NETWORK

    private fun loadBonusEvents() = launch(Dispatchers.Main) {

        // Returns early if a request is already running.
        if (loadingBonus) {
            return@launch
        }

        // Set on the main thread before the request is sent.
        loadingBonus = true

        // Shows loading and hides the error panel while waiting.
        showLoading()
        // Hidden while the request runs.
        view?.viewErrorState?.visibility = View.GONE

        // Suspends on the main thread until the request returns; a null response means it failed.
        val response = AsyncClient.get(GetBSEventsRequest(), GetBSEventsResponse::class.java)

        // Results that arrive while the fragment is not resumed, or after it is detached, are
        // dropped.
        if (isResumed && !isDetached) {
            // OK: the list goes to handleBonusEvents.
            if (response?.responseCode == ResponseCode.OK) {
                // Passes the returned items on.
                handleBonusEvents(response.items)

            } else if (response?.responseCode == ResponseCode.NEED_LOGIN) {
                // The server requires sign-in: the guest layout is shown and the sign-in dialog is
                // opened.
                showNotAuthorizedContent()
                // Opens the sign-in dialog.
                showLoginDialog()

            } else {
                // Any other code, or no response, goes to the error handling.
                handleBonusError(response?.responseCode)

            }
        }

        // Reset even when the result was dropped, so later loads can run.
        loadingBonus = false
        // Loading is hidden in every case.
        hideLoading()
    }

    /**
     * Fetches passed steps, stores them in RAMStore and shows the saved current step; a failed
     * request changes nothing.
     */
    private fun loadPassedSteps() = launch {
        // Requests the passed steps.
        val response = AsyncClient.get(GetPassedStepsRequest(), GetPassedStepsResponse::class.java)

        if (response?.responseCode == ResponseCode.OK) {
            // Stored so the rest of the app can read the passed steps.
            RAMStore.passedSteps = response.items

            // Only when no step is saved is one computed from the server list; a saved step is
            // kept as it is.
            val currentStepNullOrEmpty = Prefs.currentStep == null

            // No step is saved yet.
            if (currentStepNullOrEmpty) {
                // Picks the step to show from the server list.
                val actualStep = Stepper.getActualStep(response.items)
                // A null result saves null, and then no card is shown.
                Prefs.currentStep = actualStep?.name
            }

            // show step
            Prefs.currentStep?.let { showStep(Step.valueOf(it)) }
        }
    }

    /**
     * Asks the chat SDK for the unread count again on each broadcast, and passes the result to
     * onResult.
     */
    private val freshChatReceiver = object : BroadcastReceiver() {
        // Runs when the message-count broadcast arrives.
        override fun onReceive(context: Context, intent: Intent) {
            // Gets the chat SDK instance.
            val freshchat = Freshchat.getInstance(AppHolder.app.appContext())
            // The result goes through onResult to update the badges.
            freshchat.getUnreadCountAsync { status, unreadCount ->
                onResult(status, unreadCount)
            }
        }
    }

    /**
     * Opens the portfolio editor with the true flag, with its result going to the activity under
     * code 900.
     */
    fun openPortfolioEditForResult() {
        // Started through the activity.
        activity.startActivityForResult(
            PortfolioEditActivity.createIntent(activity, true),
            900
        )
    }

    // EVENT BUS

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onPurchaseSuccessful(siteInfo: SiteInfo2) {
        // The sticky event is removed so that the next EventBus register in onResume does not
        // deliver it again.
        EventBus.getDefault().removeStickyEvent(SiteInfo2::class.java)
        // Reloads the bonus list after a purchase.
        loadBonusEvents()

        // Refreshes the activity's bonus badge.
        activity.updateBadgeBonus()
    }

    /**
     * Opens the support conversations and logs the action.
     */
    private fun openContactUs(context: Context) {
        // Shows the conversation list.
        FreshChatController.showConversations(context)

        // Logs that contact us was opened.
        Analytics.onAction(Analytics.TYPE.AndroidOpenMoreContactUs)
    }

    // passes the color as a "#AARRGGBB" string to the host activity
    private fun setStatusBarColor(colorRes: Int) {
        // Below API 23 the status bar color is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Integer.toHexString gives the ARGB int in lowercase hex, so an opaque color
            // 0xFF112233 becomes "#ff112233".
            val color = "#" + Integer.toHexString(ContextCompat.getColor(AppHolder.app.appContext(), colorRes))
            (lifecycleActivity as MainActivity).changeStatusBarColor(color)
        }
    }

    /**
     * Marks the fill-portfolio bonus as done at the adapter's position value, or does nothing when
     * there is no adapter.
     */
    fun refreshFillPortfolioBonus() {

        // A nullable cast, so a missing view or adapter leaves everything unchanged.
        val adapter = view?.recyclerView?.adapter as ProfileBonusAdapter?
        adapter?.setBonusDone(adapter.position, BonusElementType.BS_FILL_PORTFOLIO)
    }
}
