/*
 * Shows a profile screen built from a RecyclerView of bonus items with a header and footer, a
 * header that switches between authorized, not-authorized and error states, and a card that shows
 * one onboarding step at a time. When the view is created, a logged-out user gets the
 * not-authorized header. Otherwise loadBonusEvents fetches the bonus items, and a non-empty result
 * goes to showBonusList, which then calls loadPassedSteps to choose and show the current step. All
 * network work runs as coroutines under one SupervisorJob, which onDestroy cancels. onResume and
 * onPause register and release, as a pair, the EventBus subscription, the unread-count receiver
 * and the user-change subscription; onResume also settles the store-review bonus once the review
 * timer has run long enough.
 */
package app.feed

import app.AppHolder
import app.AppUtils
import app.ResourceIds
import app.store.TabPagerAdapter
import dialogs.BeginPartnershipDialog
import dialogs.SocialAuthDialog
import app.usecase.LogoutUseCase
import alot.pro.alotpro.R
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.GetBSEventsRequest
import alot.pro.alotpro.asyncapiv2.request.GetPassedStepsRequest
import alot.pro.alotpro.asyncapiv2.request.GetStoreTrialAfterFeedbackProductRequest
import alot.pro.alotpro.asyncapiv2.request.SendFeedbackRequest
import alot.pro.alotpro.asyncapiv2.request.StepPassedRequest
import alot.pro.alotpro.asyncapiv2.response.GetBSEventsResponse
import alot.pro.alotpro.asyncapiv2.response.GetPassedStepsResponse
import alot.pro.alotpro.asyncapiv2.response.GetStoreTrialAfterFeedbackProductResponse
import alot.pro.alotpro.asyncapiv2.response.SendFeedbackResponse
import alot.pro.alotpro.asyncapiv2.response.StepPassedResponse
import alot.pro.alotpro.data.BillingProductsHandler
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.FreshChatController
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.data.Stepper
import alot.pro.alotpro.data.tracking.Tracking
import alot.pro.alotpro.enums.BonusElementType
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.Site
import alot.pro.alotpro.enums.Step
import alot.pro.alotpro.features.feedbackPaywall.presentation.FeedbackPaywallActivity
import alot.pro.alotpro.model.BSElement
import alot.pro.alotpro.receiver.ConnectivityReceiver
import alot.pro.alotpro.ui.activity.HowToSpentActivity
import alot.pro.alotpro.ui.activity.IntroActivity
import alot.pro.alotpro.ui.activity.MainActivity
import alot.pro.alotpro.ui.activity.NotificationSettingsActivity
import alot.pro.alotpro.ui.activity.PortfolioEditActivity
import alot.pro.alotpro.ui.activity.SettingsActivity
import alot.pro.alotpro.ui.activity.StoreActivity
import alot.pro.alotpro.ui.adapter.ProfileBonusAdapter
import alot.pro.alotpro.ui.view.NotificationBadge
import alot.pro.alotpro.ui.view.SpanTextView
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatCallbackStatus
import com.freshchat.consumer.sdk.UnreadCountCallback
import com.google.android.material.appbar.AppBarLayout
import de.hdodenhof.circleimageview.CircleImageView
import alot.pro.alotpro.site.SiteInfo2 as PurchaseSuccessfulEvent
import com.bumptech.glide.request.RequestOptions
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import app.social.auth.CloseListener
import app.social.auth.ContactClickListener
import app.social.auth.ToggleListener
import app.text.ViewUtils
import app.ui.showFragmentToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

/**
 * Every implemented interface feeds back into the same flow. CloseListener.onClose and
 * ToggleListener.onToggled reload bonus events, OnItemChildClickListener handles taps on bonus
 * buttons, UnreadCountCallback updates the chat badges, and CoroutineScope lets launch run on the
 * fragment's own job.
 */
