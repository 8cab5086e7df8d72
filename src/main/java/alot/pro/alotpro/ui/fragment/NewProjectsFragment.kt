/*
 * Runs the swipeable card stack of new projects on the main screen. It loads projects from the
 * server, falls back to cached ones, orders them and mixes in ad cards, then turns each swipe into
 * local and server visibility changes. Lifecycle callbacks pair the EventBus registration, the
 * seen-seconds timer and reload retries, and coroutines on the main dispatcher check isResumed
 * after each network call before touching views. Around the stack it manages an onboarding stepper
 * shown in place of the toolbar, an FAQ header, footer banners with countdowns, a filters popup,
 * an undo button and native ads. Session data from checkSession feeds the paywall and winback flow
 * through cancelOfferCount and RAMStore flags.
 */
package alot.pro.alotpro.ui.fragment

import app.App
import app.AppUtils
import alot.pro.alotpro.R
import alot.pro.alotpro.ViewIds
import alot.pro.alotpro.advertisement.data.AdsProject
import alot.pro.alotpro.advertisement.data.components.AdsButton
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.ReportSent
import alot.pro.alotpro.apiV2.events.StorePurchaseFinishedEvent
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.CheckSessionRequest
import alot.pro.alotpro.asyncapiv2.request.GetFaqsRequest
import alot.pro.alotpro.asyncapiv2.request.GetNewRequest
import alot.pro.alotpro.asyncapiv2.request.GetPassedStepsRequest
import alot.pro.alotpro.asyncapiv2.request.GetStoreProductsRequest
import alot.pro.alotpro.asyncapiv2.request.StoreCheckPeriodPurchasedRequest
import alot.pro.alotpro.asyncapiv2.request.WebClickRequest
import alot.pro.alotpro.asyncapiv2.response.CheckSessionResponse
import alot.pro.alotpro.asyncapiv2.response.GetFaqsResponse
import alot.pro.alotpro.asyncapiv2.response.GetNewResponse
import alot.pro.alotpro.asyncapiv2.response.GetPassedStepsResponse
import alot.pro.alotpro.asyncapiv2.response.GetStoreProductsResponse
import alot.pro.alotpro.asyncapiv2.response.StoreCheckPeriodPurchasedResponse
import alot.pro.alotpro.asyncapiv2.response.WebClickResponse
import app.social.auth.KeywordsChangedListener
import app.social.auth.ToggleListener
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.BillingProductsHandler
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.data.Rates
import alot.pro.alotpro.data.Stepper
import alot.pro.alotpro.data.db.Note
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.data.tracking.Tracking
import alot.pro.alotpro.enums.ABIntroGroup
import alot.pro.alotpro.enums.ALOTSUBCATEGORY
import alot.pro.alotpro.enums.FavoriteStatus
import alot.pro.alotpro.enums.FeatureGroup
import alot.pro.alotpro.enums.FeatureType
import alot.pro.alotpro.enums.GracePeriodStage
import alot.pro.alotpro.enums.ProjectSource
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.Site
import alot.pro.alotpro.enums.Step
import alot.pro.alotpro.enums.StoreProductType
import alot.pro.alotpro.enums.UserInAppActivityPointType
import alot.pro.alotpro.site.SiteInfo2 as PurchaseSuccessfulEvent
import alot.pro.alotpro.model.FaqElement
import alot.pro.alotpro.model.Feature
import alot.pro.alotpro.model.Filter
import alot.pro.alotpro.model.Product
import app.notification.RateAppScheduler
import app.notification.motivation.MotivationPushScheduler
import alot.pro.alotpro.receiver.ConnectivityReceiver
import alot.pro.alotpro.ui.activity.CovidOfferOnCancelActivity
import alot.pro.alotpro.ui.activity.DeletedProjectsActivity
import alot.pro.alotpro.ui.activity.FaqActivity
import alot.pro.alotpro.ui.activity.FilterSettingsActivity
import alot.pro.alotpro.ui.activity.IntroActivity
import alot.pro.alotpro.ui.activity.MainActivity
import alot.pro.alotpro.ui.activity.NotificationSettingsActivity
import alot.pro.alotpro.ui.activity.PortfolioEditActivity
import alot.pro.alotpro.ui.activity.SuperFilterActivity
import app.feed.FeedFragment
import app.feed.LoadingFragment
import app.feed.loadWinbackPrices
import app.feed.saveNewProjects
import app.store.TabPagerAdapter
import alot.pro.alotpro.ui.adapter.NewProjectsAdapter
import dialogs.GracePeriodDialogs
import dialogs.SocialAuthDialog
import dialogs.WinbackDialog
import dialogs.WinbackDialog2
import alot.pro.alotpro.ui.view.MopubNativeAdView
import alot.pro.alotpro.ui.view.SpanTextView
import app.text.ViewUtils
import app.text.rewind
import app.text.swipe
import app.ui.openPaywall
import app.ui.openPaywallV1
import app.ui.openSmartBrowser
import app.ui.showFragmentToast

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.mopub.nativeads.AdapterHelper
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.MoPubStaticNativeAdRenderer
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.ViewBinder
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.CardStackView
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.StackFrom

import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.toptas.fancyshowcase.FancyShowCaseView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.SocialConfig

import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Acts as the card stack's listener, the adapter's child-click listener and a ToggleListener that
 * learns when its tab becomes visible; most views are looked up through view?.findViewById on each
 * use.
 */
