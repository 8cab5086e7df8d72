/*
 * Binds the profile's bonus rows and runs the flow for claiming each bonus. convert fills a row by
 * BSElement type and, from delayTimer, shows either a countdown (showTimer and startTimer) or a
 * claim button. That button leads to setBonusDone, either directly or after a rewarded Appodeal
 * video. setBonusDone sends BsEventDoneRequest in the ProfileFragment's coroutine scope. On
 * success it replaces or removes the row, refreshes the header balance, user and badge, and opens
 * the award showcase with confetti. Row indices passed around are data indices, adapterPosition
 * minus one, which matches the single header whose coin text setBonusDone updates;
 * pendingAdPosition and portfolioPosition carry such an index from bind or click to the later
 * claim.
 */
package alot.pro.alotpro.ui.adapter

import alot.pro.alotpro.R
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.BsEventDoneRequest
import alot.pro.alotpro.asyncapiv2.response.BsEventDoneResponse
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.enums.BonusElementType
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.model.BSElement
import alot.pro.alotpro.ui.activity.MainActivity
import app.AppHolder
import app.feed.ProfileFragment
import app.notification.motivation.MotivationPushScheduler
import app.text.FormatUtils
import dialogs.InviteFriendsDialog
import dialogs.SocialAuthDialog

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.appodeal.ads.Appodeal
import com.appodeal.ads.RewardedVideoCallbacks
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import me.toptas.fancyshowcase.FancyShowCaseView

import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * The hosting fragment must be a ProfileFragment for timers and claims to work, because startTimer
 * and setBonusDone cast it to launch their coroutines. The data list starts empty and the caller
 * fills it.
 */
class ProfileBonusAdapter(val fragment: Fragment) : BaseQuickAdapter<BSElement, BaseViewHolder>(R.layout.item_profile_bonus, ArrayList()) {

    /**
     * Holds the last award showcase opened by showAwardDialog; only the newest is kept, and
     * dismissShowcaseOnLayout hides it.
     */
    private var showcase: FancyShowCaseView? = null
    /**
     * Set to true by showAwardDialog and cleared by the layout listener in
     * dismissShowcaseOnLayout. It stops a hide from being registered when no showcase is on
     * screen.
     */
    private var isShowcaseVisible = false

    /**
     * Holds the invite dialog last created by showPromoDialog.
     */
    private var promoDialog: InviteFriendsDialog? = null
    /**
     * Keeps one countdown job per bonus type, keyed by BonusElementType name. Rebinding a row of
     * the same type cancels the earlier countdown before a new one writes to the timer view.
     */
    private var timerJobs = HashMap<String, Job>()

    /**
     * Data index of the video row whose ad is playing, or -1 when there is none. It is set in
     * onVideoClick and consumed once in onRewardedVideoFinished.
     */
    private var pendingAdPosition: Int = -1
    /**
     * Data index of the portfolio row, recorded at bind time; it stays -1 until such a row is
     * bound. Other classes can read it, but only this adapter sets it.
     */
    var portfolioPosition: Int = -1
        private set