class ProfileFragment : LoadingFragment(), CloseListener, ToggleListener,
    BaseQuickAdapter.OnItemChildClickListener, UnreadCountCallback, CoroutineScope {

    /**
     * Set in onCreate by casting the host, so the fragment must be hosted by a MainActivity; every
     * dialog and startActivity call below goes through it.
     */
    private lateinit var activity: MainActivity
    /**
     * Only one of the two header views below is meant to be inside headerActionsContainer. Each
     * reference is kept so that the view can be removed before the other one, or a fresh copy, is
     * added.
     */
    private var notAuthHeaderView: View? = null
    private var authHeaderView: View? = null
    private lateinit var connectivityReceiver: BroadcastReceiver
    /**
     * Records whether connectivityReceiver is currently registered with the activity, so that
     * unregisterConnectivityReceiver never unregisters a receiver that was never registered.
     */
    private var connectivityReceiverRegistered = false
    /**
     * Holds the store-review timer started in onReviewPositive. If it is still active when
     * onResume runs, the user is coming back from the store page.
     */
    private var timerJob: Job? = null
    /**
     * Written by GooglePlayTimerLoop when it starts, and compared against the 7-second threshold
     * in onResume.
     */
    internal var lastBonusRequestTime: Long = 0L
    /**
     * Parent of every coroutine this fragment launches. Because it is a SupervisorJob, one failed
     * child does not cancel the others.
     */
    private lateinit var job: Job
    private lateinit var unreadCountReceiver: BroadcastReceiver
    /**
     * The inflated step card that is currently in stepperContainer, or null if no step has been
     * shown yet.
     */
    private var stepperView: View? = null
    /**
     * Adapter position of the last bonus button tapped; -1 means no button has been tapped, and
     * the review-bonus award in onResume is skipped in that case.
     */
    private var bonusPosition: Int = -1
    /**
     * Set in onPause so that the next onResume reloads passed steps; the first resume after
     * creation does not.
     */
    private var wasPaused: Boolean = false
    /**
     * Guards loadBonusEvents against running twice at once. It is read and written only on the
     * main dispatcher.
     */
    private var bonusLoading = false
    /**
     * Created in onCreate and attached to the logout button on every applyViewState call. It must
     * be initialized before the view state is first applied.
     */
    lateinit var logoutOnClickListener: View.OnClickListener

    companion object {
        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }

        /**
         * The three header variants that applyViewState can render.
         */
        enum class ViewState {
            AUTHORIZED,
            NOT_AUTHORIZED,
            ERROR
        }
    }

    /**
     * Every launch in this fragment runs on the main thread unless it switches dispatcher itself,
     * and it is cancelled together with job.
     */
    override val coroutineContext: CoroutineContext
        get() = this.job + Dispatchers.Main

    /**
     * Runs before onCreate, so the job exists before any coroutine can be launched and the
     * receiver exists before onResume registers it.
     */
    init {
        job = SupervisorJob()
        unreadCountReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Each broadcast asks the chat SDK for the current unread count again, and the
                // result goes to onResult and then to updateBadges.
                Freshchat.getInstance(AppHolder.getApp().getAppContext()).getUnreadCountAsync { status, count -> this@ProfileFragment.onResult(status, count) }
            }
        }
    }

    /**
     * Registers only while the error container is visible, which means an error is on screen that
     * a reconnect could clear through onToggled.
     */
    private fun registerConnectivityReceiver() {
        if ((getCachedView(ResourceIds.errorContainer) as ConstraintLayout?)?.visibility == View.VISIBLE) {
            activity.registerReceiver(connectivityReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
            connectivityReceiverRegistered = true
        }
    }

    /**
     * Only the flag decides. A receiver registered while the error was visible is released even
     * if the container was hidden since.
     */
    private fun unregisterConnectivityReceiver() {
        if (connectivityReceiverRegistered) {
            activity.unregisterReceiver(connectivityReceiver)
            connectivityReceiverRegistered = false
        }
    }

    /**
     * The loop never ends by itself. The returned job runs until onResume or onDestroy cancels it,
     * and its start time is what the 7-second check measures from.
     */
    private fun startGooglePlayTimer(): Job {
        return launch {
            withContext(Dispatchers.Default) {
                GooglePlayTimerLoop(this@ProfileFragment).run()
            }
        }
    }

    private fun onLogoutClick() {
        showLogoutDialog()
    }

    /**
     * Only the first clickable span of the error placeholder retries the bonus request; clicks on
     * other span positions do nothing.
     */
    private fun onSpanClick(position: Int) {
        if (position == 0) {
            loadBonusEvents()
        }
    }

    private fun showLoginPrompt() {
        SocialAuthDialog().show(activity.getSupportFragmentManager(), "")
    }

    /**
     * Builds the footer below the bonus list. One ContactClickListener is shared by the five
     * social and footer icons, and the three text buttons each open their own dialog.
     */
    private fun setupFooter(bonusAdapter: ProfileBonusAdapter) {
        val listener = ContactClickListener(activity)
        // The view is inflated against the activity content view with attachToRoot false, so its
        // layout params resolve without adding it there; the adapter becomes its parent.
        val view = activity.getLayoutInflater().inflate(R.layout.social_footer, ViewUtils.getContentView(activity) as ViewGroup, false)
        (view.findViewById<View>(ResourceIds.socialIcon1) as CircleImageView).setOnClickListener(listener)
        (view.findViewById<View>(ResourceIds.socialIcon2) as CircleImageView).setOnClickListener(listener)
        (view.findViewById<View>(ResourceIds.socialIcon3) as CircleImageView).setOnClickListener(listener)
        (view.findViewById<View>(ResourceIds.footerIcon1) as ImageView).setOnClickListener(listener)
        (view.findViewById<View>(ResourceIds.footerIcon2) as ImageView).setOnClickListener(listener)
        (view.findViewById<View>(ResourceIds.postJobButton) as TextView).visibility = View.VISIBLE
        (view.findViewById<View>(ResourceIds.postJobButton) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showPostJobDialog()
            }
        })
        (view.findViewById<View>(ResourceIds.beginPartnershipButton) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showHelpDialog()
            }
        })
        (view.findViewById<View>(ResourceIds.referralCodeButton) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showReferralCodeDialog()
            }
        })
        // The footer belongs to the adapter, so it scrolls with the list instead of staying fixed
        // on screen.
        bonusAdapter.setFooterView(view)
    }

    /**
     * Settings and logout handlers are rebound on every call. The logout button is shown only
     * while Prefs.isLoggedIn is true, whatever state is passed in.
     */
    private fun applyViewState(state: ViewState) {
        (getCachedView(ResourceIds.appBarLayout) as AppBarLayout?)?.setExpanded(true)
        (getCachedView(ResourceIds.settingsButton) as ImageView?)?.setOnClickListener { openSettings() }
        (getCachedView(ResourceIds.logoutButton) as ImageView).visibility = if (Prefs.isLoggedIn) View.VISIBLE else View.GONE
        (getCachedView(ResourceIds.logoutButton) as ImageView).setOnClickListener(logoutOnClickListener)
        when (state) {
            ViewState.AUTHORIZED -> {
                // The AUTHORIZED branch reads RAMStore.user with !!, so it may only be reached
                // with a user loaded; handleBonusElements checks this before calling
                // showBonusList.
                loadAvatar()
                (getCachedView(ResourceIds.profileName) as TextView?)?.text = resources.getString(
                    R.string.profile_name, RAMStore.user!!.firstName, RAMStore.user!!.lastName
                )
                (getCachedView(ResourceIds.profileSubtitle) as TextView?)?.text = AppHolder.getApp().getString(R.string.edit_profile)
                (getCachedView(ResourceIds.profileEditArrow) as ImageView?)?.visibility = View.VISIBLE
                (getCachedView(ResourceIds.profileHeaderLayout) as LinearLayout).setOnClickListener { openPortfolioEdit() }
                (getCachedView(ResourceIds.avatarImage) as CircleImageView?)?.setOnClickListener { retryFromAvatar() }
            }
            // Shows the empty avatar and the not-authorized texts. Tapping the avatar opens the
            // login prompt, and the header row is no longer clickable.
            ViewState.NOT_AUTHORIZED -> {
                (getCachedView(ResourceIds.avatarImage) as CircleImageView?)?.setImageResource(R.drawable.ic_avatar_empty_profile)
                (getCachedView(ResourceIds.profileName) as TextView?)?.text = resources.getString(R.string.profile_not_auth_avatar_title)
                (getCachedView(ResourceIds.profileSubtitle) as TextView?)?.text = resources.getString(R.string.profile_not_auth_avatar_subtitle)
                (getCachedView(ResourceIds.profileHeaderLayout) as LinearLayout).setOnClickListener(null)
                (getCachedView(ResourceIds.profileEditArrow) as ImageView?)?.visibility = View.GONE
                (getCachedView(ResourceIds.avatarImage) as CircleImageView?)?.setOnClickListener { retryFromErrorAvatar() }
            }
            // Same empty avatar as NOT_AUTHORIZED, but with error texts, and neither the avatar
            // nor the header reacts to taps.
            ViewState.ERROR -> {
                (getCachedView(ResourceIds.avatarImage) as CircleImageView?)?.setImageResource(R.drawable.ic_avatar_empty_profile)
                (getCachedView(ResourceIds.profileName) as TextView?)?.text = resources.getString(R.string.profile_error_avatar_title)
                (getCachedView(ResourceIds.profileSubtitle) as TextView?)?.text = resources.getString(R.string.profile_error_avatar_subtitle)
                (getCachedView(ResourceIds.profileHeaderLayout) as LinearLayout?)?.setOnClickListener(null)
                (getCachedView(ResourceIds.avatarImage) as CircleImageView?)?.setOnClickListener(null)
                (getCachedView(ResourceIds.profileEditArrow) as ImageView?)?.visibility = View.GONE
            }
        }
    }

    /**
     * Fills the error container with the generic error texts and switches the header to ERROR.
     * Callers may overwrite the texts afterwards, as handleBonusElements does for an empty list.
     */
    private fun showErrorState() {
        (getCachedView(ResourceIds.errorContainer) as ConstraintLayout).visibility = View.VISIBLE
        (getCachedView(ResourceIds.errorLabel) as TextView).text = getString(R.string.profile_error_label)
        (getCachedView(ResourceIds.errorPlaceholder) as SpanTextView).text = getString(R.string.profile_error_placeholder)
        applyViewState(ViewState.ERROR)
    }

    @SuppressLint("SetTextI18n", "InflateParams")
    private fun showStep(step: Step) {
        // The register step is shown only for a known site other than Site.alotpro; in every other
        // case nothing is drawn and any existing card stays as it is.
        if (step === Step.registerOnSite) {
            val lastSite = Stepper.lastOpenedSite
            if (lastSite == null || lastSite === Site.alotpro) {
                return
            }
        }
        // Removes the previous card first, so the container never holds two step cards.
        if (stepperView != null) {
            (getCachedView(ResourceIds.stepperContainer) as FrameLayout?)?.removeView(stepperView)
        }
        stepperView = layoutInflater.inflate(R.layout.stepper_profile, null)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the card fills the width and takes only the
        // height it needs.
        stepperView?.setLayoutParams(ConstraintLayout.LayoutParams(-1, -2))
        (getCachedView(ResourceIds.stepperContainer) as FrameLayout?)?.addView(stepperView)
        val title = stepperView?.findViewById<View>(R.id.stepperTitle) as TextView?
        val button1 = stepperView?.findViewById<View>(R.id.actionButton1) as TextView?
        val button2 = stepperView?.findViewById<View>(R.id.actionButton2) as TextView?
        val skip = stepperView?.findViewById<View>(R.id.stepperPassStep) as TextView?
        when (step) {
            // The only step with a second button. If lastOpenedSite has become null by now, the
            // title shows "???".
            Step.registerOnSite -> {
                title?.text = String.format(
                    getString(R.string.step_register_title), Stepper.lastOpenedSite?.title ?: "???"
                )
                button1?.text = getString(R.string.step_register_button_1)
                button2?.text = getString(R.string.step_register_button_2)
                button2?.visibility = View.VISIBLE
                button1?.setOnClickListener { onRegisterStepClick() }
                button2?.setOnClickListener { onRegisterDialogClick() }
            }
            // This step and the next have text only; their progress is reported elsewhere, and
            // StepPassedSender does not reload steps after either of them.
            Step.addToFavorite -> {
                title?.text = getString(R.string.step_add_to_fav_text)
                button1?.visibility = View.GONE
            }
            Step.offerToTakeAProject -> {
                title?.text = getString(R.string.step_offer_project_text_first)
                button1?.visibility = View.GONE
            }
            Step.fillPortfolio -> {
                title?.text = getString(R.string.step_open_portfolio_text)
                button1?.text = getString(R.string.step_open_portfolio_button)
                button1?.setOnClickListener { onPortfolioStepClick(step) }
            }
            Step.readQA -> {
                title?.text = getString(R.string.step_read_qa_text)
                button1?.text = getString(R.string.step_read_qa_button)
                button1?.setOnClickListener { onQaClick(step) }
            }
            Step.socialNetworkLogin -> {
                title?.text = getString(R.string.step_auth_title)
                button1?.text = getString(R.string.step_auth_button)
                button1?.setOnClickListener { onSocialLoginClick(step) }
            }
            Step.runOnboarding -> {
                title?.text = getString(R.string.step_run_onboarding_text)
                button1?.text = getString(R.string.step_run_onboarding_button)
                button1?.setOnClickListener { onOnboardingClick(step) }
            }
            Step.configNotifications -> {
                title?.text = getString(R.string.step_config_notifications_text)
                button1?.text = getString(R.string.step_config_notifications_button)
                button1?.setOnClickListener { onNotificationSettingsClick(step) }
            }
            Step.readWiki -> {
                title?.text = getString(R.string.step_wiki_text)
                button1?.text = getString(R.string.step_wiki_button)
                button1?.setOnClickListener { onWikiClick(step) }
            }
            else -> {}
        }
        // Every step, including those with no action button, can be skipped, which reports it as
        // passed with the skipped flag.
        skip?.setOnClickListener { onSkipStep(step) }
        // Posted because a TextView reports its line count only after layout; run sooner, both
        // buttons would count zero lines.
        stepperView?.post { equalizeButtonHeights(button2, button1) }
    }

    // Gives both stepper buttons the height of the one with more lines
    private fun equalizeButtonHeights(secondButton: TextView?, firstButton: TextView?) {
        // A missing first button counts as one line.
        var firstLines = 1
        // Only the register step makes the second button visible, so only that card is adjusted.
        if (secondButton != null && secondButton.visibility == View.VISIBLE) {
            if (firstButton != null) {
                firstLines = firstButton.lineCount
            }
            val secondLines = secondButton.lineCount
            // Example: a first button wrapping to 2 lines next to a second button of 1 line gives
            // the second button the first's height, and both end up the same size with centred
            // text. Equal counts change nothing.
            if (firstLines > secondLines) {
                secondButton.setHeight(firstButton?.height ?: 0)
                secondButton.gravity = Gravity.CENTER
            } else if (firstLines < secondLines) {
                firstButton?.setHeight(secondButton.height)
                firstButton?.gravity = Gravity.CENTER
            }
        }
    }

    /**
     * Records the site as passed locally before the request, so the result is kept even if the
     * request fails.
     */
    private fun onRegisterStepClick() {
        hideStepper()
        if (Stepper.lastOpenedSite != null) {
            Prefs.addSiteRegisterStepPassed(Stepper.lastOpenedSite!!)
        }
        markStepPassed(Step.registerOnSite)
    }

    /**
     * Does not mark the step here. RegisterDialogHandler marks it only if the user presses the
     * dialog's button.
     */
    private fun onRegisterDialogClick() {
        hideStepper()
        if (Stepper.lastOpenedSite != null) {
            val site = Stepper.lastOpenedSite
            Stepper.showDialogNeedRegister(activity, site!!, RegisterDialogHandler(this))
        }
    }

    /**
     * Opens the login dialog and reports the step as passed straight away, without waiting for the
     * login to finish.
     */
    private fun onSocialLoginClick(step: Step) {
        SocialAuthDialog().show(activity.getSupportFragmentManager(), "")
        hideStepper()
        markStepPassed(step)
    }

    private fun onPortfolioStepClick(step: Step) {
        hideStepper()
        activity.startActivity(PortfolioEditActivity.createIntent(activity))
        markStepPassed(step)
    }

    private fun onQaClick(step: Step) {
        // Switches the activity to another navigation tab before the card is removed and the step
        // is reported.
        activity.navigation.selectTab(4)
        hideStepper()
        markStepPassed(step)
    }

    private fun onNotificationSettingsClick(step: Step) {
        hideStepper()
        val intent = Intent(activity, NotificationSettingsActivity::class.java)
        activity.startActivity(intent)
        Analytics.onAction(Analytics.TYPE.AndroidOpenMoreSettingNotification)
        markStepPassed(step)
    }

    private fun onWikiClick(step: Step) {
        // Moves to the first navigation tab and opens a feed host on its FAQ page, which is chosen
        // by the Tab enum's ordinal.
        activity.navigation.selectTab(0, false)
        activity.navigation.showFragment(FeedHostFragment.newInstance(TabPagerAdapter.Companion.Tab.FAQ.ordinal))
        hideStepper()
        markStepPassed(step)
    }

    private fun onOnboardingClick(step: Step) {
        hideStepper()
        val intent = Intent(activity, IntroActivity::class.java)
        intent.putExtra("mode", 1)
        // Started through the activity, so the result goes to the activity and not to this
        // fragment.
        activity.startActivityForResult(intent, 1001)
        markStepPassed(step)
    }

    /**
     * Skipping the register step also sets a persistent flag. Skipping offerToTakeAProject reports
     * addToFavorite as skipped too, which starts two independent requests.
     */
    private fun onSkipStep(step: Step) {
        if (step === Step.registerOnSite) {
            Prefs.isRegisterStepSkipped = true
        }
        hideStepper()
        markStepPassed(step, true)
        if (step === Step.offerToTakeAProject) {
            markStepPassed(Step.addToFavorite, true)
        }
    }

    /**
     * Fire-and-forget: the returned job is never joined, and the outcome is handled inside
     * StepPassedSender.
     */
    private fun markStepPassed(step: Step, skipped: Boolean = false): Job {
        return launch {
            StepPassedSender(step, skipped, this@ProfileFragment).run()
        }
    }

    /**
     * Hides the stepper area and detaches the card. stepperView keeps its reference, and removing
     * an already detached view later has no effect.
     */
    private fun hideStepper() {
        (getCachedView(ResourceIds.stepperLayout) as ConstraintLayout?)?.visibility = View.GONE
        if (stepperView != null) {
            (getCachedView(ResourceIds.stepperContainer) as FrameLayout?)?.removeView(stepperView)
        }
    }

    private fun setStatusBarColor(colorRes: Int) {
        if (Build.VERSION.SDK_INT >= 23) {
            // ContextCompat.getColor returns a packed ARGB int; toHexString of an opaque colour
            // gives eight lowercase digits, so 0xFFEEEEEE becomes "#ffeeeeee".
            val color = "#" + Integer.toHexString(ContextCompat.getColor(AppHolder.getApp().getAppContext(), colorRes))
            (getActivity() as MainActivity).setStatusBarColor(color)
        }
    }

    private fun openFreshChat(context: Context) {
        FreshChatController.showConversations(context)
        Analytics.onAction(Analytics.TYPE.AndroidOpenMoreContactUs)
    }

    /**
     * The avatar is loaded only when the user has a URL. Glide shows the empty-profile drawable
     * until the image arrives; with no URL the current image is left unchanged.
     */
    private fun loadAvatar() {
        val avatarUrl = RAMStore.user!!.avatarUrl
        if (avatarUrl != null) {
            Glide.with((getCachedView(ResourceIds.avatarImage) as CircleImageView).context)
                .load(avatarUrl)
                .apply(RequestOptions().placeholder(R.drawable.ic_avatar_empty_profile))
                .into(getCachedView(ResourceIds.avatarImage) as CircleImageView)
        }
    }

    private fun loadBonusEvents(): Job {
        return launch(Dispatchers.Main) {
            // The check and the set below happen before the first suspension on the main
            // dispatcher, so a second call that comes in while a request is in flight returns at
            // once.
            if (bonusLoading) {
                return@launch
            }
            bonusLoading = true
            showLoading()
            (getCachedView(ResourceIds.errorContainer) as ConstraintLayout?)?.visibility = View.GONE
            // A null response means no answer arrived; it reaches onRequestError with a null code.
            val eventsResponse = AsyncClient.get(GetBSEventsRequest(), GetBSEventsResponse::class.java)
            // The request suspends, so the fragment may no longer be resumed or attached when it
            // returns. Only the loading state is cleared in that case.
            if (!isResumed || isDetached) {
                bonusLoading = false
                hideLoading()
                return@launch
            }
            // OK goes to the list handler, NEED_LOGIN switches to the logged-out header and opens
            // the login dialog, and any other result, null included, shows the error state.
            if (eventsResponse?.responseCode === ResponseCode.OK) {
                handleBonusElements(eventsResponse.items)
            } else if (eventsResponse?.responseCode === ResponseCode.NEED_LOGIN) {
                showNotAuthorizedState()
                showLoginPrompt()
            } else {
                onRequestError(eventsResponse?.responseCode)
            }
            bonusLoading = false
            hideLoading()
        }
    }

    /**
     * Reached from showBonusList, showNotAuthorizedState, onResume after a pause, and
     * StepPassedSender after a successful report. A step already saved in Prefs takes priority
     * over the one the server list would give.
     */
    internal fun loadPassedSteps(): Job {
        return launch {
            val stepsResponse = AsyncClient.get(GetPassedStepsRequest(), GetPassedStepsResponse::class.java)
            if (stepsResponse?.responseCode === ResponseCode.OK) {
                // The server's passed-step list is cached in RAMStore even when no step card ends
                // up shown.
                RAMStore.passedSteps = stepsResponse.items
                // A new step is computed only when none is saved. If Stepper.getActualStep returns
                // null, nothing is saved and no card appears.
                if (Prefs.currentStep == null) {
                    val nextStep = Stepper.getActualStep(stepsResponse.items)
                    Prefs.currentStep = nextStep?.name
                }
                if (Prefs.currentStep != null) {
                    val currentStep = Prefs.currentStep ?: return@launch
                    // The saved name must match a Step constant, because Step.valueOf throws for
                    // any other string.
                    showStep(Step.valueOf(currentStep))
                }
            }
        }
    }

    /**
     * Does nothing unless the response is OK and carries a product. Otherwise it loads prices off
     * the main thread and then opens the feedback paywall with the product and the response meta.
     */
    internal fun loadFeedbackTrialPaywall(): Job {
        return launch {
            val response = AsyncClient.get(GetStoreTrialAfterFeedbackProductRequest(), GetStoreTrialAfterFeedbackProductResponse::class.java)
            if (response == null || response.responseCode !== ResponseCode.OK) {
                return@launch
            }
            val product = response.item ?: return@launch
            // withContext suspends until the prices are loaded, so the paywall opens only after
            // they are known.
            withContext(Dispatchers.Default) {
                TrialPaywallPriceLoader(response).run()
            }
            startActivity(FeedbackPaywallActivity.createIntent(activity, product, response.meta))
        }
    }

    private fun onRequestError(code: ResponseCode?) {
        showErrorState()
        // A null code means no response arrived at all. Listening for connectivity lets
        // onToggled retry once the network returns.
        if (code == null) {
            registerConnectivityReceiver()
        }
    }

    /**
     * The branches are exclusive: a non-empty list with a user shows the list, a non-empty list
     * without a user shows the generic error, and an empty list shows the error container with the
     * empty texts.
     */
    private fun handleBonusElements(bonusList: List<BSElement>) {
        if (!bonusList.isEmpty()) {
            // A non-empty list still needs a user, because the AUTHORIZED state dereferences
            // RAMStore.user with !!.
            if (RAMStore.user == null) {
                showErrorState()
                return
            }
            // Copied because the referral item is moved in place.
            val list = bonusList.toMutableList()
            val referralElement = list.find { it.type === BonusElementType.BS_REFER }
            // Move the referral bonus to the end of the list
            if (referralElement != null) {
                // Removing the item shortens the list by one, so inserting at the original
                // lastIndex puts it at the end. Example: [A, R, B, C] has lastIndex 3; removing R
                // leaves [A, B, C], and add(3, R) gives [A, B, C, R].
                list.add(bonusList.lastIndex, list.removeAt(bonusList.indexOf(referralElement)))
            }
            showBonusList(list)
            return
        }
        // showErrorState writes the generic error texts first, and the next two lines overwrite
        // them, so this order is what makes the empty texts stay.
        showErrorState()
        (getCachedView(ResourceIds.errorLabel) as TextView).text = getString(R.string.profile_empty_label)
        (getCachedView(ResourceIds.errorPlaceholder) as SpanTextView).text = getString(R.string.profile_empty_placeholder)
    }

    /**
     * Switches the screen to the authorized layout, rebuilds the authorized header, hands the list
     * to the adapter, and then asks for the current step.
     */
    @SuppressLint("InflateParams")
    private fun showBonusList(list: List<BSElement>) {
        (getCachedView(ResourceIds.errorContainer) as ConstraintLayout).visibility = View.GONE
        (getCachedView(ResourceIds.loginButton) as TextView?)?.visibility = View.GONE
        (getCachedView(ResourceIds.needAuthHint) as TextView?)?.visibility = View.GONE
        (getCachedView(ResourceIds.authorizedTitle) as TextView?)?.visibility = View.VISIBLE
        applyViewState(ViewState.AUTHORIZED)
        // Removes both header variants before inflating the authorized one, so repeated reloads
        // never stack headers.
        if (notAuthHeaderView != null) {
            (getCachedView(ResourceIds.headerActionsContainer) as FrameLayout).removeView(notAuthHeaderView)
        }
        if (authHeaderView != null) {
            (getCachedView(ResourceIds.headerActionsContainer) as FrameLayout?)?.removeView(authHeaderView)
        }
        authHeaderView = LayoutInflater.from(activity).inflate(R.layout.profile_header_actions_authorized, null)
        (getCachedView(ResourceIds.headerActionsContainer) as FrameLayout?)?.addView(authHeaderView)
        // The balance comes from RAMStore.user, and onResume refreshes it again.
        setCoinBalance()
        (authHeaderView?.findViewById<View>(ResourceIds.howToSpendButton) as Button?)?.setOnClickListener { openHowToSpent() }
        (authHeaderView?.findViewById<View>(ResourceIds.authSupportButton) as LinearLayout?)?.setOnClickListener { openFreshChatFromHeader() }
        (authHeaderView?.findViewById<View>(ResourceIds.storeButton) as LinearLayout?)?.setOnClickListener { openStore() }
        // Non-null cast: the adapter set in onViewCreated must be a ProfileBonusAdapter, or this
        // throws.
        val adapter = (getCachedView(ResourceIds.bonusRecyclerView) as RecyclerView?)?.adapter as ProfileBonusAdapter
        adapter.setNewData(list)
        // Steps are loaded only after bonuses are shown, so the step card appears on top of an
        // already filled list.
        loadPassedSteps()
    }

    /**
     * Marks the adapter's portfolio item as done; it does nothing when the list view or its
     * adapter is missing.
     */
    fun fillPortfolioBonus() {
        val adapter = (getCachedView(ResourceIds.bonusRecyclerView) as RecyclerView?)?.adapter as ProfileBonusAdapter?
        adapter?.setBonusDone(adapter.portfolioPosition, BonusElementType.BS_FILL_PORTFOLIO)
    }

    fun openPortfolioForResult() {
        activity.startActivityForResult(PortfolioEditActivity.createIntent(activity, true), 900)
    }

    private fun setCoinBalance() {
        // Shows 0 when no user is loaded.
        val balance = RAMStore.user?.acBalance ?: 0
        (authHeaderView?.findViewById<View>(ResourceIds.coinBalance) as TextView?)?.setText(this.getResources().getString(R.string.profile_coin_balance, Integer.valueOf(balance)))
    }

    /**
     * Runs from a posted callback, so the fragment may have been detached or be on its way out by
     * then; in that case the header is left alone.
     */
    private fun showNotAuthorizedDelayed() {
        if (!isDetached && !isRemoving) {
            showNotAuthorizedState()
        }
    }

    private fun onLoginClick() {
        showLoginPrompt()
    }

    private fun openStore() {
        startActivity(Intent(activity, StoreActivity::class.java))
    }

    private fun openHowToSpent() {
        startActivity(Intent(activity, HowToSpentActivity::class.java))
    }

    private fun openFreshChatFromHeader() {
        openFreshChat(activity)
    }

    private fun openFreshChatFromFooter() {
        openFreshChat(activity)
    }

    private fun retryFromErrorAvatar() {
        showLoginPrompt()
    }

    private fun retryFromAvatar() {
        showLoginPrompt()
    }

    private fun openPortfolioEdit() {
        startActivity(PortfolioEditActivity.createIntent(activity))
    }

    /**
     * Opens settings for a result on the activity, then logs the action to both analytics sinks.
     */
    private fun openSettings() {
        activity.startActivityForResult(Intent(activity, SettingsActivity::class.java), 1001)
        Analytics.onAction(Analytics.TYPE.AndroidOpenMoreSettings)
        Tracking.addAction("os")
    }

    /**
     * Makes the login button visible, hides the authorized title, rebuilds the not-authorized
     * header and then loads steps, so logged-out users can still see step cards.
     */
    @SuppressLint("InflateParams")
    private fun showNotAuthorizedState() {
        (getCachedView(ResourceIds.loginButton) as TextView?)?.visibility = View.VISIBLE
        (getCachedView(ResourceIds.authorizedTitle) as TextView?)?.visibility = View.GONE
        // An earlier not-authorized header is removed before the new one is added.
        applyViewState(ViewState.NOT_AUTHORIZED)
        if (notAuthHeaderView != null) {
            (getCachedView(ResourceIds.headerActionsContainer) as FrameLayout?)?.removeView(notAuthHeaderView)
        }
        // Inflated without a parent and added by hand; the FrameLayout supplies its default layout
        // params.
        notAuthHeaderView = LayoutInflater.from(activity).inflate(R.layout.profile_header_actions_not_authorized, null)
        (getCachedView(ResourceIds.headerActionsContainer) as FrameLayout).addView(notAuthHeaderView)
        (getCachedView(ResourceIds.loginButton) as TextView?)?.setOnClickListener { onLoginClick() }
        (notAuthHeaderView?.findViewById<View>(ResourceIds.notAuthSupportButton) as LinearLayout?)?.setOnClickListener { openFreshChatFromFooter() }
        // The need-auth dialog is shown while the preference allows it. Once it is dismissed, the
        // flag turns off and later visits get the inline hint instead.
        if (Prefs.getProfileCanShowNeedAuthDialog()) {
            showNeedAuthDialog()
        } else {
            (getCachedView(ResourceIds.needAuthHint) as TextView?)?.visibility = View.VISIBLE
        }
        loadPassedSteps()
    }

    /**
     * Confirming opens the login dialog. Dismissing it in any way, the positive button included,
     * calls onNeedAuthDismissed.
     */
    private fun showNeedAuthDialog() {
        MaterialDialog.Builder(activity).content(getString(R.string.profile_need_auth_dialog_text))
            .positiveText(getString(R.string.profile_need_auth_dialog_positive))
            .negativeText(getString(R.string.profile_need_auth_dialog_negative))
            .onPositive { _, _ -> SocialAuthDialog().show(activity.getSupportFragmentManager(), "") }
            .dismissListener { onNeedAuthDismissed() }
            .show()
    }

    /**
     * Stops the need-auth dialog from being shown again.
     */
    private fun onNeedAuthDismissed() {
        Prefs.setProfileCanShowNeedAuthDialog(false)
    }

    /**
     * Only the positive button triggers logout; cancelling just closes the dialog.
     */
    private fun showLogoutDialog() {
        MaterialDialog.Builder(activity).title(R.string.profile_dialog_confirm_logout_title)
            .content(R.string.profile_dialog_confirm_logout_content)
            .positiveText(R.string.yes)
            .negativeText(R.string.cancel)
            .onPositive { _, _ -> this@ProfileFragment.confirmLogout() }
            .show()
    }

    private fun confirmLogout() {
        startLogout()
    }

    /**
     * LogoutUseCase runs with requireActivity(), so the fragment must still be attached when the
     * coroutine starts.
     */
    private fun startLogout(): Job {
        return launch(Dispatchers.Main) {
            LogoutUseCase(requireActivity()).execute()
        }
    }

    /**
     * The position is passed along to the negative path, while the store path reads the
     * bonusPosition field that onItemChildClick set.
     */
    private fun showReviewDialog(bonusPosition: Int) {
        MaterialDialog.Builder(activity).title(getResources().getString(R.string.profile_reward_review_dialog_title))
            .negativeText(getResources().getString(R.string.profile_reward_review_dialog_negative))
            .positiveText(getResources().getString(R.string.profile_reward_review_dialog_positive))
            .onPositive { dialog, _ -> this@ProfileFragment.onReviewPositive(dialog) }
            .onNegative { _, _ -> this@ProfileFragment.onReviewNegative(bonusPosition) }
            .show()
    }

    /**
     * Opens the store page and starts the timer; the reward is settled in onResume when the user
     * comes back.
     */
    private fun onReviewPositive(dialog: MaterialDialog) {
        dialog.dismiss()
        AppUtils.openAppInStore(activity)
        timerJob = startGooglePlayTimer()
    }

    private fun onReviewNegative(bonusPosition: Int) {
        showNegativeReviewForm(bonusPosition)
    }

    /**
     * Builds the feedback form with its send button disabled; NonBlankTextWatcher turns it on only
     * while the text contains something other than whitespace.
     */
    private fun showNegativeReviewForm(bonusPosition: Int) {
        val dialog = MaterialDialog.Builder(activity).title(getString(R.string.we_want_to_be_useful_negative_review_dialog_title)).content(getString(R.string.please_write_whats_wrong_negative_review_dialog_subtitle)).input(null as CharSequence?, null as CharSequence?) { _, input -> this@ProfileFragment.onNegativeReviewSubmit(bonusPosition, input) }.positiveText(getString(R.string.send_negative_review_button)).negativeText(getString(R.string.cancel)).show()
        dialog.getActionButton(DialogAction.POSITIVE).isEnabled = false
        // getInputEditText is non-null here because the builder was configured with input(...).
        dialog.getInputEditText()!!.addTextChangedListener(NonBlankTextWatcher(dialog))
    }

    private fun onNegativeReviewSubmit(bonusPosition: Int, input: CharSequence) {
        // Leading and trailing whitespace is removed before the text is sent.
        val message = input.trim().toString()
        sendNegativeReview(message, bonusPosition)
    }

    /**
     * Runs on the main dispatcher; the sender suspends during the network call and then updates
     * the list or shows a toast.
     */
    private fun sendNegativeReview(message: String, bonusPosition: Int): Job {
        return launch {
            FeedbackRewardNegativeSender(message, this@ProfileFragment, bonusPosition).run()
        }
    }

    /**
     * Only the positive button opens the link from resources in a browser.
     */
    private fun showPostJobDialog() {
        MaterialDialog.Builder(activity).title(getString(R.string.post_job_or_ad_dialog_title))
            .content(getString(R.string.post_job_or_ad_dialog_content))
            .positiveText(getString(R.string.post_job_or_ad_dialog_positive))
            .negativeText(getString(R.string.post_job_or_ad_dialog_negative))
            .onPositive { _, _ -> openPostJobLink() }
            .show()
    }

    private fun openPostJobLink() {
        AppUtils.openInBrowser(activity, getString(R.string.post_job_or_ad_dialog_link))
    }

    private fun showHelpDialog() {
        BeginPartnershipDialog().show(activity.getSupportFragmentManager(), BeginPartnershipDialog::class.java.name)
    }

    /**
     * With no affiliate code on the user, the dialog shows a fallback string instead of a code.
     */
    private fun showReferralCodeDialog() {
        MaterialDialog.Builder(activity).title(getString(R.string.show_referal_code_dialog_title))
            .content(RAMStore.user?.storeAffiliateCode ?: getString(R.string.show_referal_code_dialog_no_referal))
            .positiveText(getString(R.string.show_referal_code_dialog_positive))
            .negativeText(getString(R.string.show_referal_code_dialog_negative))
            .onPositive { _, _ -> this@ProfileFragment.copyReferralCode() }
            .show()
    }

    /**
     * "clipboard" is the system clipboard service name. The same fallback text is copied when
     * there is no code, and a long toast confirms the copy either way.
     */
    private fun copyReferralCode() {
        (activity.getSystemService("clipboard") as ClipboardManager).setPrimaryClip(ClipData.newPlainText("text", RAMStore.user?.storeAffiliateCode ?: getString(R.string.show_referal_code_dialog_no_referal)))
        Toast.makeText(activity, getString(R.string.show_referal_code_dialog_code_copied), Toast.LENGTH_LONG).show()
    }

    /**
     * loadBonusEvents starts its own coroutine and is not joined, so both badges update before the
     * bonus list reloads.
     */
    override fun onClose() {
        launch {
            loadBonusEvents()
            activity.updateBadgeBonus()
            activity.updateBadgeFeed()
        }
    }

    /**
     * Reloads only when the connection returns while the error is still showing. Hiding the
     * container first makes sure a second notification does not reload again.
     */
    override fun onToggled(isConnected: Boolean) {
        if (isConnected) {
            val errorGroup = getCachedView(ResourceIds.errorContainer) as ConstraintLayout?
            if (errorGroup?.visibility == View.VISIBLE) {
                (getCachedView(ResourceIds.errorContainer) as ConstraintLayout?)?.visibility = View.GONE
                loadBonusEvents()
            }
        }
    }

    /**
     * A null result is never cached, so a view that is not found is looked up again on the next
     * call. Once onDestroyView clears the cache, lookups start over against the new hierarchy.
     */
    fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null && getView() != null) {
            view = getView()?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Sets the count on whichever header is currently inflated; a missing header is skipped by the
     * safe calls.
     */
    private fun updateBadges(badgeCount: Int) {
        (notAuthHeaderView?.findViewById<View>(ResourceIds.notAuthChatBadge) as NotificationBadge?)?.setCount(badgeCount)
        (authHeaderView?.findViewById<View>(ResourceIds.authChatBadge) as NotificationBadge?)?.setCount(badgeCount)
    }

    /**
     * The status bar is light gray while this fragment is attached, and onDetach sets it back to
     * the primary colour.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        setStatusBarColor(R.color.backgroundLightGray)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The adapter set in onViewCreated is assumed; its showcase is dismissed so it does not
        // stay misplaced after the layout changes.
        val bonusAdapter = (getCachedView(ResourceIds.bonusRecyclerView) as RecyclerView?)?.adapter as ProfileBonusAdapter
        bonusAdapter.dismissShowcaseOnLayout()
        // Orientation 2 is ORIENTATION_LANDSCAPE; logged-out users get a collapsed app bar in
        // landscape.
        if (!Prefs.isLoggedIn && newConfig.orientation == 2) {
            (getCachedView(ResourceIds.appBarLayout) as AppBarLayout).setExpanded(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cached once here, so later code uses this activity reference instead of calling
        // getActivity again.
        activity = (getActivity() as MainActivity)
        // Passing the fragment as listener routes connectivity changes to onToggled.
        connectivityReceiver = ConnectivityReceiver(this, getActivity() as AppCompatActivity)
        logoutOnClickListener = View.OnClickListener { onLogoutClick() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    /**
     * Releases the connectivity receiver and cancels every coroutine still running, the review
     * timer included.
     */
    override fun onDestroy() {
        unregisterConnectivityReceiver()
        this.coroutineContext.cancel()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy and must not be served to the next
        // one.
        clearViewCache()
    }

    override fun onDetach() {
        super.onDetach()
        setStatusBarColor(R.color.colorPrimary)
    }

    /**
     * Only the bonus button inside an item opens the review dialog, and its position is stored for
     * onResume's award check.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (view?.id == R.id.itemBonusButton) {
            bonusPosition = position
            showReviewDialog(position)
        }
    }

    /**
     * Undoes the registrations made in onResume; wasPaused makes the next resume reload passed
     * steps.
     */
    override fun onPause() {
        wasPaused = true
        LocalBroadcastManager.getInstance(AppHolder.getApp().getAppContext()).unregisterReceiver(unreadCountReceiver)
        RAMStore.unsubscribeFromUserChanges(this)
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    /**
     * Sticky delivery means an event posted while the fragment was paused reaches it as soon as
     * onResume registers with EventBus.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPurchaseSuccessful(event: PurchaseSuccessfulEvent) {
        // Removed before reloading, so the same purchase does not trigger a second reload at the
        // next registration.
        EventBus.getDefault().removeStickyEvent(PurchaseSuccessfulEvent::class.java)
        loadBonusEvents()
        activity.updateBadgeBonus()
    }

    override fun onResult(status: FreshchatCallbackStatus, count: Int) {
        updateBadges(count)
    }

    /**
     * EventBus, the unread-count broadcast, and user changes are subscribed here and released in
     * onPause. An initial unread query fills the badges before any broadcast arrives.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        // Skipped on the first resume, where showBonusList or showNotAuthorizedState already loads
        // steps.
        if (wasPaused) {
            loadPassedSteps()
            wasPaused = false
        }
        val intentFilter = IntentFilter("com.freshchat.consumer.sdk.MessageCountChanged")
        LocalBroadcastManager.getInstance(AppHolder.getApp().getAppContext()).registerReceiver(unreadCountReceiver, intentFilter)
        Freshchat.getInstance(AppHolder.getApp().getAppContext()).getUnreadCountAsync(this)
        setCoinBalance()
        RAMStore.subscribeToUserChanges(this)
        val timer = timerJob
        // Returning from the store always ends the timer, so a later resume cannot award again.
        // Example: a return 5 s after opening the store gives 5000 ms, below the 7000 ms
        // threshold, and nothing is awarded; a return after 9 s gives 9000 ms and the tapped item
        // is marked done.
        if (timer != null && timer.isActive) {
            timer.cancel()
            // Complete the review bonus once at least 7 seconds passed since the store was opened
            if (System.currentTimeMillis() - this.lastBonusRequestTime >= TimeUnit.SECONDS.toMillis(7L) && bonusPosition != -1) {
                val bonusAdapter = (getCachedView(ResourceIds.bonusRecyclerView) as RecyclerView?)?.adapter
                if (bonusAdapter != null) {
                    (bonusAdapter as ProfileBonusAdapter).setBonusDone(bonusPosition, BonusElementType.BS_REWARD_REVIEW)
                }
            }
        }
    }

    /**
     * Wires the list before anything can load: layout manager, header, item-child listener,
     * adapter, footer, and loading views. Then it either posts the logged-out header or starts the
     * bonus request.
     */
    @SuppressLint("InflateParams")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (getCachedView(ResourceIds.bonusRecyclerView) as RecyclerView).setLayoutManager(LinearLayoutManager(activity))
        // This header becomes the adapter's header view; the avatar, name and
        // headerActionsContainer looked up later through getCachedView are found inside it once it
        // is attached.
        val headerView = layoutInflater.inflate(R.layout.profile_header_root_view, null)
        val bonusAdapter = ProfileBonusAdapter(this)
        bonusAdapter.setHeaderView(headerView)
        bonusAdapter.setOnItemChildClickListener(this)
        (getCachedView(ResourceIds.bonusRecyclerView) as RecyclerView).setAdapter(bonusAdapter)
        setupFooter(bonusAdapter)
        bindLoadingViews(getCachedView(ResourceIds.rootView) as CoordinatorLayout)
        (getCachedView(ResourceIds.avatarImage) as CircleImageView?)?.setImageResource(R.drawable.ic_avatar_empty_profile)
        (getCachedView(ResourceIds.errorPlaceholder) as SpanTextView).setOnSpanClickListener({ position -> this@ProfileFragment.onSpanClick(position) })
        if (!Prefs.isLoggedIn) {
            // Posted so that the header has been attached and laid out before the not-authorized
            // views are looked up in it.
            headerView.post { this@ProfileFragment.showNotAuthorizedDelayed() }
        } else {
            loadBonusEvents()
        }
    }

    /**
     * Records its start time for onResume, then suspends in one-second steps until cancelled;
     * withContext in startGooglePlayTimer keeps it off the main thread.
     */
    private class GooglePlayTimerLoop(
        private val fragment: ProfileFragment
    ) {
        suspend fun run() {
            fragment.lastBonusRequestTime = System.currentTimeMillis()
            var elapsedTime = 0L
            // Runs until the surrounding coroutine is cancelled
            while (true) {
                delay(1000)
                elapsedTime += 1000
            }
        }
    }

    /**
     * Passed to the register dialog, so the register step is reported only when the dialog's
     * button is pressed.
     */
    private class RegisterDialogHandler(
        private val fragment: ProfileFragment
    ) : Stepper.NeedRegisterActionsHandler {

        override fun onDialogButtonClicked() {
            fragment.markStepPassed(Step.registerOnSite)
        }
    }

    /**
     * Keeps the dialog's positive button enabled only while the input holds non-whitespace text;
     * an empty or all-space input disables it again.
     */
    private class NonBlankTextWatcher(private val dialog: MaterialDialog?) : TextWatcher {

        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            // The editor always passes its current text, so the !! does not trip in this use.
            val text = sequence!!.trim().toString()
            dialog?.getActionButton(DialogAction.POSITIVE)?.isEnabled = !text.isBlank()
        }

        override fun afterTextChanged(editable: Editable?) {
        }

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Loads billing prices for the single product in the response; the caller waits for it before
     * opening the paywall.
     */
    private class TrialPaywallPriceLoader(private val response: GetStoreTrialAfterFeedbackProductResponse) {
        suspend fun run() {
            BillingProductsHandler.loadPrices(listOf(response.item))
        }
    }

    private class StepPassedSender(
        private val step: Step,
        private val firstOfferToTakeAProject: Boolean,
        private val fragment: ProfileFragment
    ) {
        /**
         * The skipped flag arrives as firstOfferToTakeAProject and goes into StepPassedRequest
         * unchanged.
         */
        suspend fun run() {
            // The register step is sent to the server only while the preference says it is still
            // pending; once it has been acknowledged, later reports of this step are dropped
            // without a request.
            if (step == Step.registerOnSite && !Prefs.getNeedSendStepRegisterPassed())
                return
            val response = AsyncClient.get(
                StepPassedRequest(step, firstOfferToTakeAProject),
                StepPassedResponse::class.java
            )
            if (response?.responseCode == ResponseCode.OK) {
                if (step == Step.registerOnSite && Prefs.getNeedSendStepRegisterPassed()) {
                    Prefs.setNeedSendStepRegisterPassed(false)
                }
                // Clearing the saved step makes the next loadPassedSteps compute a new one from
                // the server list. Failed requests leave the saved step unchanged.
                Prefs.currentStep = null
                // offerToTakeAProject and addToFavorite do not trigger a reload; skipping
                // offerToTakeAProject reports both, and neither of them reloads.
                if (step != Step.offerToTakeAProject && step != Step.addToFavorite) {
                    fragment.loadPassedSteps()
                }
            }
        }
    }

    private class FeedbackRewardNegativeSender(
        private val feedback: String,
        private val fragment: ProfileFragment,
        private val position: Int
    ) {
        /**
         * Sends the text with a null second field. On OK it marks the review bonus done and then
         * offers the trial paywall; on any other result it shows an error toast.
         */
        suspend fun run() {
            val response = AsyncClient.get(SendFeedbackRequest(feedback, null), SendFeedbackResponse::class.java)
            if (response?.responseCode == ResponseCode.OK) {
                // The fragment's view may be gone after the request; the sender then stops without
                // touching the list or opening the paywall.
                val recycler = (fragment.getCachedView(R.id.bonusRecyclerView) as RecyclerView?) ?: return
                val adapter = recycler.adapter ?: return
                (adapter as ProfileBonusAdapter).setBonusDone(position, BonusElementType.BS_REWARD_REVIEW)
                fragment.loadFeedbackTrialPaywall()
            }
            else {
                fragment.showFragmentToast(fragment.getString(R.string.error_while_sending_data))
            }
        }
    }
}
