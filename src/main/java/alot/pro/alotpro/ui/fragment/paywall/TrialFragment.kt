/*
 * Shows a paywall screen as a chat of bubbles that ends with a price bubble, and hands the
 * subscribe tap to the presenter, which calls back showTrialSubscription to open PurchaseActivity.
 * Values passed to createInstance are read back through small delegate classes, and the meta is
 * read in onCreate. A null meta builds the bubbles from string resources; otherwise they come from
 * the meta's trial chat messages. onViewCreated fills chatItems, then either shows them one by one
 * with delays or shows them all at once, and in both cases then reveals the footer with a
 * transition.
 */
package alot.pro.alotpro.ui.fragment.paywall

import alot.pro.alotpro.R
import alot.pro.alotpro.data.BillingProductsHandler
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.enums.TrialChatMessageType
import alot.pro.alotpro.model.ProductMeta
import alot.pro.alotpro.mvp.paywall.trial.TrialPresenter
import alot.pro.alotpro.ui.activity.PurchaseActivity
import alot.pro.alotpro.ui.adapter.TrialBubbleAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import alot.pro.alotpro.mvp.paywall.trial.TrialView
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter

class TrialFragment : MvpAppCompatFragment(), TrialView, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Set in onCreate; null here makes onViewCreated use the resource bubbles instead of the
     * meta's messages.
     */
    private var productMeta: ProductMeta? = null

    @InjectPresenter
    lateinit var presenter: TrialPresenter

    /**
     * Filled by the bubble builders in onViewCreated; its last index is always the price bubble,
     * which revealFooter relies on.
     */
    private val chatItems = ArrayList<TrialBubbleItem>()

    private val productId by ProductIdArgument()

    private val playSubscribeId by PlaySubscribeIdArgument()

    private val trialDays by TrialDaysArgument()

    private val productType by ProductTypeArgument()

    private val cashSubscribePrice by CashSubscribePriceArgument()

    companion object {
        // Bundle keys here must match the keys read by the delegate classes and by onCreate.
        fun createInstance(
            productId: Int,
            playSubscribeId: String,
            productType: String,
            trialDays: Int,
            cashSubscribePrice: Float,
            productMeta: ProductMeta?,
        ): TrialFragment {
            val fragment = TrialFragment()
            val args = Bundle()
            args.putInt("product_id", productId)
            args.putString("play_subscribe_id", playSubscribeId)
            args.putString("product_type", productType)
            args.putInt("trial_days", trialDays)
            args.putFloat("cash_subscribe_price", cashSubscribePrice)
            args.putSerializable("meta", productMeta)
            fragment.arguments = args
            return fragment
        }
    }

    override fun showTrialSubscription(
        productId: Int,
        purchaseType: StorePurchaseType,
        productType: String,
        purchaseId: String?,
        isTrialAvailable: Boolean,
        productPriceRub: Float,
    ) {
        // A null purchaseId is passed on as an empty string.
        val intent: Intent = PurchaseActivity.createIntent(
            requireContext(),
            productId,
            purchaseType,
            productType,
            purchaseId ?: "",
            isTrialAvailable,
            productPriceRub
        )
        // Started from the host activity with request code 321, so the result goes to that
        // activity's onActivityResult, not to this fragment.
        activity?.startActivityForResult(intent, 321)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The safe cast leaves productMeta null when the key is absent or holds another type.
            productMeta = requireArguments().getSerializable("meta") as? ProductMeta
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.fragment_trial,
            container,
            false
        )
    }

    @SuppressLint("InflateParams")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(activity)
        // Items are stacked from the bottom, so a short chat sits just above the footer area.
        layoutManager.stackFromEnd = true
        val adapter = TrialBubbleAdapter()
        adapter.onItemChildClickListener = this

        requireView().findViewById<RecyclerView>(R.id.chatList).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.chatList).adapter = adapter

        // For example, trialDays 3 gives the plural days string for 3, while 0 gives the
        // unknown-duration text.
        val formattedDaysCount = if (trialDays != 0) {
            resources.getQuantityString(
                R.plurals.days_left_quantity,
                trialDays,
                trialDays
            )
        } else {
            getString(R.string.unknown_days_trial_access)
        }

        if (productMeta == null)
            addDefaultBubbles(formattedDaysCount) else
            addMetaBubbles(formattedDaysCount)

        // The animation runs only on first creation and only while the pref is set. The pref is
        // cleared before launching, so later openings show the full list at once.
        if (savedInstanceState == null && Prefs.needAnimateTrial) {
            Prefs.needAnimateTrial = false

            // Runs on the main thread. Each item waits its own delay before it is appended, so
            // delays add up: the first resource bubbles appear at 300 ms and then 2300 ms.
            GlobalScope.launch(Dispatchers.Main) {
                for (i in chatItems.indices) {
                    delay(chatItems[i].delay.toLong())
                    adapter.addData(chatItems[i])
                    // Only from the fourth bubble (index 3) on does the list scroll to the newest
                    // item; earlier ones fit without scrolling.
                    if (i > 2) {
                        this@TrialFragment.view?.findViewById<RecyclerView>(R.id.chatList)
                            ?.post { scrollToLatest(adapter) }
                    }
                }
                // The footer is revealed one second after the last bubble.
                delay(1000)
                postFooterReveal()
            }
        } else {
            // With no animation, the whole list is shown at once and the footer is revealed
            // straight away.
            adapter.setNewData(chatItems)
            postFooterReveal()
        }
    }

    private fun postFooterReveal() {
        // Posting waits until the RecyclerView has laid out its items, so revealFooter can find
        // the last item's view.
        view?.findViewById<RecyclerView>(R.id.chatList)?.post {
            revealFooter()
        }
    }

    private fun scrollToLatest(adapter: TrialBubbleAdapter) {
        // Scrolls to the last adapter position, which is the bubble just added.
        view?.findViewById<RecyclerView>(R.id.chatList)
            ?.smoothScrollToPosition(adapter.itemCount - 1)
    }

    private fun revealFooter() {
        // A posted runnable or the coroutine can run after the fragment is detached; this stops
        // requireView from throwing.
        if (!isAdded) return

        val chatList = view?.findViewById<RecyclerView>(R.id.chatList)
        var lastView: View? = null
        // The view is found only if the price bubble is currently laid out; otherwise lastView
        // stays null and nothing is made visible.
        chatList?.layoutManager?.findViewByPosition(chatItems.size - 1)?.let { lastView = it }
        val params: Transition = AutoTransition()
        params.setDuration(1500)
        params.addTarget(R.id.trial_footer)
        // The 1500 ms transition is limited to trial_footer inside footerContainer, so that
        // visibility change animates and the rest of the screen does not.
        TransitionManager.beginDelayedTransition(requireView().findViewById<FrameLayout>(R.id.footerContainer), params)
        lastView?.visibility = View.VISIBLE
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // Only the open-access button inside a bubble starts a purchase; a trial counts as
        // available when trialDays is above zero.
        if (view.id == R.id.openAccessButton) {
            presenter.showExternalSubscription(
                productId, playSubscribeId,
                productType, trialDays > 0, cashSubscribePrice
            )
        }
    }

    /**
     * The order is two text bubbles, the gift bubble, a title with a days summary, and then the
     * price bubble.
     */
    private fun addDefaultBubbles(formattedDaysCount: String) {
        var string = getString(R.string.trial_bubble_1)
        chatItems.add(TextBubble(string, "", 300L))
        string = getString(R.string.trial_bubble_2)
        chatItems.add(
            TextBubble(
                string, "",
                2000L
            )
        )
        chatItems.add(TrialGiftBubble())

        val title = getString(R.string.trial_bubble_4_2)
        var summary = resources.getString(R.string.trial_bubble_4_1)
        // Fills the summary's format placeholder with the days text, such as the plural string for
        // 3 days.
        summary = String.format(summary, formattedDaysCount)
        chatItems.add(
            TextBubble(
                title, summary,
                2000L
            )
        )

        addPriceBubble(formattedDaysCount)
    }

    /**
     * Messages whose type is neither HTML text nor an image type, including a null type, add no
     * bubble. Null HTML content shows as empty text.
     */
    private fun addMetaBubbles(daysQuantity: String) {
        var rawText: String
        productMeta?.trialChat?.messages?.forEach {
            when (it.type) {
                TrialChatMessageType.HTML_TEXT -> {
                    rawText = it.content ?: ""
                    // Single-argument fromHtml turns the HTML into styled text for the bubble.
                    val textMessage = Html.fromHtml(rawText)
                    chatItems.add(
                        TextBubble(
                            textMessage, "",
                            it.delayBefore.toLong()
                        )
                    )
                }

                TrialChatMessageType.IMAGE, TrialChatMessageType.IMAGE_URL -> {
                    chatItems.add(
                        TrialGiftBubble(
                            it.delayBefore.toLong(), it.type!!,
                            it.content!!
                        )
                    )
                }

                else -> {}
            }
        }

        // The price bubble is appended after all meta messages, so it stays last here too.
        addPriceBubble(daysQuantity)
    }

    /**
     * Pairs the cash price from the arguments with the store price that BillingProductsHandler
     * formats for playSubscribeId.
     */
    private fun addPriceBubble(daysQuantity: String) {
        chatItems.add(
            TrialDaysBubble(
                daysQuantity, cashSubscribePrice,
                BillingProductsHandler.getPrintablePrice(playSubscribeId)
            )
        )
    }

    // Each argument falls back to its default when absent and fails when stored with another type.
    private class ProductIdArgument : ReadOnlyProperty<Fragment, Int> {
        /**
         * A missing arguments bundle or key gives 0 here.
         */
        override fun getValue(thisRef: Fragment, property: KProperty<*>): Int {
            val value = thisRef.arguments?.get("product_id") ?: 0
            if (value !is Int) throw ClassCastException("Property product_id has different class type")
            return value
        }
    }

    private class PlaySubscribeIdArgument : ReadOnlyProperty<Fragment, String> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): String {
            // Absent values become an empty string, which is then passed to the store price lookup
            // and the presenter.
            val value = thisRef.arguments?.get("play_subscribe_id") ?: ""
            if (value !is String) throw ClassCastException("Property play_subscribe_id has different class type")
            return value
        }
    }

    private class TrialDaysArgument : ReadOnlyProperty<Fragment, Int> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): Int {
            // 0 here makes onViewCreated show the unknown-duration text and tells the presenter no
            // trial is available.
            val value = thisRef.arguments?.get("trial_days") ?: 0
            if (value !is Int) throw ClassCastException("Property trial_days has different class type")
            return value
        }
    }

    private class ProductTypeArgument : ReadOnlyProperty<Fragment, String> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): String {
            val value = thisRef.arguments?.get("product_type") ?: ""
            if (value !is String) throw ClassCastException("Property product_type has different class type")
            return value
        }
    }

    private class CashSubscribePriceArgument : ReadOnlyProperty<Fragment, Float> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): Float {
            // The default must be a Float literal; a value stored with putFloat passes the check,
            // while one stored as a Double would throw.
            val value = thisRef.arguments?.get("cash_subscribe_price") ?: 0.0f
            if (value !is Float) throw ClassCastException("Property cash_subscribe_price has different class type")
            return value
        }
    }
}