    /**
     * Hides the award showcase on its next layout pass rather than at once. The listener removes
     * itself first so it fires a single time, then hides the showcase and clears the flag. Nothing
     * happens if no showcase is visible or it is not a FrameLayout.
     */
    fun dismissShowcaseOnLayout() {
        (showcase as? FrameLayout)?.let { showcase ->
            if (isShowcaseVisible) {
                showcase.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        (this@ProfileBonusAdapter.showcase as? FrameLayout)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        this@ProfileBonusAdapter.showcase?.hide()
                        isShowcaseVisible = false
                    }
                })
            }
        }
    }

    /**
     * Only the finished event grants anything here; every other rewarded-video event is ignored,
     * so a closed or failed video claims nothing.
     */
    private val videoAdCallback = object : RewardedVideoCallbacks {
        override fun onRewardedVideoShown() {}
        override fun onRewardedVideoExpired() {}
        override fun onRewardedVideoLoaded(isPrecache: Boolean) {}
        override fun onRewardedVideoClicked() {}
        override fun onRewardedVideoClosed(finished: Boolean) {}
        override fun onRewardedVideoFailedToLoad() {}
        override fun onRewardedVideoShowFailed() {}
        override fun onRewardedVideoFinished(amount: Double, name: String?) {
            val bonus = BonusElementType.BS_VIDEO
            // The pending index is read and reset before claiming. A later finished event
            // therefore gets -1, and setBonusDone then sends the request but changes no row.
            val position = pendingAdPosition
            pendingAdPosition = -1
            setBonusDone(position, bonus)
        }
    }

    /**
     * Registers the callback with the Appodeal SDK when the adapter is created, so a video shown
     * from onVideoClick reports back to this adapter.
     */
    init {
        Appodeal.setRewardedVideoCallbacks(videoAdCallback)
    }

    /**
     * Every type sets a title and subtitle. Swipe, login, video and refer rows then choose timer
     * or button from delayTimer: above zero shows the countdown, exactly zero binds the button,
     * and a negative value matches neither branch, leaving the row's views as they were. Review
     * and portfolio rows show their button on every bind.
     */
    override fun convert(holder: BaseViewHolder, item: BSElement) {
        when (item.type) {
            BonusElementType.BS_SWIPE -> {
                // Counts the steps done so far: with stepsCount 10 and stepsLeft 3, the title gets
                // 7 and 10. Both fields must be non-null here, or the !! throws.
                val displayCount = item.stepsCount!! - item.stepsLeft!!
                holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_title).text = AppHolder.app.resources.getString(R.string.profile_swipe_title_placeholder, displayCount.toString(), item.stepsCount.toString())
                holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_subtitle).text = AppHolder.app.resources.getString(R.string.profile_swipe_subtitle_placeholder, item.reward.toString())
                when {
                    item.delayTimer > 0 -> {
                        showTimer(item.type!!, holder, item.delayTimer)
                    }
                    item.delayTimer == 0L -> {
                        showButton(holder)
                        // The bound item is passed along so onSwipeClick checks its stepsLeft at
                        // tap time.
                        holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_button).text = AppHolder.app.resources.getString(R.string.profile_swipe_button_text, item.reward.toString())
                        holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_button).setOnClickListener {
                            onSwipeClick(item, holder, it)
                        }
                    }
                }

            }
            BonusElementType.BS_LOGIN -> {
                holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_title).text = AppHolder.app.resources.getString(R.string.profile_login_title_text)
                // The login subtitle uses nextReward, while its button shows reward.
                holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_subtitle).text = AppHolder.app.resources.getString(R.string.profile_login_subtitle_text, item.nextReward.toString())
                when {
                    item.delayTimer > 0 -> {
                        showTimer(item.type!!, holder, item.delayTimer)
                    }
                    item.delayTimer == 0L -> {
                        showButton(holder)
                        holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_button).text = AppHolder.app.resources.getString(R.string.profile_login_button_text, item.reward.toString())
                        holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_button).setOnClickListener {
                            onLoginClick(holder, it)
                        }
                    }
                }
            }
            BonusElementType.BS_VIDEO -> {
                holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_title).text = AppHolder.app.resources.getString(R.string.profile_video_title_text)
                holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_subtitle).text = AppHolder.app.resources.getString(R.string.profile_video_subtitle_text, item.reward.toString())
                when {
                    item.delayTimer > 0 -> {
                        showTimer(item.type!!, holder, item.delayTimer)
                    }
                    item.delayTimer == 0L -> {
                        showButton(holder)
                        holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_button).text = AppHolder.app.resources.getString(R.string.profile_video_button_text)
                        holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_button).setOnClickListener {
                            onVideoClick(holder, it)
                        }
                    }
                }
            }
            BonusElementType.BS_REFER -> {
                holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_title).text = AppHolder.app.resources.getString(R.string.profile_refer_title_text)
                holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_subtitle).text = AppHolder.app.resources.getString(R.string.profile_refer_subtitle_text, item.reward.toString())
                when {
                    item.delayTimer > 0 -> {
                        showTimer(item.type!!, holder, item.delayTimer)
                    }
                    item.delayTimer == 0L -> {
                        showButton(holder)
                        holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_button).text = AppHolder.app.resources.getString(R.string.profile_refer_button_text)
                        holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_button).setOnClickListener {
                            // Refer rows are not claimed through the server here; the tap only
                            // opens the invite dialog with the row's promo code and reward.
                            onReferClick(item, it)
                        }
                    }
                }
            }
            BonusElementType.BS_REWARD_REVIEW -> {
                holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_title).text = AppHolder.app.resources.getString(R.string.profile_reward_review_title_text)
                holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_subtitle).text = AppHolder.app.resources.getString(R.string.profile_reward_review_sub_text, item.reward.toString())
                holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_button).text = fragment.resources.getString(R.string.profile_reward_review_button_text)
                showButton(holder)
                // This row's button click is delivered through BaseQuickAdapter's item child click
                // handling rather than a listener set here.
                // A recycled row's button may keep another row's listener, so it is made
                // unclickable and the tap reaches itemBonusButton.
                holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_button).isClickable = false
                holder.addOnClickListener(R.id.itemBonusButton)
            }
            BonusElementType.BS_FILL_PORTFOLIO -> {
                holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_title).text = fragment.resources.getString(R.string.profile_reward_portfolio_title_text)
                holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_subtitle).text = fragment.resources.getString(R.string.profile_reward_portfolio_sub_text, item.reward.toString())
                holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_button).text = fragment.resources.getString(R.string.profile_reward_portfolio_button_text)
                showButton(holder)
                // Recorded on every bind of this row, so onPortfolioClick and the TRY_LATER path
                // use the index from the latest bind.
                portfolioPosition = holder.adapterPosition - 1
                holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_button).setOnClickListener {
                    onPortfolioClick(it)
                }
            }
            else -> { }
        }
    }

    /**
     * Switches a row to button mode, hiding the timer and showing the button and icon; this
     * reverses the first steps of showTimer. A null holder is ignored.
     */
    private fun showButton(holder: BaseViewHolder?) {
        holder?.itemView?.let { itemView ->
            itemView.findViewById<TextView>(R.id.profile_bonus_item_timer).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.profile_bonus_item_button).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.profile_bonus_item_alot_icon).visibility = View.VISIBLE
        }
    }

    /**
     * The claim waits for the ad. The row index is stored here, and the claim happens in
     * videoAdCallback when the video finishes. If no ad is loaded, a dialog says so and nothing is
     * recorded.
     */
    private fun onVideoClick(holder: BaseViewHolder, view: View) {
        if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
            pendingAdPosition = holder.adapterPosition - 1
            Appodeal.show(fragment.activity as Activity, Appodeal.REWARDED_VIDEO)
        } else {
            MaterialDialog.Builder(fragment.requireContext())
                    .title(AppHolder.app.getString(R.string.we_didnot_found_ad_for_you_error))
                    .content(AppHolder.app.getString(R.string.try_check_again))
                    .positiveText("OK")
                    .show()
        }
    }

    private fun onReferClick(item: BSElement, view: View) {
        showPromoDialog(item.promoCode, item.reward)
    }

    /**
     * Claims at once. Subtracting one from holder.adapterPosition turns the list position into a
     * data index, so list position 3 gives data index 2.
     */
    private fun onLoginClick(holder: BaseViewHolder, it: View) {
        val bonus = BonusElementType.BS_LOGIN
        setBonusDone(holder.adapterPosition - 1,  bonus)
    }

    /**
     * This listener receives no holder, so it uses portfolioPosition from binding.
     */
    private fun onPortfolioClick(it: View) {
        setBonusDone(portfolioPosition, BonusElementType.BS_FILL_PORTFOLIO)
    }

    /**
     * The claim is sent only when no steps remain. Otherwise a dialog shows how many cards are
     * left, using the plural form for stepsLeft.
     */
    private fun onSwipeClick(item: BSElement, holder: BaseViewHolder, it: View) {
        val bonus = BonusElementType.BS_SWIPE
        if (item.stepsLeft!! <= 0) {
            setBonusDone(holder.adapterPosition - 1,  bonus)
        } else {
            MaterialDialog.Builder(fragment.requireContext())
                    .title("Упс!")
                    .content(String.format(AppHolder.app.resources.getQuantityString(R.plurals.bonus_warning_cards_left, item.stepsLeft!!), item.stepsLeft!!))
                    .positiveText("OK")
                    .show()
        }
    }

    /**
     * Switches the row to timer mode. TimeUnit.toDays truncates, so 36 hours shows the
     * bonus_left_days text for 1 with no ticking. 23 hours gives 0 days and starts a live
     * countdown instead.
     */
    private fun showTimer(elementType: BonusElementType, holder: BaseViewHolder?, timer: Long) {
        if (holder == null) return
        holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_timer)?.apply {
            visibility = View.VISIBLE
        }
        holder.itemView.findViewById<ImageView>(R.id.profile_bonus_item_alot_icon).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_button)?.apply {
            visibility = View.GONE
        }
        val days = TimeUnit.MILLISECONDS.toDays(timer)
        if (days > 0) {
            holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_timer).text = String.format(AppHolder.app.resources.getQuantityString(R.plurals.bonus_left_days, days.toInt(), days))
        } else {
            val typeKey = elementType.name
            // Cancels the earlier job for this type first, so only one coroutine updates a timer
            // for it.
            if (timerJobs.containsKey(typeKey)) {
                timerJobs[typeKey]?.cancel()
            }
            val job = startTimer(holder.itemView.findViewById<TextView>(R.id.profile_bonus_item_timer), timer)
            timerJobs[typeKey] = job
        }
    }

    /**
     * Ticks once a second in the fragment's scope, so it stops if that scope is cancelled. Time is
     * counted down locally rather than read from a clock. For 2500 ms it shows formatCountdown of
     * 2500, 1500 and 500, then the loop ends with the 500 text still shown; nothing here switches
     * the row back to its button.
     */
    private fun startTimer(textView: TextView?, totalMillis: Long): Job {
        return (fragment as ProfileFragment).launch {
            var timeLeft = totalMillis
            while (timeLeft > 0) {
                textView?.text = FormatUtils.formatCountdown(timeLeft)
                delay(1000)
                timeLeft -= 1000
            }
        }
    }

    /**
     * Claims a bonus on the server for the row at data index position, then updates the UI from
     * the reply. The push scheduling runs before the request on every call, whatever the outcome.
     * The returned Job runs in the ProfileFragment's scope.
     */
    fun setBonusDone(position: Int, bonusType: BonusElementType): Job {
        return (fragment as ProfileFragment).launch {
            if (Prefs.runCount == 1) {
                MotivationPushScheduler.scheduleMotivationPushThree(fragment.context, false)
            }
            MotivationPushScheduler.scheduleMotivationPushSix(AppHolder.app, false)
            val response = AsyncClient.get(BsEventDoneRequest(bonusType.name), BsEventDoneResponse::class.java)
            // This check runs after the request returns. A negative index, or a fragment with no
            // context, means no row, header, dialog or toast changes, even though the server call
            // has already been made.
            if (position >= 0 && fragment.context != null) {
                if (response?.responseCode == ResponseCode.OK) {
                    // A replacement element from the server is put in the same slot by setData.
                    // Without one, the row is removed and later rows shift up by one.
                    if (response.item != null) {
                        setData(position, response.item!!)
                    } else {
                        remove(position)
                    }
                    // The header balance comes from response.count, while the award dialog gets
                    // response.rewardCount.
                    headerLayout.findViewById<TextView>(R.id.profile_header_coin_count_text).text = AppHolder.app.resources.getString(R.string.profile_coin_balance, response.count)
                    RAMStore.updateUser(response.user)
                    (fragment.activity as MainActivity).updateBadgeBonus()
                    showAwardDialog(bonusType, response.rewardCount)
                } else if (response?.responseCode == ResponseCode.NEED_LOGIN) {
                    val dlgAuth: DialogFragment = SocialAuthDialog()
                    // With no activity, the coroutine returns without showing the login dialog.
                    dlgAuth.show(fragment.activity?.supportFragmentManager ?: return@launch, "")
                } else if (response?.responseCode == ResponseCode.TRY_LATER) {
                    // For the portfolio bonus, a TRY_LATER reply opens the portfolio screen
                    // instead of showing a toast.
                    if (bonusType == BonusElementType.BS_FILL_PORTFOLIO) {
                        fragment.openPortfolioForResult()
                    } else {
                        showToast(AppHolder.app.resources.getString(R.string.profile_get_bonus_try_later_toast))
                    }
                } else {
                    // Any other code, including a null response, ends here with the generic error
                    // toast.
                    showToast(AppHolder.app.resources.getString(R.string.profile_get_bonus_error_toast))
                }
            }
        }
    }

    /**
     * @param reward количество полученных алотов
     * @param bonus тип полученного бонуса
     * Показываем диалоговое окно с текстом, зависящим от типа бонуса.
     * */
    private fun showAwardDialog(bonus: BonusElementType, reward: Int) {
        // The custom view callback binds the reward text and starts the confetti once the layout
        // is inflated into the showcase.
        val showcase = FancyShowCaseView
                .Builder(fragment.activity as MainActivity)
                .customView(R.layout.profile_bonus_award) { view ->
                    showAwardAnimation(bonus, reward, view)
                }
                .build()
        // Stored so that dismissShowcaseOnLayout can hide it; the flag set below is what that
        // method checks.
        this.showcase = showcase
        this.showcase?.show()
        isShowcaseVisible = true
    }

    private fun showAwardAnimation(bonus: BonusElementType, reward: Int, view: View) {
        bindRewardText(view, bonus, reward)
        // Emits confetti from a strip above the view's top-left corner (x from -50 to 50, y at
        // -50) in all directions. It sends 300 particles a second for 2000 ms, roughly 600 pieces,
        // and each fades out within 2000 ms.
        view.findViewById<KonfettiView>(R.id.profile_bonus_award_konfetti).build()
                .addColors(Color.parseColor("#f7434c"), Color.GREEN, Color.parseColor("#ffdb57"))
                .setDirection(0.0, 359.0)
                .setSpeed(1.0f, 5.0f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(Size(12))
                .setPosition(-50f, 50f, -50f, -50f)
                .streamFor(300, 2000L)
    }

    /**
     * Fills the award texts by bonus type. The video award gets an empty subtitle, and types with
     * no case here, such as BS_REFER, keep the layout's own text.
     */
    private fun bindRewardText(view: View, bonus: BonusElementType, reward: Int) {
        when (bonus) {
            BonusElementType.BS_SWIPE -> {
                view.findViewById<TextView>(R.id.profile_bonus_award_item_title).text = AppHolder.app.resources.getString(R.string.swipe_bonus_reward_title, reward.toString())
                view.findViewById<TextView>(R.id.profile_bonus_award_item_subtitle).text = AppHolder.app.resources.getString(R.string.swipe_bonus_reward_subtitle)
            }
            BonusElementType.BS_LOGIN -> {
                view.findViewById<TextView>(R.id.profile_bonus_award_item_title).text = AppHolder.app.resources.getString(R.string.login_bonus_reward_title, reward.toString())
                view.findViewById<TextView>(R.id.profile_bonus_award_item_subtitle).text = AppHolder.app.resources.getString(R.string.login_bonus_reward_subtitle)
            }
            BonusElementType.BS_VIDEO -> {
                view.findViewById<TextView>(R.id.profile_bonus_award_item_title).text = AppHolder.app.resources.getString(R.string.video_bonus_reward_title, reward.toString())
                view.findViewById<TextView>(R.id.profile_bonus_award_item_subtitle).text = ""
            }
            BonusElementType.BS_REWARD_REVIEW -> {
                view.findViewById<TextView>(R.id.profile_bonus_award_item_title).text = AppHolder.app.resources.getString(R.string.review_bonus_reward_title, reward.toString())
                view.findViewById<TextView>(R.id.profile_bonus_award_item_subtitle).text = AppHolder.app.resources.getString(R.string.review_bonus_reward_subtitle)
            }
            BonusElementType.BS_FILL_PORTFOLIO -> {
                view.findViewById<TextView>(R.id.profile_bonus_award_item_title).text = AppHolder.app.resources.getString(R.string.review_bonus_portfolio_title, reward.toString())
                view.findViewById<TextView>(R.id.profile_bonus_award_item_subtitle).text = AppHolder.app.resources.getString(R.string.review_bonus_portfolio_subtitle)
            }
            else -> { }
        }
    }

    private fun showToast(message: String) {
        val toast = Toast.makeText(fragment.context, message, Toast.LENGTH_LONG)
        // Centres the message inside the default toast view, when the toast has one.
        val textView = toast.view?.findViewById<View>(android.R.id.message) as? TextView
        textView?.gravity = Gravity.CENTER
        toast.show()
    }

    /**
     * Диалоговое окошко с промокодом
     * */
    private fun showPromoDialog(promoCode: String?, reward: Int) {
        // A new dialog is created each time a refer row is tapped. It is shown only while the
        // fragment has an activity, tagged with the dialog's class name.
        promoDialog = null
        promoDialog = InviteFriendsDialog.newInstance(promoCode, reward)
        if (fragment.activity != null) {
            promoDialog!!.show(fragment.requireActivity().supportFragmentManager, InviteFriendsDialog::class.java.name)
        }
    }
}