class NewProjectsFragment : LoadingFragment(), ToggleListener,
    CardStackListener,
    BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Set in onCreate by casting the host, so the fragment only works inside a MainActivity; the
     * companion's mainActivityOf checks isInitialized before reading it.
     */
    private lateinit var activity: MainActivity
    private lateinit var cardLayoutManager: CardStackLayoutManager
    /**
     * The first non-ad card at or after the top when the offer step is accepted; onPause favorites
     * it if the user leaves during the addToFavorite step, and a real right swipe clears it.
     */
    private var pendingFavoriteProject: Project? = null
    /**
     * While true, swipes are limited to the right and the next right swipe completes the
     * addToFavorite step.
     */
    private var favoriteSwipeActive = false
    private lateinit var connectivityReceiver: BroadcastReceiver
    private var connectivityRegistered = false

    private var filtersPopup: PopupWindow? = null
    private var stepperView: View? = null

    /**
     * Counted up once a second by the Timer thread and read and reset to 0 on the main thread
     * after each left or right swipe, so it holds the seconds spent on the current card.
     */
    private var secondsSeen: Int = 0

    /**
     * Filled from the session's linkAccessDailyRemaining and overwritten by each web-click
     * response count; tryOpenProjectInSmartBrowser opens the browser only while it is above 0.
     */
    private var cancelOfferCount: Int = 0

    /**
     * reportSent acts only on events whose requestCode equals this value and then resets it to 0.
     */
    private var reportRequestCode: Int = 0

    /**
     * Set when a load finishes while the fragment is not resumed, so onResume starts the load
     * again instead of dropping the result.
     */
    private var reloadPending: Boolean = false

    /**
     * Set in onPause and cleared in onResume, letting onResume tell a return to the screen from
     * the first start.
     */
    private var paused: Boolean = false
    /**
     * Set after the first native ad request in onCardSwiped so that request is made once per
     * fragment instance.
     */
    private var adRequested: Boolean = false
    private var filtersPopupShown: Boolean = false
    private var newProjectsLoading: Boolean = false
    var nativeAdLoaded: Boolean = false
    /**
     * Set when the second offer step is shown; the next non-ad swipe shows the offer step again
     * while the current step is still offerToTakeAProject.
     */
    private var offerPending: Boolean = false
    private lateinit var moPubNative: MoPubNative
    var nativeAd: NativeAd? = null
    lateinit var viewBinder: ViewBinder
    private var faqHeaderView: View? = null
    lateinit var mopubAdapterHelper: AdapterHelper
    private lateinit var faqs: List<FaqElement>

    private val cardStackAdapter = NewProjectsAdapter(this)
    private lateinit var lastSwipeDirection: Direction
    /**
     * Index into faqs of the title shown in the FAQ header; advanceFaq keeps it within the list by
     * wrapping to 0.
     */
    private var faqIndex: Int = 0
    /**
     * How far left the undo button moves to hide; computed in initUndoButton from its measured
     * width plus 8 dp.
     */
    private var translationOffset: Float = 0.toFloat()
    /**
     * Replaced on each startCountdownTimer call because a cancelled java.util.Timer cannot be
     * scheduled again.
     */
    private var timer = Timer()
    /**
     * The grace-period purchase poll; onGracePeriodClicked starts it only while this is null, and
     * the poll clears it when the grace-period feature disappears.
     */
    private var purchaseCheckJob: Job? = null
    /**
     * The live footer countdown; showFeatureBanner cancels it before building a new footer so two
     * countdowns never write at once.
     */
    private var featureJob: Job? = null
    private var touchHelper: GestureDetectorCompat? = null

    /**
     * Called by the adapter when keywords change: switches to tab 1 and refreshes the favorites
     * badge.
     */
    private val keywordsChangedListener = KeywordsChangedListener {
        activity.navigation.selectTab(1)
        GlobalScope.launch(Dispatchers.Main) {
            activity.navigation.updateFavoriteProjectsBadge()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Counts each view creation as an opening of the swiper.
        Analytics.onAction(Analytics.TYPE.AndroidOpenSwiper)
        return inflater.inflate(R.layout.fragment_new_projects, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the host is not a MainActivity; onCreate runs before onViewCreated,
        // so every later use sees it set.
        activity = requireActivity() as MainActivity
        connectivityReceiver = ConnectivityReceiver(this, activity)
        touchHelper = GestureDetectorCompat(activity, object : GestureDetector.SimpleOnGestureListener() {})
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindLoadingViews(view.findViewById(ViewIds.rootViewNewProject))
        activity.setSupportActionBar(view.findViewById(ViewIds.toolbar))
        activity.supportActionBar?.setDisplayShowTitleEnabled(false)
        view.findViewById<Toolbar>(ViewIds.toolbar)?.let { ViewCompat.setElevation(it, 10f) }
        view.findViewById<SpanTextView>(ViewIds.errorSubtitle).setOnSpanClickListener { onErrorSpanClick(it) }
        cardStackAdapter.setKeywordsChangedListener(keywordsChangedListener)
        cardStackAdapter.onItemChildClickListener = this

        // Returns without wiring the stack when the fragment has no context; the rest of setup
        // depends on the manager.
        cardLayoutManager = CardStackLayoutManager(context ?: return, this)
        with(cardLayoutManager) {
            // Three cards stay visible, each one lower and 95% the size of the card above, and the
            // top card can be dragged in any direction.
            setVisibleCount(3)
            setTranslationInterval(4.0f)
            setScaleInterval(0.95f)
            setDirections(Direction.FREEDOM)
            setStackFrom(StackFrom.Bottom)
        }
        val cardStack = view.findViewById<CardStackView>(ViewIds.cardStackView)
        cardStack.adapter = cardStackAdapter
        cardStack.setHasFixedSize(true)
        cardStack.isNestedScrollingEnabled = false
        cardStack.layoutManager = cardLayoutManager

        view.findViewById<LinearLayout>(ViewIds.deletedProjectsButton).setOnClickListener { onDeletedProjectsClicked(it) }
        view.findViewById<LinearLayout>(ViewIds.notificationSettingsButton).setOnClickListener { onSettingsClicked(it) }
        val btnUndo = view.findViewById<AppCompatButton>(ViewIds.undoButton)
        btnUndo.setOnClickListener { onUndoClicked(it) }
        // Hidden by alpha until initUndoButton, posted here, runs after layout when the width is
        // known and moves the button off screen.
        btnUndo.alpha = 0f
        btnUndo.post { initUndoButton() }
        view.findViewById<LinearLayout>(ViewIds.filtersPopupPanel).setOnClickListener { onToolbarClicked(it) }

        // Start-up order: empty-state text first, then session and features, the ad loader, one
        // pending site notice, and the project load.
        updateEmptyState()
        checkSession()
        createBinderAndAds()
        showNotifyDialogs()
        loadNewProjects()
        runBackgroundSync()
    }

    override fun onResume() {
        super.onResume()
        if (paused) {
            // On a return from another screen the passed steps are reloaded, except during the
            // offer step, whose stepper is already driven by swipes.
            if (Prefs.currentStep != Step.offerToTakeAProject.name) {
                loadPassedSteps()
            }
            paused = false
        }
        // Registered each resume and unregistered in onPause; the sticky purchase events are
        // delivered on registration and then removed by their handlers.
        EventBus.getDefault().register(this)
        // The seen-seconds timer only runs while there are cards to look at.
        if (cardStackAdapter.itemCount > 0) {
            startCountdownTimer()
        }

        if (reloadPending) {
            loadNewProjects()
        }

        // A one-shot flag in RAMStore: the offer screen opens once and the flag is cleared.
        if (RAMStore.needShowCovidOfferOnCancelDialog) {
            openCovidOffer()
            RAMStore.needShowCovidOfferOnCancelDialog = false
        }
    }

    override fun onPause() {
        // Unregisters before super.onPause, matching the registration in onResume so no event
        // reaches a paused fragment.
        EventBus.getDefault().unregister(this)
        super.onPause()
        paused = true
        stopTimer()

        // Leaving the screen during the addToFavorite step completes it: the pending project is
        // favorited as if swiped right, its id is stored in Prefs, and the step is marked passed.
        if (Prefs.currentStep == Step.addToFavorite.name) {
            pendingFavoriteProject?.let {
                onCardSwipedRight(it)
                Prefs.projectIdAddedInFavsByStepper = pendingFavoriteProject?.internalId ?: 0L
                pendingFavoriteProject = null
                markStepPassed(Step.addToFavorite)
            }
        }
    }

    /**
     * Registration requires the error layout to be visible, so the receiver is registered only
     * while the network error shows. Unregistration happens whenever it is registered.
     */
    private fun registerConnectivity() {
        val isNetworkErrorVisible = view?.findViewById<LinearLayout>(ViewIds.errorLayout)?.visibility
        if (isNetworkErrorVisible == View.VISIBLE) {
            activity.registerReceiver(connectivityReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
            connectivityRegistered = true
        }
    }

    /**
     * Guarded by the flag because Android throws IllegalArgumentException when unregistering a
     * receiver that was never registered.
     */
    private fun unregisterConnectivity() {
        val isNetworkErrorVisible = view?.findViewById<LinearLayout>(ViewIds.errorLayout)?.visibility
        if (connectivityRegistered) {
            activity.unregisterReceiver(connectivityReceiver)
            connectivityRegistered = false
        }
    }

    /**
     * Unregistering here as well as on reconnect keeps the receiver from outliving the fragment;
     * both background jobs are cancelled so they stop touching the views.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterConnectivity()
        Analytics.timeSeen(Analytics.TYPE.AndroidLeftSwiper)
        featureJob?.cancel()
        purchaseCheckJob?.cancel()
    }

    /**
     * When the tab becomes visible while the network error shows and the fragment is not paused,
     * it shows the loader and retries the load after 4000 ms.
     */
    override fun onToggled(isVisibleForUser: Boolean) {
        if (isVisibleForUser) {
            val isNetErrorVisible = view?.findViewById<LinearLayout>(ViewIds.errorLayout)?.visibility
            if (isNetErrorVisible == View.VISIBLE && !paused) {
                showLoading()
                Handler(Looper.getMainLooper()).postDelayed({
                    loadNewProjects()
                }, 4000)
            }
        }
    }

    override fun onCardDragging(direction: Direction?, ratio: Float) {
    }

    override fun onCardRewound() {
    }

    override fun onCardCanceled() {
    }

    /**
     * A card reaching the top means there is content, so the empty layout is hidden and the card's
     * campaign view is tracked.
     */
    override fun onCardAppeared(cardView: View?, position: Int) {
        view?.findViewById<LinearLayout>(ViewIds.emptyLayout)?.visibility = View.GONE
        cardStackAdapter.getItem(position)?.let { cardStackAdapter.trackCampaignView(it) }
    }

    override fun onCardDisappeared(cardView: View?, position: Int) {
        // The last card leaving the top means the stack is used up, so the empty state replaces
        // it.
        if (position == cardStackAdapter.data.lastIndex) {
            showEmptyProjects()
        }
    }

    override fun onCardSwiped(direction: Direction) {
        // The layout manager has already moved past the swiped card when this runs, so the card is
        // one below topPosition; with 5 cards and topPosition 3 the swiped card is index 2.
        val position = cardLayoutManager.topPosition - 1
        val project = cardStackAdapter.getItem(position)!!
        // An ad card takes the left-swipe path whatever the direction, so it is never saved or
        // sent to the server, and a failed ad may be requested again.
        if (project is AdsProject) {
            onCardSwipedLeft(project)
            requestAdsIfNeeded(project)
            return
        }
        when (direction) {
            Direction.Left -> onCardSwipedLeft(project)
            Direction.Right -> {
                onCardSwipedRight(project)
                // During the addToFavorite step the first right swipe ends the step: free
                // directions come back, the stepper goes, and the step is stored as passed.
                if (favoriteSwipeActive) {
                    setFavoriteSwipeActive(false)
                    restoreMainLayout()
                    markStepPassed(Step.addToFavorite)
                    pendingFavoriteProject = null
                }
            }
            // Top and bottom swipes send the card to the end of the stack instead of hiding it.
            Direction.Top, Direction.Bottom -> onCardSwipedBottom(
                position,
                project
            )
        }
        // The first ordinary swipe requests one native ad, if the stack is long enough to hold an
        // ad card.
        if (!adRequested) {
            requestNewProjectsAd()
        }
        if (offerPending) {
            val currentStep = Prefs.currentStep
            if (currentStep == Step.offerToTakeAProject.name) {
                showStep(Step.offerToTakeAProject)
                offerPending = false
            }
        }
    }

    /**
     * Left swipe hides a project: the badge shows the cards left, the FAQ header moves to its next
     * title, and the project is marked gone locally and removed on the server with its seconds
     * seen.
     */
    private fun onCardSwipedLeft(project: Project) {
        activity.navigation.updateBadge(
            1,
            cardStackAdapter.itemCount - cardLayoutManager.topPosition
        )
        updateFaqText()
        if (project is AdsProject) {
            setUndoVisibility(false)
            // Ad cards only hide the undo button and reset the ad card; no direction is
            // remembered, so undo cannot bring an ad back.
            cardStackAdapter.resetProject(project)
            return
        }
        lastSwipeDirection = Direction.Left
        resetUndoButton()
        // Stored as gone so later loads do not show it again; undo sets it back to visible.
        Project.setProjectVisibility(project, Project.Visibility.gone, ProjectSource.NEW)
        with(ApiV2Client.getInstance()) {
            setRemoved(project.internalId, ProjectSource.NEW)
            projectSeenTime(project.internalId, secondsSeen, ProjectSource.NEW)
        }
        Analytics.timeSeen(Analytics.TYPE.AndroidSwiperCancelJob)
        Tracking.addAction("sl")
        Tracking.addAction("sd")
        secondsSeen = 0
    }

    /**
     * Right swipe favorites a project: motivation pushes are scheduled on the first run, the
     * project is stored as favorite with a status note, and its seconds seen go to the server.
     */
    private fun onCardSwipedRight(project: Project) {
        val needShowMotivationPush = Prefs.runCount == 1
        if (needShowMotivationPush) {
            MotivationPushScheduler.scheduleMotivationPushFive(requireActivity(), false)
            MotivationPushScheduler.scheduleMotivationPushOne(
                requireActivity(),
                true,
                "OPEN_WIKI"
            )
        }
        // A one-shot flag: the fourth motivation push is scheduled once and the flag is cleared.
        if (Prefs.needCancelMotivationFour) {
            MotivationPushScheduler.scheduleMotivationPushFour(requireActivity(), false)
            Prefs.needCancelMotivationFour = false
        }
        updateFaqText()
        lastSwipeDirection = Direction.Right
        resetUndoButton()
        // The badge is updated only while the card stack view exists, since onPause can call this
        // path too.
        if (view?.findViewById<CardStackView>(ViewIds.cardStackView) != null) {
            activity.navigation.updateBadge(
                1,
                cardStackAdapter.itemCount - cardLayoutManager.topPosition
            )
        }
        Project.setProjectVisibility(project, Project.Visibility.favorite, ProjectSource.NEW)
        Note.addStatusChangedNote(project.internalId, FavoriteStatus.none)
        // The favorites badge is refreshed after a 100 ms delay, giving the local visibility write
        // time to land before the count is read.
        GlobalScope.launch(Dispatchers.Main) {
            delay(100)
            activity.navigation.updateFavoriteProjectsBadge()
        }
        ApiV2Client.getInstance().projectSeenTime(
            project.internalId,
            secondsSeen,
            ProjectSource.NEW
        )
        Analytics.timeSeen(Analytics.TYPE.AndroidSwiperFavoriteJob)
        Tracking.addAction("sr")
        secondsSeen = 0
    }

    /**
     * Moves the swiped card from its index to the end of the data, so it comes back after the
     * other cards; undo is hidden because this swipe cannot be rewound.
     */
    private fun onCardSwipedBottom(position: Int, project: Project) {
        setUndoVisibility(false)
        cardStackAdapter.resetProject(project)
        lastSwipeDirection = Direction.Bottom
        cardStackAdapter.data.removeAt(position)
        cardStackAdapter.notifyItemRemoved(position)
        cardStackAdapter.addData(project)
    }

    /**
     * Shows the subscription-end winback dialog, whose end time comes from the subscription-end
     * preference.
     */
    private fun showWinbackSubscribeDialog(
        userCancelCount: Int,
        oldPrice: Float,
        newPrice: Float,
        currencySign: String?,
        linkCount: Int,
    ) {
        val winbackDialog = WinbackDialog2.newInstance(
            userCancelCount, oldPrice, newPrice, currencySign, linkCount,
            Prefs.winbackOnSubscribeEndEndTime
        )
        winbackDialog.show(activity.supportFragmentManager, null)
    }

    /**
     * Shows the cancel winback dialog, whose end time comes from the on-cancel preference.
     */
    private fun showWinbackCancelDialog(
        userCancelCount: Int,
        oldPrice: Float,
        newPrice: Float,
        currencySign: String?,
        linkCount: Int,
    ) {
        val winbackDialog = WinbackDialog.newInstance(
            userCancelCount, oldPrice, newPrice, currencySign, linkCount,
            Prefs.winbackOnCancelEndTime
        )
        winbackDialog.show(activity.supportFragmentManager, null)
    }

    /**
     * Handles buttons inside a card; position indexes the adapter data, which can include ad
     * cards.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, v: View, position: Int) {
        val project = cardStackAdapter.data[position]
        when (v.id) {
            R.id.adsButton -> {
                // The cast and campaign!! assume the ads button only exists on ad cards with a
                // campaign; the button's tag carries the target URL.
                val ads = project as AdsProject
                ApiV2Client.getInstance().adsCampaignClicked(ads.campaign!!.id)
                val adsButton = v.tag as AdsButton
                openUrl(adsButton.url)
            }

            // Toggles between the original price text and a converted one: internalPrice divided
            // by the rate, with two decimals in US format plus the currency name; an internalPrice
            // of 1500 and a rate of 75 gives "20.00" and the name.
            R.id.convertPriceBtn -> {
                project.isConverted = !project.isConverted
                val rate = Rates.getRateForCurrency(Prefs.currencyName)
                val convertedPrice =
                    project.internalPrice.div(rate)
                val priceString = "${
                    String.format(
                        Locale.US,
                        "%.2f",
                        convertedPrice
                    )
                } ${Prefs.currencyName}"
                // Writes into the top card's view, so the button is expected to be on the top
                // card.
                cardLayoutManager.topView
                    .findViewById<TextView>(ViewIds.priceTextView).text =
                    if (project.isConverted) priceString else project.price
                cardLayoutManager.topView
                    .findViewById<ImageView>(ViewIds.convertPriceImage)
                    .setImageResource(
                        if (project.isConverted) R.drawable.convert_price_disabled
                        else R.drawable.convert_price_enabled
                    )
            }

            // Dismisses the card with a left swipe before leaving for the wiki page.
            R.id.goToWikiButton -> {
                view?.findViewById<CardStackView>(ViewIds.cardStackView)!!.swipe(Direction.Left)
                openWiki()
            }

            R.id.readMoreBtn -> showProjectDescription(project)

            R.id.readMoreBtnGradient -> showProjectDescription(project)

            R.id.rejectButton -> view?.findViewById<CardStackView>(ViewIds.cardStackView)!!.swipe(Direction.Left)

            R.id.toFavButton -> view?.findViewById<CardStackView>(ViewIds.cardStackView)!!.swipe(Direction.Right)

            R.id.toSiteButton -> tryOpenProjectInSmartBrowser(project)

            R.id.toSiteNoLinkAccess -> tryOpenProjectInSmartBrowser(project)
        }
    }

    /**
     * The toolbar's settings button opens notification settings.
     */
    private fun onSettingsClicked(v: View) {
        openNotificationSettings()
    }

    private fun onToolbarClicked(v: View) {
        toggleFiltersPopup(view?.findViewById<View>(ViewIds.toolbar)!!)
    }

    private fun onDeletedProjectsClicked(v: View) {
        openDeletedProjects()
    }

    private fun onUndoClicked(v: View) {
        undo()
    }

    /**
     * Only the first span of the network error subtitle acts, by retrying the load.
     */
    private fun onErrorSpanClick(position: Int) {
        if (position == 0) {
            loadNewProjects()
        }
    }

    /**
     * Rewinds the last swipe; after rewinding, the returned card sits at topPosition, and only
     * left and right swipes change local state that has to be reverted.
     */
    private fun undo() {
        setUndoVisibility(false)
        val cardStack = view?.findViewById<CardStackView>(ViewIds.cardStackView)!!
        cardStack.rewind(lastSwipeDirection)
        if (lastSwipeDirection != Direction.Left && lastSwipeDirection != Direction.Right) {
            return
        }
        view?.findViewById<LinearLayout>(ViewIds.emptyLayout)?.visibility = View.GONE
        val project = cardStackAdapter.data[cardLayoutManager.topPosition]
        if (project is AdsProject) {
            return
        }
        // Read before the visibility is reset, so only undoing a favorite refreshes the favorites
        // badge.
        val wasFavorite = project.visibility == Project.Visibility.favorite
        project.delete()
        Project.setProjectVisibility(project, Project.Visibility.visible, ProjectSource.NEW)
        // Counted after the rewind, so it includes the returned card: 10 items with topPosition 3
        // gives 7.
        val count = cardStackAdapter.itemCount - cardLayoutManager.topPosition
        if (wasFavorite) {
            GlobalScope.launch(Dispatchers.Main) {
                delay(100)
                activity.navigation.updateFavoriteProjectsBadge()
            }
        }
        activity.navigation.updateBadge(1, count)
    }

    /**
     * Step buttons share a pattern: restore the layout, act, then store the step as passed in the
     * background.
     */
    private fun onNotificationStepClicked(step: Step, v: View) {
        restoreMainLayout()
        openNotificationSettings()
        markStepPassed(step)
    }

    private fun onOnboardingClicked(step: Step, v: View) {
        restoreMainLayout()
        openIntro()
        markStepPassed(step)
    }

    private fun onPortfolioStepClicked(step: Step, v: View) {
        restoreMainLayout()
        activity.startActivity(PortfolioEditActivity.createIntent(activity))
        markStepPassed(step)
    }

    /**
     * Opens the feed fragment on its FAQ tab under tab 0.
     */
    private fun onWikiStepClicked(step: Step, v: View) {
        activity.navigation.selectTab(0, false)
        activity.navigation.showFragment(
            FeedFragment.createInstance(TabPagerAdapter.Companion.Tab.FAQ.ordinal)
        )
        restoreMainLayout()
        markStepPassed(step)
    }

    private fun onReadQaClicked(step: Step, view: View) {
        activity.navigation.selectTab(4)
        restoreMainLayout()
        markStepPassed(step)
    }

    /**
     * Shows the social login dialog and counts the step as passed without waiting for the result.
     */
    private fun onSocialLoginClicked(step: Step, v: View) {
        SocialAuthDialog().show(activity.supportFragmentManager, "")
        restoreMainLayout()
        markStepPassed(step)
    }

    /**
     * Opening a project's site costs a link: a grace-period block shows its dialog instead;
     * otherwise the server web-click returns the remaining count, which chooses between the
     * browser and a paywall.
     */
    private fun tryOpenProjectInSmartBrowser(project: Project): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            if (RAMStore.gracePeriodBlockEnabled) {
                GracePeriodDialogs().buildGracePeriodDialog(
                    activity, RAMStore.googleSubscriptionIdGracePeriod
                ).show()
                return@launch
            }
            showLoading()
            val response = AsyncClient.get(
                WebClickRequest(
                    project.internalId,
                    ProjectSource.NEW
                ), WebClickResponse::class.java
            )
            // The user may have left during the request; in that case nothing is shown and the
            // loader is left as it is.
            if (!isResumed) return@launch
            if (response != null && response.responseCode == ResponseCode.OK) {
                cancelOfferCount = response.count
                // With links left, the site is remembered for the register-on-site step and opened
                // in the in-app browser.
                if (cancelOfferCount > 0) {
                    Stepper.lastOpenedSite = project.site
                    openSmartBrowser(project.internalId, project.site.name)
                } else if (Prefs.offerOnCancelGroup != FeatureGroup.TG1.name &&
                    Prefs.offerOnCancelGroup != FeatureGroup.TG2.name ||
                    Prefs.offerOnCancelSelectedBonus != null
                ) {
                    openPaywall(cancelOfferCount, project.internalId, project.site)
                } else {
                    openPaywallV1(cancelOfferCount, project.internalId, project.site, true)
                }

                hideLoading()
                // Runs on every OK response, after the count has been replaced by the server
                // value, and stops at 0.
                decrementWinbackCount()
                Analytics.timeSeen(Analytics.TYPE.AndroidSwiperBrowserJob)
                Tracking.addAction("sb")
                Prefs.addUserActivityPoints(UserInAppActivityPointType.USER_GO_TO_SITE)
            } else {
                hideLoading()
                showFragmentToast(getString(R.string.error_happened_check_internet_connection))
            }
        }
    }

    /**
     * The winback footer button opens the paywall with the current link count.
     */
    private fun onFooterClicked(v: View) {
        openPaywall(cancelOfferCount)
    }

    /**
     * Accepting the offer starts the addToFavorite step: its stepper and showcase appear, swipes
     * are limited to the right, and a project is chosen to favorite if the user leaves.
     */
    private fun onOfferAccepted(v: View) {
        showStep(Step.addToFavorite)
        markStepPassed(Step.offerToTakeAProject)
        showSwipeRightShowcase()
        setFavoriteSwipeActive(true)
        if (!cardStackAdapter.data.isEmpty()) {
            // The pending project is the first project card at or after the current top card.
            pendingFavoriteProject = cardStackAdapter.data.drop(cardLayoutManager.topPosition)
                .firstOrNull { it !is AdsProject }
        }
    }

    /**
     * Declining shows the offer step again in its first form, which has no action buttons.
     */
    private fun onOfferDeclined(v: View) {
        showStep(Step.offerToTakeAProject)
    }

    /**
     * Switches the stack between right-only swiping for the favorite step and free swiping.
     */
    private fun setFavoriteSwipeActive(isActive: Boolean) {
        if (isActive) {
            favoriteSwipeActive = true
            val manager = view?.findViewById<CardStackView>(ViewIds.cardStackView)!!.layoutManager as CardStackLayoutManager?
            manager?.setDirections(listOf(Direction.Right))
        } else {
            favoriteSwipeActive = false
            val manager = view?.findViewById<CardStackView>(ViewIds.cardStackView)!!.layoutManager as CardStackLayoutManager?
            manager?.setDirections(Direction.FREEDOM)
        }
    }

    /**
     * Shows a full-screen hint with a highlighted text and a tilted swipe image; it does not close
     * on touch, only through its confirm button.
     */
    private fun showSwipeRightShowcase() {
        FancyShowCaseView.Builder(activity)
            .customView(R.layout.show_case_card_swipe_right) { showcaseView ->
                ViewUtils.setHighlightedText(
                    showcaseView.findViewById(ViewIds.swipeRightText),
                    resources.getString(R.string.step_add_to_fav_text_show_case),
                    ContextCompat.getColor(activity, R.color.red_500)
                )
                showcaseView.findViewById<ImageView>(ViewIds.swipeRightImage).rotation = 10.0f
                showcaseView.findViewById<CardView>(ViewIds.confirmButton).setOnClickListener { onShowcaseConfirm(it) }
            }
            .closeOnTouch(false).build().show()
    }

    private fun onShowcaseConfirm(v: View) {
        if (FancyShowCaseView.isVisible(activity)) FancyShowCaseView.hideCurrent(activity)
    }

    /**
     * Sticky, so a purchase finished while the fragment was paused is delivered on the next
     * registration; the sticky copy is removed so it is handled once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun purchaseFinished(event: StorePurchaseFinishedEvent) {
        // Only a purchase confirmed by the server reloads the projects; the rate-app work is
        // scheduled at most once through the preference flag.
        if (event.successFromServer) {
            if (Prefs.needShowRateAppNotification) {
                Prefs.needShowRateAppNotification = false
                RateAppScheduler.scheduleRateAppWork(activity)
            }
            loadNewProjects()
        }
        EventBus.getDefault().removeStickyEvent(StorePurchaseFinishedEvent::class.java)
    }

    /**
     * Any sticky event of this type reloads the projects once and is removed first, so a later
     * registration does not deliver it again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPurchaseSuccessful(event: PurchaseSuccessfulEvent) {
        EventBus.getDefault().removeStickyEvent(PurchaseSuccessfulEvent::class.java)
        loadNewProjects()
    }

    /**
     * Reports are matched by request code; a success thanks the user, and a failure says the
     * report will be sent once the device is online.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reportSent(event: ReportSent) {
        if (reportRequestCode == event.requestCode) {
            reportRequestCode = 0
            if (event.success) {
                // The first successful report also shows a thanks dialog, which is dismissed after
                // 5000 ms if still showing.
                if (Prefs.isReportFirstTime) {
                    val dialog = MaterialDialog.Builder(activity).customView(
                        R.layout.dialog_thanks,
                        false
                    )
                        .show()
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            dismissDialog(dialog)
                        },
                        5000
                    )
                    Prefs.isReportFirstTime = false
                }
                Toast.makeText(
                    requireActivity(),
                    getString(R.string.thanks_your_report_sent),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                Toast.makeText(
                    requireActivity(),
                    getString(R.string.thanks_your_report_will_send_when_be_internet_connection),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Starts a delayed transition on the stepper container, so the stepper added right after
     * slides in from the top over 600 ms; the toolbar turns invisible when it ends.
     */
    private fun animateToolbarHide() {
        val transition: Transition = Slide(Gravity.TOP)
        transition.setDuration(600)
        transition.setStartDelay(0)
        TransitionManager.beginDelayedTransition(view?.findViewById<ViewGroup>(ViewIds.stepperContainer)!!, transition)
        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionEnd(transition: Transition) {
                view?.findViewById<Toolbar>(ViewIds.toolbar)?.visibility = View.INVISIBLE
            }

            override fun onTransitionStart(transition: Transition) {
            }

            override fun onTransitionCancel(transition: Transition) {
            }

            override fun onTransitionPause(transition: Transition) {
            }

            override fun onTransitionResume(transition: Transition) {
            }
        })
    }

    /**
     * Clears the header container, which holds the FAQ header, and takes down any stepper, putting
     * the toolbar and card margins back.
     */
    private fun removeStepper() {
        view?.findViewById<FrameLayout>(ViewIds.headerContainer)!!.removeAllViews()
        if (stepperView != null) restoreMainLayout()
        stepperView = null
        faqHeaderView = null
    }

    /**
     * Builds a fresh stepper for the step, replacing any earlier one; the toolbar transition
     * begins before addView so the new view is captured by it.
     */
    @SuppressLint("SetTextI18n", "InflateParams")
    private fun showStep(step: Step, isSecondOffer: Boolean = false) {
        stepperView?.let {
            view?.findViewById<FrameLayout>(ViewIds.stepperContainer)?.removeView(stepperView)
        }
        stepperView = null
        stepperView = layoutInflater.inflate(R.layout.stepper_new_projects, null)
        stepperView?.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        animateToolbarHide()
        view?.findViewById<FrameLayout>(ViewIds.stepperContainer)?.addView(stepperView)
        val stepperText = stepperView?.findViewById<TextView>(R.id.stepperTitle)
        val actionButton1 = stepperView?.findViewById<TextView>(R.id.actionButton1)
        val actionButton2 = stepperView?.findViewById<TextView>(R.id.actionButton2)
        val stepperHide = stepperView?.findViewById<TextView>(R.id.stepperHide)
        when (step) {

            Step.registerOnSite -> {
                // The title names the last site opened through the browser, or shows placeholder
                // text when none is known.
                stepperText?.text =
                    getString(R.string.step_register_title)
                        .format(Stepper.lastOpenedSite?.title ?: "???")

                actionButton1?.text = getString(R.string.step_register_button_1)
                actionButton2?.text = getString(R.string.step_register_button_2)
                actionButton2?.visibility = View.VISIBLE

                actionButton1?.setOnClickListener { onRegisterButtonClicked(it) }
                actionButton2?.setOnClickListener { onRegisterSiteClicked(it) }
            }

            Step.socialNetworkLogin -> {
                stepperText?.text = getString(R.string.step_auth_title)
                actionButton1?.text = getString(R.string.step_auth_button)
                actionButton1?.setOnClickListener { onSocialLoginClicked(step, it) }
            }

            Step.readWiki -> {
                stepperText?.text = getString(R.string.step_wiki_text)
                actionButton1?.text = getString(R.string.step_wiki_button)
                actionButton1?.setOnClickListener { onWikiStepClicked(step, it) }
            }

            Step.readQA -> {
                stepperText?.text = getString(R.string.step_read_qa_text)
                actionButton1?.text = getString(R.string.step_read_qa_button)
                actionButton1?.setOnClickListener { onReadQaClicked(step, it) }
            }

            Step.configNotifications -> {
                stepperText?.text = getString(R.string.step_config_notifications_text)

                actionButton1?.text = getString(R.string.step_config_notifications_button)
                actionButton1?.setOnClickListener { onNotificationStepClicked(step, it) }
            }

            Step.runOnboarding -> {
                stepperText?.text = getString(R.string.step_run_onboarding_text)
                actionButton1?.let {
                    it.text = getString(R.string.step_run_onboarding_button)
                    it.setOnClickListener { onOnboardingClicked(step, it) }
                }
            }

            // The first offer only explains; the second offers accept and decline buttons and arms
            // offerPending so the next swipe brings the first form back.
            Step.offerToTakeAProject -> {
                if (isSecondOffer) {
                    stepperText?.text = getString(R.string.step_offer_project_text_second)
                    actionButton1?.let {
                        it.text = getString(R.string.step_offer_project_button_1)
                        it.setOnClickListener { onOfferAccepted(it) }
                    }
                    actionButton2?.let {
                        it.text = getString(R.string.step_offer_project_button_2)
                        it.visibility = View.VISIBLE
                        it.setOnClickListener { onOfferDeclined(it) }
                    }
                    offerPending = true
                } else {
                    stepperText?.text = getString(R.string.step_offer_project_text_first)
                    actionButton1?.visibility = View.GONE
                }
            }

            // The favorite step cannot be skipped: the skip control is hidden and the step ends
            // only through a right swipe or onPause.
            Step.addToFavorite -> {
                stepperText?.text = getString(R.string.step_add_to_fav_text)
                stepperHide?.visibility = View.GONE
                actionButton1?.visibility = View.GONE
            }

            Step.fillPortfolio -> {
                stepperText?.text = getString(R.string.step_open_portfolio_text)
                actionButton1?.let {
                    it.text = getString(R.string.step_open_portfolio_button)
                    it.setOnClickListener { onPortfolioStepClicked(step, it) }
                }
            }

            else -> {
            }
        }
        // Every step gets the skip handler, and the layout is adjusted after the next layout pass,
        // when heights and line counts are known.
        stepperHide?.setOnClickListener { onStepSkipClicked(step, it) }
        stepperView?.post { adjustStepperLayout(actionButton2, actionButton1) }
    }

    /**
     * Confirms the register step for the last opened site, recording that site so the step is not
     * offered for it again.
     */
    private fun onRegisterButtonClicked(v: View) {
        restoreMainLayout()
        if (Stepper.lastOpenedSite != null) {
            Prefs.addSiteRegisterStepPassed(Stepper.lastOpenedSite!!)
        }
        markStepPassed(Step.registerOnSite)
    }

    /**
     * Opens the register dialog for the last opened site; the step is stored as passed only when
     * the dialog button is pressed.
     */
    private fun onRegisterSiteClicked(v: View) {
        restoreMainLayout()
        if (Stepper.lastOpenedSite != null) {
            Stepper.showDialogNeedRegister(activity, Stepper.lastOpenedSite!!,
                object : Stepper.NeedRegisterActionsHandler {
                    override fun onDialogButtonClicked() {
                        markStepPassed(Step.registerOnSite)
                    }
                })
        }
    }

    /**
     * Skipping the register step is remembered so it is not offered again; skipping the offer also
     * skips addToFavorite, which would follow it.
     */
    private fun onStepSkipClicked(step: Step, v: View) {
        if (step == Step.registerOnSite) Prefs.isRegisterStepSkipped = true
        restoreMainLayout()
        if (step == Step.offerToTakeAProject) {
            markStepPassed(step, true)
            markStepPassed(Step.addToFavorite, true)
        } else {
            markStepPassed(step, true)
        }
    }

    // Pushes the cards below a tall stepper and gives both action buttons the same height
    private fun adjustStepperLayout(actionButton2: TextView?, actionButton1: TextView?) {
        // Falls back to 56 dp when the toolbar is missing or not measured yet.
        val toolBarHeight = view?.findViewById<Toolbar>(ViewIds.toolbar)?.height ?: AppUtils.dpToPx(56)
        val stepperHeightLocal = stepperView?.height ?: toolBarHeight
        if (stepperHeightLocal > toolBarHeight) {
            // At density 1 a 120 px stepper over a 56 px toolbar gives a top margin of 120 - 56 -
            // 12 - 14 = 38 px; restoreMainLayout sets it back to 0.
            val result =
                stepperHeightLocal - toolBarHeight - AppUtils.dpToPx(12) - AppUtils.dpToPx(14)
            val params = view?.findViewById<CardStackView>(ViewIds.cardStackView)!!.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(0, result, 0, 0)
            view?.findViewById<CardStackView>(ViewIds.cardStackView)!!.layoutParams = params
        }
        // When both buttons show, the one with fewer lines takes the other's height and centers
        // its text so the pair lines up.
        if (actionButton2 != null && actionButton2.visibility == View.VISIBLE) {
            val actionButton1Lines = actionButton1?.lineCount ?: 1
            val actionButton2Lines = actionButton2.lineCount
            if (actionButton1Lines > actionButton2Lines) {
                val height = actionButton1?.height ?: 0
                actionButton2.height = height
                actionButton2.gravity = Gravity.CENTER
            } else if (actionButton1Lines < actionButton2Lines) {
                actionButton1?.height = actionButton2.height
                actionButton1?.gravity = Gravity.CENTER
            }
        }
    }

    /**
     * Brings the screen back from stepper mode; stepperView is kept, so removeStepper still sees a
     * stepper and can restore again.
     */
    private fun restoreMainLayout() {
        view?.findViewById<Toolbar>(ViewIds.toolbar)?.visibility = View.VISIBLE
        view?.findViewById<ConstraintLayout>(ViewIds.stepperLayout)?.visibility = View.GONE
        if (stepperView != null) {
            view?.findViewById<FrameLayout>(ViewIds.stepperContainer)?.removeView(stepperView)
        }
        val params = view?.findViewById<CardStackView>(ViewIds.cardStackView)!!.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(0, 0, 0, 0)
        view?.findViewById<CardStackView>(ViewIds.cardStackView)!!.layoutParams = params
    }

    /**
     * Slides the undo button between x 0 and -translationOffset, over 200 ms or at once; it is not
     * clickable while moving and becomes GONE after hiding.
     */
    private fun setUndoVisibility(show: Boolean, instant: Boolean = false) {
        val translation = if (show) 0f else -translationOffset
        val duration = if (instant) 0L else 200L
        // Returns when the view is gone, since the animation needs a live button.
        if (view?.findViewById<AppCompatButton>(ViewIds.undoButton) == null) return
        ViewCompat.animate(view?.findViewById<AppCompatButton>(ViewIds.undoButton)!!)
            .translationX(translation)
            .setDuration(duration)
            .withStartAction { onUndoAnimationStart(show) }
            .withEndAction { onUndoAnimationEnd(show) }
            .start()
    }

    // Moves the undo button off screen once its width is known
    private fun initUndoButton() {
        val btnUndo = view?.findViewById<AppCompatButton>(ViewIds.undoButton) ?: return
        // With a 240 px wide button at density 1 the offset is 248 px, enough to move it fully
        // past the left edge.
        translationOffset = btnUndo.width.toFloat() + AppUtils.dpToPx(8)
        btnUndo.translationX = -translationOffset
        btnUndo.visibility = View.GONE
        btnUndo.alpha = 1.0f
    }

    /**
     * Animates the button in only when it is hidden, so each swipe after the first does not
     * restart the animation.
     */
    private fun resetUndoButton() {
        if (view?.findViewById<AppCompatButton>(ViewIds.undoButton)?.visibility == View.GONE) {
            setUndoVisibility(true)
        }
    }

    private fun onUndoAnimationStart(show: Boolean) {
        view?.findViewById<AppCompatButton>(ViewIds.undoButton)?.isClickable = false
        if (show) view?.findViewById<AppCompatButton>(ViewIds.undoButton)?.visibility = View.VISIBLE
    }

    private fun onUndoAnimationEnd(show: Boolean) {
        view?.findViewById<AppCompatButton>(ViewIds.undoButton)?.isClickable = true
        if (!show) view?.findViewById<AppCompatButton>(ViewIds.undoButton)?.visibility = View.GONE
    }

    /**
     * Loads new projects, or opens the intro when no categories or sites are chosen; after each
     * suspension it checks isResumed and sets reloadPending if not, so onResume repeats the load.
     */
    private fun loadNewProjects(): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            if (Prefs.alotCategories.isEmpty() || Prefs.enabledSites.isEmpty()) {
                openIntro()
                return@launch
            }
            // The undo button is hidden at once because the old stack is about to be replaced.
            setUndoVisibility(false, true)
            newProjectsLoading = false
            showLoading()
            val getNewRequest = GetNewRequest()
            val response = AsyncClient.get(getNewRequest, GetNewResponse::class.java)
            if (!isResumed) {
                reloadPending = true
                return@launch
            }
            // No response or a non-OK code falls back to the projects cached in RAMStore, loaded
            // on the IO dispatcher.
            if (response == null || response.responseCode != ResponseCode.OK) {
                val oldProjects =
                    withContext(Dispatchers.IO) {
                        RAMStore.getProjects()
                    }
                if (!isResumed) {
                    reloadPending = true
                    return@launch
                }
                onNewProjectsLoadError(response?.responseCode, oldProjects)
                hideLoading()
                reloadPending = false
                return@launch
            }
            // The response is saved on the IO dispatcher, and the saved list, not the raw
            // response, is shown.
            val projects = withContext(Dispatchers.IO) {
                saveNewProjects(response)
            }
            if (!isResumed) {
                reloadPending = true
                return@launch
            }
            onNewProjectsLoadSuccess(projects)
            hideLoading()
            reloadPending = false
        }
    }

    /**
     * A null code means no response arrived: it shows the network error with its retry span and
     * starts listening for connectivity; any server code shows the generic error without a
     * subtitle.
     */
    private fun showLoadError(responseCode: ResponseCode?) {
        view?.findViewById<LinearLayout>(ViewIds.emptyLayout)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(ViewIds.errorLayout)?.visibility = View.VISIBLE
        when (responseCode) {
            null -> {
                registerConnectivity()
                view?.findViewById<TextView>(ViewIds.errorTitle)?.text = getString(R.string.new_projects_network_error)
                view?.findViewById<SpanTextView>(ViewIds.errorSubtitle)!!.visibility = View.VISIBLE
            }

            else -> {
                view?.findViewById<TextView>(ViewIds.errorTitle)?.text = getString(R.string.new_projects_unknown_error)
                view?.findViewById<SpanTextView>(ViewIds.errorSubtitle)!!.visibility = View.GONE
            }
        }
    }

    /**
     * Cached projects win over an error screen: when any exist they are shown with a toast,
     * otherwise the error layout appears.
     */
    private fun onNewProjectsLoadError(responseCode: ResponseCode?, oldProjects: List<Project>): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            if (context != null && !oldProjects.isEmpty()) {
                Toast.makeText(
                    context,
                    getString(R.string.cannot_load_new_projects_check_internet_connection),
                    Toast.LENGTH_LONG
                ).show()
                onNewProjectsLoadSuccess(oldProjects)
            } else {
                showLoadError(responseCode)
            }
        }
    }

    /**
     * Fetches the session once: stores the price session, the daily link count, filters and
     * features, sets the grace-period block flag, then picks one banner and maybe one winback
     * dialog.
     */
    private fun checkSession(): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            val getSessionResponse =
                AsyncClient.get(
                    CheckSessionRequest(),
                    CheckSessionResponse::class.java
                )
            if (!isResumed) {
                return@launch
            }
            if (getSessionResponse == null || getSessionResponse.responseCode != ResponseCode.OK) {
                return@launch
            }
            withContext(Dispatchers.IO) {
                RAMStore.setPriceSession(getSessionResponse)
            }
            // A session without a user gives 0 links here, but the next line still requires a
            // user.
            cancelOfferCount = getSessionResponse.user?.linkAccessDailyRemaining ?: 0
            Prefs.setupPrefsFiltersFromSession(getSessionResponse.user!!)
            Feature.saveFeaturesDataLocally(getSessionResponse.features)
            val winbackFeature =
                getSessionResponse.features.firstOrNull { it.type == FeatureType.WINBACK_ON_CANCEL.name }
            val winbackSubscribeEndFeature =
                getSessionResponse.features.firstOrNull { it.type == FeatureType.WINBACK_ON_SUBSCR_END.name }
            val gracePeriodFeature =
                getSessionResponse.features.firstOrNull { it.type == FeatureType.GRACE_PERIOD_BLOCK.name }
            val stage = getSessionResponse.features.firstOrNull {
                it.type == FeatureType.GRACE_PERIOD_BLOCK.name
            }?.stage
            // Only the BLOCK stage sets the flag that makes tryOpenProjectInSmartBrowser show the
            // grace-period dialog.
            RAMStore.gracePeriodBlockEnabled = stage == GracePeriodStage.BLOCK.name
            // The store products are fetched only when a winback feature is active.
            val winbackProduct =
                if (winbackFeature != null || winbackSubscribeEndFeature != null)
                    getWinbackDiscountProduct()
                else
                    null
            if (!isResumed) return@launch
            // The on-cancel winback has priority over the subscription-end winback, then the
            // grace-period banner; with none of them the default link-access banner is considered.
            when {
                winbackFeature != null -> {
                    // The feature's discountPercent is passed as linkAccessRemaining, which the
                    // dialog receives as linkCount; without a product only the banner appears.
                    if (winbackProduct != null)
                        showWinbackOnCancelDialog(
                            winbackProduct,
                            winbackFeature.discountPercent
                        )
                    showFeatureBanner(winbackFeature)
                }
                winbackSubscribeEndFeature != null -> {
                    if (winbackProduct != null)
                        showWinbackOnSubscribeEndDialog(
                            winbackProduct,
                            winbackSubscribeEndFeature.discountPercent
                        )
                    showFeatureBanner(winbackSubscribeEndFeature)
                }
                gracePeriodFeature != null -> showFeatureBanner(gracePeriodFeature)
                else -> showFeatureBanner()
            }
        }
    }

    /**
     * Loads the store products and winback prices, preferring the three-month link product, then
     * the one-month one; a failed request or neither product gives null.
     */
    private suspend fun getWinbackDiscountProduct(): Product? {
        val discountResponse =
            AsyncClient.get(
                GetStoreProductsRequest(),
                GetStoreProductsResponse::class.java
            )
        if (discountResponse == null || discountResponse.responseCode != ResponseCode.OK) return null
        withContext(Dispatchers.IO) {
            loadWinbackPrices(discountResponse)
        }
        return discountResponse.items.firstOrNull {
            it.type == StoreProductType.LINK_ACCESS_3_MONTHS.name
        }
            ?: discountResponse.items.firstOrNull {
                it.type == StoreProductType.LINK_ACCESS_1_MONTH.name
            }
    }

    /**
     * Adds a footer with a discount button: at least a day left shows a day count, less shows a
     * live countdown kept in featureJob.
     */
    @SuppressLint("InflateParams")
    private fun showWinbackFooter(timeMillis: Long, discountPercent: Int) {
        val footer = layoutInflater.inflate(R.layout.new_projects_footer_countdown, null)
        view?.findViewById<FrameLayout>(ViewIds.footerContainer)?.addView(footer)
        // Truncating: 47 hours gives 1 day, and 23 hours gives 0, which switches to the countdown.
        val days = TimeUnit.MILLISECONDS.toDays(timeMillis)
        footer.findViewById<CardView>(R.id.footerActionButton).setOnClickListener {
            onFooterClicked(it)
        }
        footer.findViewById<TextView>(R.id.footerActionButtonTextView)?.let {
            it.text = App.getAppContext().getString(R.string.winback_header_percent_discount).format(
                discountPercent
            )
        }
        val timerText = footer.findViewById<TextView>(R.id.footerTimerTextView)
        if (days > 0) {
            timerText?.text = App.getAppContext().resources.getQuantityString(
                R.plurals.d_days,
                days.toInt(), days
            )
        } else {
            featureJob = startCountdown(timerText, timeMillis)
        }
    }

    /**
     * Replaces the footer: clears the container and cancels the countdown, then adds at most one
     * banner for the feature, or the link-access banner when no feature is given.
     */
    private fun showFeatureBanner(feature: Feature? = null) {
        view?.findViewById<FrameLayout>(ViewIds.footerContainer)?.removeAllViews()
        featureJob?.cancel()
        if (feature != null) {
            when {
                feature.type == FeatureType.WINBACK_ON_CANCEL.name -> {
                    // Time left is the stored end time minus the app time; a banner appears only
                    // while it is positive and the discount is nonzero.
                    val endTime = Prefs.winbackOnCancelEndTime - RAMStore.time
                    if (feature.discountPercent != 0 && endTime > 0) {
                        showWinbackFooter(endTime, feature.discountPercent)
                    }
                }
                feature.type == FeatureType.WINBACK_ON_SUBSCR_END.name -> {
                    val endTime = Prefs.winbackOnSubscribeEndEndTime - RAMStore.time
                    if (feature.discountPercent != 0 && endTime > 0) {
                        showWinbackFooter(endTime, feature.discountPercent)
                    }
                }
                feature.type == FeatureType.GRACE_PERIOD_BLOCK.name -> {
                    val stage = feature.stage
                    // Only the PRE_BLOCK and BLOCK stages get a footer; other stages leave the
                    // container empty.
                    if (stage == GracePeriodStage.BLOCK.name || stage == GracePeriodStage.PRE_BLOCK.name) {
                        showGracePeriodFooter(stage)
                    }
                }
            }
        } else {
            // toDays truncates, so 3 days and 23 hours still counts as 3 and shows the banner.
            if (Prefs.isLinkAccessEnabled &&
                TimeUnit.MILLISECONDS.toDays(
                    Prefs.linkAccessTimeLeft
                ) <= 3
            ) {
                showLinkAccessFooter(
                    Prefs.linkAccessTimeLeft
                )
            }
        }
    }

    /**
     * Fills the grace-period footer with the title and button text for its stage; the button
     * starts the purchase check.
     */
    @SuppressLint("InflateParams")
    private fun showGracePeriodFooter(stage: String?) {
        val gracePeriodFooter =
            layoutInflater.inflate(R.layout.new_projects_grace_period_footer, null)
        view?.findViewById<FrameLayout>(ViewIds.footerContainer)?.addView(gracePeriodFooter)
        val footerTitle = gracePeriodFooter.findViewById<TextView>(R.id.gracePeriodTitleTextView)
        val footerButtonText = gracePeriodFooter.findViewById<TextView>(R.id.footerActionButtonTextView)
        val button = gracePeriodFooter.findViewById<CardView>(R.id.footerActionButton)
        when (stage) {
            GracePeriodStage.PRE_BLOCK.name -> {
                footerTitle.text = App.getAppContext().getString(R.string.new_projects_grace_period_title_pre_block)
                footerButtonText.text = App.getAppContext().getString(R.string.new_projects_grace_period_button_pre_block)
            }

            GracePeriodStage.BLOCK.name -> {
                footerTitle.text = App.getAppContext().getString(R.string.new_projects_grace_period_title_block)
                footerButtonText.text = App.getAppContext().getString(R.string.new_projects_grace_period_button_block)
            }
        }

        button.setOnClickListener { onGracePeriodClicked(it) }
    }

    /**
     * Starts one purchase poll, reused across clicks while it runs, then starts login with the
     * grace-period subscription id.
     */
    private fun onGracePeriodClicked(v: View) {
        if (purchaseCheckJob == null) purchaseCheckJob = checkPurchasedStorePeriodically()
        SocialConfig.login(activity, RAMStore.googleSubscriptionIdGracePeriod)
    }

    /**
     * Shows the remaining link access: at least a day shows the day count, while 5 hours gives the
     * under-24-hours label and a live countdown from 05:00:00.
     */
    @SuppressLint("InflateParams")
    private fun showLinkAccessFooter(timeMillis: Long) {
        val footer = layoutInflater.inflate(R.layout.new_projects_footer_countdown, null)
        view?.findViewById<FrameLayout>(ViewIds.footerContainer)?.addView(footer)
        footer.findViewById<CardView>(R.id.footerActionButton).setOnClickListener {
            onCountdownClicked(it)
        }
        val buttonText =
            footer.findViewById<TextView>(R.id.footerActionButtonTextView)
        val timerText = footer.findViewById<TextView>(R.id.footerTimerTextView)

        val days = TimeUnit.MILLISECONDS.toDays(timeMillis)
        if (days > 0) {
            buttonText?.text = App.getAppContext().getString(R.string.link_access_time_left_more_24)
            timerText.text = App.getAppContext().resources.getQuantityString(
                R.plurals.d_days,
                days.toInt(), days
            )
        } else {
            buttonText?.text = App.getAppContext().getString(R.string.link_access_time_left_less_24)
            featureJob = startCountdown(timerText, timeMillis)
        }
    }

    private fun onCountdownClicked(view: View?) {
        openPaywall(cancelOfferCount)
    }

    /**
     * Counts down once a second on the main thread: 3,725,000 ms shows 01:02:05, since hours are
     * 1, minutes 62 mod 60 is 2 and seconds 3725 mod 60 is 5; it stops once the time reaches 0 or
     * below.
     */
    private fun startCountdown(textView: TextView?, timeMillis: Long): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            var timeLeft = timeMillis
            while (timeLeft > 0) {
                val hours = TimeUnit.MILLISECONDS.toHours(timeLeft)
                val minutes = TimeUnit.MILLISECONDS.toMinutes(timeLeft) % 60
                val seconds = TimeUnit.MILLISECONDS.toSeconds(timeLeft) % 60
                textView?.text = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                delay(1000)
                timeLeft -= 1000
            }
        }
    }

    /**
     * Shows loaded or cached projects: orders them, adds ad cards unless ads are off, updates the
     * badge and empty or stack state, then after 700 ms may open the first paywall.
     */
    private fun onNewProjectsLoadSuccess(projects: List<Project>): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            if (!Prefs.adsFree) {
                // Ads go in after ordering so the ad spacing follows the displayed order.
                cardStackAdapter.setNewData(insertAds(filterByLinkAccess(projects)))
            } else {
                cardStackAdapter.setNewData(filterByLinkAccess(projects))
            }
            if (cardStackAdapter.itemCount > 0) {
                activity.navigation.updateBadge(1, cardStackAdapter.itemCount)
                view?.findViewById<LinearLayout>(ViewIds.errorLayout)?.visibility = View.GONE
                view?.findViewById<LinearLayout>(ViewIds.emptyLayout)?.visibility = View.GONE
                // Passed steps are loaded only when there are cards, since the stepper sits over
                // the stack.
                startCountdownTimer()
                loadPassedSteps()
            } else {
                activity.navigation.updateBadge(1, 0)
                view?.findViewById<LinearLayout>(ViewIds.errorLayout)?.visibility = View.GONE
                view?.findViewById<LinearLayout>(ViewIds.emptyLayout)?.visibility = View.VISIBLE
                updateEmptyState()
            }
            activity.navigation.updateFavoriteProjectsBadge()
            Analytics.saveTimeSeen()
            delay(700)
            showPaywallV1()
        }
    }

    /**
     * Opens the offer-on-cancel paywall once after the intro for TG1 or TG2 users without a
     * selected bonus; the flag is cleared first so it is not shown twice.
     */
    private fun showPaywallV1() {
        if ((Prefs.offerOnCancelGroup == FeatureGroup.TG1.name ||
                    Prefs.offerOnCancelGroup == FeatureGroup.TG2.name) &&
            Prefs.needShowPaywallV1AfterIntro &&
            Prefs.offerOnCancelSelectedBonus == null
        ) {
            Prefs.needShowPaywallV1AfterIntro = false
            openPaywall(cancelOfferCount, offerOnCancelPaywall = true)
        }
    }

    /**
     * Polls the session while the grace-period feature lasts: each OK purchase check updates the
     * user, reruns checkSession to refresh banners, and waits 120 seconds before the next pass.
     */
    private fun checkPurchasedStorePeriodically(): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            while (true) {
                val getSessionResponse = AsyncClient.get(
                    CheckSessionRequest(),
                    CheckSessionResponse::class.java
                )
                if (getSessionResponse != null && getSessionResponse.responseCode == ResponseCode.OK) {
                    val gracePeriodFeature =
                        getSessionResponse.features.firstOrNull { it.type == FeatureType.GRACE_PERIOD_BLOCK.name }
                    if (gracePeriodFeature != null) {
                        val purchaseResponse =
                            AsyncClient.get(
                                StoreCheckPeriodPurchasedRequest(),
                                StoreCheckPeriodPurchasedResponse::class.java
                            )
                        if (purchaseResponse != null && purchaseResponse.responseCode == ResponseCode.OK) {
                            RAMStore.updateUser(purchaseResponse.item)
                            checkSession()
                            delay(TimeUnit.SECONDS.toMillis(120))
                        }
                    } else {
                        // When the feature is gone, the job held in purchaseCheckJob is cancelled
                        // and the field cleared, so a later footer click can start a new poll.
                        purchaseCheckJob?.cancel()
                        purchaseCheckJob = null
                    }
                }
            }
        }
    }

    /**
     * Stores the passed steps from the server, takes the current step from them when none is
     * saved, then decides whether to show the stepper.
     */
    private fun loadPassedSteps(): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            val response =
                AsyncClient.get(
                    GetPassedStepsRequest(),
                    GetPassedStepsResponse::class.java
                )
            if (!isResumed) {
                return@launch
            }
            if (response != null && response.responseCode == ResponseCode.OK) {
                RAMStore.setPassedSteps(response.items)
                if (Prefs.currentStep == null) {
                    val actualStep = Stepper.getActualStep(response.items)
                    Prefs.currentStep = actualStep?.name
                }
                showStepperIfNeeded()
            }
        }
    }

    /**
     * With actionPerformed, called after an action outside the swiper, only the register or offer
     * steps are shown, and nothing when a header already fills the container; otherwise the saved
     * step is shown, or registered users get the FAQ header.
     */
    fun showStepperIfNeeded(actionPerformed: Boolean = false) {
        if (actionPerformed) {
            if (view?.findViewById<FrameLayout>(ViewIds.headerContainer)!!.childCount > 0) return
            val currentStep = Prefs.currentStep
            if (currentStep == Step.registerOnSite.name) {
                // The register step is not shown for the app's own site.
                if (Stepper.lastOpenedSite != null && Stepper.lastOpenedSite != Site.alotpro) {
                    showStep(Step.registerOnSite)
                }
            } else if (currentStep == Step.offerToTakeAProject.name) {
                showStep(Step.offerToTakeAProject, true)
            } else if (currentStep == null) {
                // With no current step the register prompt appears for the last opened site,
                // unless that site already passed it or the user skipped it.
                if (Stepper.lastOpenedSite != null) {
                    if (!Prefs.sitesWithPassedRegisterStep
                            .contains(Stepper.lastOpenedSite!!.name) &&
                        !Prefs.isRegisterStepSkipped
                    ) {
                        showStep(Step.registerOnSite)
                    }
                }
            }
        } else {
            // Without actionPerformed the register step waits for actionPerformed; the stored step
            // name is turned back into a Step.
            if (Prefs.currentStep != Step.registerOnSite.name) {
                if (Prefs.currentStep != null) {
                    showStep(Step.valueOf(Prefs.currentStep!!))
                } else if (Prefs.isUserRegistered &&
                    (Prefs.userGroup == ABIntroGroup.FREELANCER.name &&
                            Prefs.runCount - Prefs.runCountNewIntroPassed < 2 ||
                            (Prefs.userGroup == ABIntroGroup.NO_FREELANCER.name ||
                                    Prefs.userGroup == ABIntroGroup.NOT_PREFERRED.name) &&
                            Prefs.runCount - Prefs.runCountNewIntroPassed < 4 ||
                            Prefs.userGroup == ABIntroGroup.NEWBIE.name &&
                            Prefs.runCount - Prefs.runCountNewIntroPassed < 10)
                ) {
                    loadFaq()
                }
            }
        }
    }

    /**
     * Stores the step on the IO dispatcher; callers do not wait for it.
     */
    private fun markStepPassed(step: Step, isSkipped: Boolean = false): Job {
        return GlobalScope.launch(Dispatchers.IO) {
            Prefs.setStepPassed(step, isSkipped)
        }
    }

    /**
     * Only called after faqs has been assigned in loadFaq or guarded by a visible header.
     */
    private fun getCurrentFaq(): FaqElement? {
        return if (faqs.isNotEmpty())
            faqs[faqIndex]
        else
            null
    }

    /**
     * Keeps only unread FAQ items, restarting at the first; with none unread the header is not
     * shown.
     */
    private fun loadFaq(): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            val response = AsyncClient.get(GetFaqsRequest(), GetFaqsResponse::class.java)
            if (response != null && response.responseCode == ResponseCode.OK) {
                if (!response.items.isNullOrEmpty()) {
                    faqs = response.items!!.filter { item -> item.unread }
                    faqIndex = 0
                    if (!isResumed) return@launch
                    val currentFaq = getCurrentFaq()
                    if (currentFaq != null) {
                        showFaqHeader()
                        faqHeaderView?.findViewById<TextView>(R.id.faqText)?.text = currentFaq.title
                    }
                }
            }
        }
    }

    /**
     * Wraps around: with 3 items the index goes 0, 1, 2, 0; with one item it stays 0.
     */
    private fun advanceFaq() {
        if (faqIndex == faqs.size - 1) {
            faqIndex = 0
        } else {
            faqIndex++
        }
    }

    /**
     * The header check comes first because faqs is only assigned in loadFaq, which runs before any
     * header exists.
     */
    private fun updateFaqText() {
        if (faqHeaderView != null) {
            if (!faqs.isEmpty()) {
                advanceFaq()
                faqHeaderView?.findViewById<TextView>(R.id.faqText)?.text = getCurrentFaq()?.title
            }
        }
    }

    /**
     * Replaces any FAQ header with a new one that opens the current FAQ entry on click.
     */
    @SuppressLint("InflateParams")
    private fun showFaqHeader() {
        if (faqHeaderView != null) {
            view?.findViewById<FrameLayout>(ViewIds.headerContainer)?.removeView(faqHeaderView)
        }
        faqHeaderView = layoutInflater.inflate(R.layout.new_projects_faq_header, null)
        view?.findViewById<FrameLayout>(ViewIds.headerContainer)?.addView(faqHeaderView)
        faqHeaderView?.setOnClickListener { onFaqHeaderClicked(it) }
    }

    private fun onFaqHeaderClicked(v: View) {
        val activity = getActivity()
        if (activity != null) {
            val intent = Intent(activity, FaqActivity::class.java)
            // Opens the entry whose title is shown, passing its id under "faq_id".
            intent.putExtra("faq_id", faqs[faqIndex].id)
            activity.startActivity(intent)
        }
    }

    /**
     * Ticks once a second after a one-second delay; the old timer is cancelled first so only one
     * counter runs.
     */
    private fun startCountdownTimer() {
        timer.cancel()
        timer = Timer()
        timer.schedule(
            object : TimerTask() {
                override fun run() {
                    secondsSeen++
                }
            },
            1000,
            1000
        )
    }

    private fun stopTimer() {
        timer.cancel()
    }

    private fun runBackgroundSync(): Job {
        return GlobalScope.launch(Dispatchers.IO) {
        }
    }

    // Without link access, projects younger than a day go first
    private fun filterByLinkAccess(projects: List<Project>): List<Project> {
        if (!Prefs.isLinkAccessEnabled) {
            // A project counts as fresh when its date is less than 24 hours before RAMStore.time;
            // each group is sorted newest first, so a 2-hour-old project comes before a
            // 30-hour-old one even if listed after it.
            val (proposalsLessThan24Hours, proposalsMoreThan24Hours) = projects.partition {
                RAMStore.time - it.date < TimeUnit.HOURS.toMillis(24)
            }
            val finalList = proposalsLessThan24Hours.sortedByDescending { it.date }.toMutableList()
            finalList.addAll(proposalsMoreThan24Hours.sortedByDescending { it.date })
            return finalList
        }
        return projects
    }

    /**
     * Inserts an ad card before every index that is a positive multiple of interval - 1: with
     * interval 5 and 10 projects the result is p0..p3, ad, p4..p7, ad, p8, p9, so 12 cards.
     */
    private fun insertAds(list: List<Project>): List<Project> {
        val copy = arrayListOf<Project>()
        val adInterval = Prefs.newProjectsAdInterval
        (0..list.size - 1).forEach {
            if (it > 0 && it % (adInterval - 1) == 0) {
                copy.add(AdsProject())
            }
            copy.add(list[it])
        }
        return copy
    }

    /**
     * Shows the empty state when the last card leaves: the stepper and FAQ header go, the error
     * layout hides and the timer stops.
     */
    private fun showEmptyProjects() {
        removeStepper()
        view?.findViewById<LinearLayout>(ViewIds.errorLayout)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(ViewIds.emptyLayout)?.visibility = View.VISIBLE
        stopTimer()
        Analytics.onAction(Analytics.TYPE.AndroidSwiperEmpty)
    }

    /**
     * Turns on every paid site on top of the enabled ones, saves the filter and reloads.
     */
    private fun enablePaySites() {
        val allPaySites = Site.values().filter { it.pay }.map { it.name }.toSet()
        val enabledSites = Prefs.enabledSites.toMutableSet()
        enabledSites.addAll(allPaySites)
        Prefs.updateFilter(
            Filter(
                Prefs.alotCategories,
                enabledSites,
                Prefs.hoursPeriod
            ),
            true
        )
        loadNewProjects()
    }

    private fun openSuperFilter() {
        activity.startActivityForResult(Intent(activity, SuperFilterActivity::class.java), 1500)
    }

    /**
     * Shows the full description with links and, when enabled, highlighted keywords; the dialog
     * window is stretched to the screen width.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun showProjectDescription(project: Project) {
        var formattedDescription = AppUtils.addLinks(project.formattedBody)
        formattedDescription =
            if (Prefs.selectPositiveKeywords)
                AppUtils.highlightKeywords(formattedDescription)
            else
                formattedDescription
        val window =
            MaterialDialog.Builder(requireContext())
                .title(project.title)
                .content(formattedDescription)
                .positiveText(getString(R.string.close_project_description_button))
                .onAny { dialog, which -> onProjectDescriptionDismiss(dialog, which) }
                .show()
                .window
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun onProjectDescriptionDismiss(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()
    }

    /**
     * Shows the on-cancel winback dialog when Prefs allow and RAMStore still permits one; missing
     * prices become 0, and clearing mayOpenWinbackDialog keeps either winback dialog from opening
     * again until it is set.
     */
    private fun showWinbackOnCancelDialog(product: Product, linkAccessRemaining: Int) {
        if (Prefs.needShowWinbackOnCancelDialog() && RAMStore.mayOpenWinbackDialog) {
            val userCancelCount = cancelOfferCount
            val oldPrice = product.cashSubscribePriceOld ?: 0.0f
            val newPrice = product.cashSubscribePrice() ?: 0.0f
            val currencySign = BillingProductsHandler.getPrintablePrice(product.playSubscribeId)
            showWinbackCancelDialog(
                userCancelCount = userCancelCount,
                oldPrice = oldPrice,
                newPrice = newPrice,
                currencySign = currencySign,
                linkCount = linkAccessRemaining
            )
            Prefs.incrementWinbackOnCancelDialogOpenCount()
            RAMStore.mayOpenWinbackDialog = false
        }
    }

    /**
     * The subscription-end variant, with its own Prefs check and counter but the same RAMStore
     * gate as the on-cancel dialog.
     */
    private fun showWinbackOnSubscribeEndDialog(product: Product, linkAccessRemaining: Int) {
        if (Prefs.needShowWinbackOnSubscribeEndDialog() && RAMStore.mayOpenWinbackDialog) {
            val userCancelCount = cancelOfferCount
            val oldPrice = product.cashSubscribePriceOld ?: 0.0f
            val newPrice = product.cashSubscribePrice() ?: 0.0f
            val currencySign = BillingProductsHandler.getPrintablePrice(product.playSubscribeId)
            showWinbackSubscribeDialog(
                userCancelCount = userCancelCount,
                oldPrice = oldPrice,
                newPrice = newPrice,
                currencySign = currencySign,
                linkCount = linkAccessRemaining
            )
            Prefs.incrementWinbackOnSubscribeEndDialogOpenCount()
            RAMStore.mayOpenWinbackDialog = false
        }
    }

    private fun openNotificationSettings() {
        val intent = Intent(activity, NotificationSettingsActivity::class.java)
        activity.startActivity(intent)
        Analytics.onAction(Analytics.TYPE.AndroidOpenMoreSettingNotification)
    }

    private fun openCovidOffer() {
        val intent = Intent(activity, CovidOfferOnCancelActivity::class.java)
        activity.startActivity(intent)
    }

    private fun dismissDialog(f: MaterialDialog) {
        if (f.isShowing) {
            f.dismiss()
        }
    }

    /**
     * Shows at most one new-site notice per start, in fixed order; each flag is cleared before
     * showing so the notice appears once.
     */
    private fun showNotifyDialogs() {
        if (shouldShowNotifyEtxtDialog()) {
            Prefs.needShowNotifyETXTDialog = false
            showNotifyDialog(NewSiteAddedType.ETXT)
        } else {
            if (Prefs.needShowNotifyKWorkDialog) {
                Prefs.needShowNotifyKWorkDialog = false
                showNotifyDialog(NewSiteAddedType.KWORK)
            } else {
                if (Prefs.needShowNotifyYandexServicesDialog) {
                    Prefs.needShowNotifyYandexServicesDialog = false
                    showNotifyDialog(NewSiteAddedType.YANDEXSERVICES)
                }
            }
        }
    }

    private fun shouldShowNotifyEtxtDialog(): Boolean {
        return Prefs.needShowNotifyETXTDialog &&
                (Prefs.alotCategories.contains(ALOTSUBCATEGORY.COPYRIGHT.name)
                        ||
                        Prefs.alotCategories.contains(ALOTSUBCATEGORY.REWRITE.name))
    }

    @SuppressLint("InflateParams")
    private fun showNotifyDialog(st: NewSiteAddedType) {
        val customView = layoutInflater.inflate(R.layout.dialog_etxt_notify, null)
        val imView = customView.findViewById<ImageView>(R.id.siteImageView)

        when (st) {
            NewSiteAddedType.ETXT -> {
                imView.setImageResource(R.drawable.etxt_image)
            }
            NewSiteAddedType.KWORK -> {
                imView.setImageResource(R.drawable.ic_kwork)
            }
            NewSiteAddedType.YANDEXSERVICES -> {
                imView.setImageResource(R.drawable.yandexservices_web)
            }
        }
        MaterialDialog.Builder(activity)
            .customView(customView, true)
            .positiveText(R.string.etxt_notify_dialog_positive)
            .negativeText(R.string.etxt_notify_dialog_negative)
            .positiveColorRes(R.color.etxt_positive_color)
            .negativeColorRes(R.color.subscribe_no)
            .onNegative { dialog, which -> onNotifyDialogDismiss(dialog, which) }
            .onPositive { dialog, which -> onNotifyPositive(st, dialog, which) }
            .build().show()
    }

    private fun onNotifyDialogDismiss(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()
    }

    /**
     * Adds the site to the enabled set, saves the filter and switches to tab 1.
     */
    private fun onNotifyPositive(st: NewSiteAddedType, dialog: MaterialDialog, which: DialogAction) {
        val newEnabledSites = Prefs.enabledSites.toMutableSet()
        when (st) {
            NewSiteAddedType.ETXT -> newEnabledSites.add(Site.etxtru.name)
            NewSiteAddedType.KWORK -> newEnabledSites.add(Site.kworkru.name)
            NewSiteAddedType.YANDEXSERVICES -> newEnabledSites.add(Site.yandexservices.name)
        }
        Prefs.updateFilter(Filter(Prefs.alotCategories, newEnabledSites, Prefs.hoursPeriod), true)
        activity.navigation.selectTab(1)
    }

    private fun requestNewProjectsAd() {
        // Asks for an ad only when the stack is at least one ad interval long, so an ad card can
        // exist.
        if (cardStackAdapter.itemCount >= Prefs.newProjectsAdInterval) {
            moPubNative.makeRequest()
            adRequested = true
        }
    }

    /**
     * Swiping an ad card before any ad loaded asks again.
     */
    private fun requestAdsIfNeeded(project: Project) {
        if (project is AdsProject && !nativeAdLoaded) {
            moPubNative.makeRequest()
        }
    }

    /**
     * Maps the native ad layout's views for the renderer; a loaded ad is stored and the adapter
     * redrawn so ad cards can show it, and failures are ignored.
     */
    private fun createBinderAndAds() {
        viewBinder = ViewBinder.Builder(R.layout.mopub_native_ad)
            .titleId(R.id.native_ad_title)
            .textId(R.id.native_ad_text)
            .mainImageId(R.id.native_ad_main_image)
            .iconImageId(R.id.native_ad_icon_image)
            .privacyInformationIconImageId(R.id.native_ad_daa_icon_image)
            .callToActionId(R.id.native_ad_call_to_action)
            .build()
        mopubAdapterHelper = AdapterHelper(activity, 0, 3)
        moPubNative = MoPubNative(activity, "YOUR_MOPUB_AD_UNIT_ID", object : MoPubNative.MoPubNativeNetworkListener {
            override fun onNativeLoad(nativeAd: NativeAd) {
                this@NewProjectsFragment.nativeAd = nativeAd
                nativeAdLoaded = true
                cardStackAdapter.notifyDataSetChanged()
            }

            override fun onNativeFail(errorCode: NativeErrorCode) {
            }
        })
        val moPubStaticNativeAdRenderer = MoPubStaticNativeAdRenderer(viewBinder)
        moPubNative.registerAdRenderer(moPubStaticNativeAdRenderer)
    }

    /**
     * The mode picks the filter page: the popup passes 0 for sites, 1 for categories and 3 for
     * period.
     */
    private fun openFilterSettings(mode: Int) {
        val intent = Intent(activity, FilterSettingsActivity::class.java)
        intent.putExtra("mode", mode)
        activity.startActivityForResult(intent, 1001)
    }

    private fun openWiki() {
        val url = resources.getString(R.string.wiki_url)
        openUrl(url)
    }

    private fun openUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Empty-state spans for newbies: the first reloads, the second enables paid sites.
     */
    private fun onNewbieSpanClick(position: Int) {
        when (position) {
            0 -> loadNewProjects()

            1 -> enablePaySites()
        }
    }

    /**
     * Regular empty-state spans: the first reloads, the second reopens the intro.
     */
    private fun onEmptyStateSpanClick(position: Int) {
        when (position) {
            0 -> loadNewProjects()

            1 -> openIntro()
        }
    }

    /**
     * Stops at zero so the count never goes negative.
     */
    private fun decrementWinbackCount() {
        if (cancelOfferCount > 0) {
            cancelOfferCount--
        }
    }

    private fun openDeletedProjects() {
        val intent = Intent(activity, DeletedProjectsActivity::class.java)
        activity.startActivityForResult(intent, 897)
    }

    /**
     * Chooses the empty-state text: NEWBIE or NO_FREELANCER users with no paid site enabled get a
     * hint and a link to enable them, with the native ad hidden; everyone else sees the ad and a
     * subtitle that adds an upgrade line when the filter is not fully upgraded.
     */
    private fun updateEmptyState() {
        // Returns when not attached, since getString needs a host.
        if (!isAdded) return
        val isNewbie = Prefs.userGroup == ABIntroGroup.NEWBIE.name
        val isNoFreelancer = Prefs.userGroup == ABIntroGroup.NO_FREELANCER.name
        if (isNewbie || isNoFreelancer) {
            if (!Site.values().filter { it.pay }.any {
                    Prefs.enabledSites.contains(it.name)
                }) {
                view?.findViewById<TextView>(ViewIds.emptyNewbieHint)?.visibility = View.VISIBLE
                view?.findViewById<MopubNativeAdView>(ViewIds.nativeAdView)?.visibility = View.GONE
                view?.findViewById<SpanTextView>(ViewIds.emptySubtitle)!!.text =
                    getString(R.string.new_projects_empty_subtitle_newbie)
                view?.findViewById<SpanTextView>(ViewIds.emptySubtitle)!!.setOnSpanClickListener {
                    onNewbieSpanClick(position = it)
                }
                return
            }
        }
        view?.findViewById<MopubNativeAdView>(ViewIds.nativeAdView)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(ViewIds.emptyNewbieHint)?.visibility = View.GONE
        var subtitle = getString(R.string.new_projects_empty_subtitle_update_projects_later)
        if (!Prefs.filter.isFullUpgrade()) {
            subtitle += "\n${getString(R.string.new_projects_empty_subtitle_upgrade_filter)}"
        }
        view?.findViewById<SpanTextView>(ViewIds.emptySubtitle)!!.text = subtitle
        view?.findViewById<SpanTextView>(ViewIds.emptySubtitle)!!.setOnSpanClickListener {
            onEmptyStateSpanClick(position = it)
        }
    }

    private fun openIntro() {
        val intent = Intent(activity, IntroActivity::class.java)
        intent.putExtra("mode", 1)
        activity.startActivityForResult(intent, 1001)
    }

    /**
     * Builds the filter menu: a focusable popup 200 dp wide that closes on outside touch; each
     * item closes it and opens its filter screen.
     */
    @SuppressLint("InflateParams")
    private fun createFiltersPopup(): PopupWindow {
        val layoutInflater =
            activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popup =
            layoutInflater.inflate(R.layout.top_dialog_filters, null)
        val popupWindow =
            PopupWindow(
                popup,
                AppUtils.dpToPx(200),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
            )
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(
            ContextCompat.getDrawable(
                activity,
                R.drawable.bg_popup_filters_new_projects
            )
        )
        popupWindow.setOnDismissListener { onFiltersDismissed() }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.elevation = 20f
        }
        popup.findViewById<View>(R.id.popup_sites)
            .setOnClickListener { onSitesFilterClicked(popupWindow, it) }
        popup.findViewById<View>(R.id.popup_categories)
            .setOnClickListener { onCategoriesFilterClicked(popupWindow, it) }
        popup.findViewById<View>(R.id.popup_period)
            .setOnClickListener { onPeriodFilterClicked(popupWindow, it) }
        popup.findViewById<View>(R.id.popup_keywords)
            .setOnClickListener { onKeywordsFilterClicked(popupWindow, it) }
        popup.findViewById<View>(R.id.popup_price)
            .setOnClickListener { onPriceFilterClicked(popupWindow, it) }

        return popupWindow
    }

    /**
     * Detaches the popup content so the next createFiltersPopup starts clean, then turns the arrow
     * back and clears the shown flag.
     */
    private fun onFiltersDismissed() {
        if (filtersPopup?.contentView != null) {
            ViewUtils.removeFromParent(filtersPopup?.contentView!!)
        }
        animateFilterArrow(filtersPopupShown)
        filtersPopupShown = false
    }

    private fun onSitesFilterClicked(popupWindow: PopupWindow, v: View) {
        popupWindow.dismiss()
        openFilterSettings(0)
    }

    private fun onCategoriesFilterClicked(popupWindow: PopupWindow, v: View) {
        popupWindow.dismiss()
        openFilterSettings(1)
    }

    private fun onPeriodFilterClicked(popupWindow: PopupWindow, v: View) {
        popupWindow.dismiss()
        openFilterSettings(3)
    }

    private fun onKeywordsFilterClicked(popupWindow: PopupWindow, v: View) {
        popupWindow.dismiss()
        openSuperFilter()
    }

    private fun onPriceFilterClicked(popupWindow: PopupWindow, v: View) {
        popupWindow.dismiss()
        openSuperFilter()
    }

    /**
     * Opens a new popup centered on the screen, given the anchor at the left edge: with a 1080 px
     * screen and a 600 px popup the x offset is 540 - 300 = 240; a second tap dismisses it, and
     * the dismiss listener resets the flag.
     */
    private fun toggleFiltersPopup(v: View) {
        if (!filtersPopupShown) {
            filtersPopup = createFiltersPopup()
            val width = filtersPopup?.width ?: 0
            filtersPopup?.showAsDropDown(
                v, ViewUtils.getDisplayMetrics(activity).widthPixels / 2 - width / 2, 0
            )
            // Called before the flag flips, so opening turns the arrow to -180 degrees and closing
            // turns it back to 0.
            animateFilterArrow(filtersPopupShown)
            filtersPopupShown = true
        } else {
            filtersPopup?.dismiss()
            filtersPopup = null
        }
    }

    /**
     * The filter panel is not clickable during the 300 ms turn, so taps cannot start a second
     * toggle mid-animation.
     */
    private fun animateFilterArrow(isUp: Boolean) {
        val targetRotation = if (!isUp) -180.0f else 0.0f
        ViewCompat.animate(view?.findViewById<View>(ViewIds.filtersArrow)!!)
            .rotation(targetRotation)
            .setDuration(300)
            .withStartAction { clearLinkClickable(false) }
            .withEndAction { clearLinkClickable(true) }
            .start()
    }

    private fun clearLinkClickable(value: Boolean) {
        if (view?.findViewById<View>(ViewIds.filtersPopupPanel) != null) {
            view?.findViewById<LinearLayout>(ViewIds.filtersPopupPanel)!!.isClickable = value
        }
    }

    /**
     * Picks the notice image and the site enabled when the notice is confirmed.
     */
    enum class NewSiteAddedType {
        ETXT, KWORK, YANDEXSERVICES
    }

    /**
     * Reports a passed step from outside the fragment, as the in-fragment handlers do.
     */
    fun sendStepPassed(step: Step): Job = markStepPassed(step)

    /**
     * Entry points for the helpers in app.feed. The "winback" and "undo" jobs are the grace-period
     * purchase poll held in purchaseCheckJob.
     */
    companion object {
        // Returns null until onCreate has assigned the activity.
        fun mainActivityOf(fragment: NewProjectsFragment): MainActivity? =
            if (fragment::activity.isInitialized) fragment.activity else null

        fun loadPassedStepsStatic(fragment: NewProjectsFragment): Job = fragment.loadPassedSteps()

        fun getWinbackJob(fragment: NewProjectsFragment): Job? = fragment.purchaseCheckJob

        // Replaces the held poll without cancelling the old one.
        fun setUndoJob(fragment: NewProjectsFragment, job: Job?) {
            fragment.purchaseCheckJob = job
        }

        // Starts a new poll without storing it in purchaseCheckJob.
        fun startPurchasedCheck(fragment: NewProjectsFragment): Job = fragment.checkPurchasedStorePeriodically()
    }
}
