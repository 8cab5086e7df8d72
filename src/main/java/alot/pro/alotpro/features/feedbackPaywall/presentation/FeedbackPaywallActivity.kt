/*
 * Shows a paywall as a chat of bubbles and lets the user buy the product's subscription from it.
 * onCreate reads the product and optional meta from the intent and hands them to the presenter,
 * then setupUI builds the bubble list from them, either animated one by one or all at once. A tap
 * on the open-access button starts PurchaseActivity with request code 321. A successful result
 * shows a dialog whose action closes this screen.
 */
package alot.pro.alotpro.features.feedbackPaywall.presentation

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.enums.TrialChatMessageType
import alot.pro.alotpro.model.Product
import alot.pro.alotpro.model.ProductMeta
import alot.pro.alotpro.ui.activity.PurchaseActivity
import alot.pro.alotpro.ui.adapter.TrialBubbleAdapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import dialogs.ProjectsDialogHelper

import alot.pro.alotpro.ui.fragment.paywall.TextBubble
import alot.pro.alotpro.ui.fragment.paywall.TrialBubbleItem
import alot.pro.alotpro.ui.fragment.paywall.TrialDaysBubble
import alot.pro.alotpro.ui.fragment.paywall.TrialGiftBubble

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.fragment_trial.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import moxy.MvpAppCompatActivity
import moxy.MvpView
import moxy.presenter.InjectPresenter

import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

class FeedbackPaywallActivity : MvpAppCompatActivity(), MvpView,
    BaseQuickAdapter.OnItemChildClickListener {

    companion object {
        /**
         * Builds the launch intent; its extra keys must match the ones read in onCreate, and a
         * null meta makes buildTrialItems use the built-in fallback chat.
         */
        fun createIntent(context: Context, product: Product, productMeta: ProductMeta?) =
            Intent(
                context,
                FeedbackPaywallActivity::class.java
            ).apply {
                putExtra("product_trial_after_feedback_extra", product)
                putExtra("product_meta_after_feedback_extra", productMeta)
            }
    }

    /**
     * Holds the product and meta that setupUI, buildTrialItems and onItemChildClick read, so they
     * are only set once in onCreate.
     */
    @InjectPresenter
    lateinit var presenter: FeedbackPaywallPresenter

    /**
     * Fills the recycler with the chat items, either adding them one at a time after their delays
     * or setting them all at once, and then reveals the last item.
     */
    private fun setupUI(savedState: Bundle?) {
        val product = presenter.product
        val layoutManager = LinearLayoutManager(this).apply {
            // Fills the list from the bottom up, so new bubbles appear at the bottom like a chat.
            stackFromEnd = true
        }
        val adapter = TrialBubbleAdapter(needLargeImage = true)
        adapter.setOnItemChildClickListener(this)
        trialBubblesRecycler.layoutManager = layoutManager
        trialBubblesRecycler.adapter = adapter

        // Null and zero trial days both give the unknown-days text; for example, 7 gives the
        // plural days string with the quantity 7.
        val trialDays = product.trialDays ?: 0
        val trialDaysStr = if (trialDays != 0) {
            this.resources.getQuantityString(R.plurals.days_left_quantity, trialDays, trialDays)
        } else {
            this.getString(R.string.unknown_days_trial_access)
        }
        val trialChatItems = buildTrialItems(trialDaysStr, product)
        val lastItemIndex = trialChatItems.size - 1
        // Animates only on a fresh start while the preference flag is set; the flag is cleared at
        // once, so later launches and recreated screens show the whole list without delays.
        if (savedState == null && Prefs.needAnimateTrial) {

            Prefs.needAnimateTrial = false
            // Reveal the bubbles one by one, waiting each item's delay before adding it
            GlobalScope.launch(Dispatchers.Main) {
                val cnt = trialChatItems.size
                if (cnt > 0) {
                    // Each item waits its own delay before it appears. In the fallback
                    // chat: 300 ms, then bubble 1, 2000 ms, then bubble 2, then the image's
                    // interval, then the footer.
                    delay(trialChatItems[0].delay)
                    for (i in 0 until cnt) {
                        adapter.addData(trialChatItems[i])
                        // Auto-scrolling starts only once the fourth bubble (index 3) has been
                        // added, and it is posted so that it runs after the new item is laid out.
                        if( i>2 )
                            trialBubblesRecycler?.post{
                                scrollAdapterToEnd(adapter)
                            }
                        if (i + 1 < cnt) {
                            delay(trialChatItems[i + 1].delay)
                        }
                    }
                }
                // Waits one second after the last bubble is added before revealing the last item.
                delay(1000)
                scheduleScrollToBubble(lastItemIndex)
            }
            // Returning here skips setNewData, because the coroutine adds the items itself.
            return
        }
        adapter.setNewData(trialChatItems)
        scheduleScrollToBubble(lastItemIndex)
    }

    /**
     * Posting defers the reveal until after the pending layout, so findViewByPosition can return
     * the item view.
     */
    private fun scheduleScrollToBubble(position: Int) {
        trialBubblesRecycler?.post {
            scrollToBubbleNow(position)
        }
    }

    /**
     * Does not scroll: it makes the view at position visible inside a 1500 ms AutoTransition on
     * trialRoot that targets only trial_footer. If that position is not laid out, nothing changes.
     */
    private fun scrollToBubbleNow(position: Int) {
        val lm = trialBubblesRecycler?.layoutManager
        val targetView = lm?.findViewByPosition(position)
        val params = AutoTransition().apply {
            setDuration(1500)
            addTarget(R.id.trial_footer)
        }
        TransitionManager.beginDelayedTransition(trialRoot, params)
        targetView?.visibility = View.VISIBLE
    }

    private fun scrollAdapterToEnd(adapter: TrialBubbleAdapter) {
        trialBubblesRecycler?.let {
            it.smoothScrollToPosition(adapter.itemCount - 1)
        }
    }

    /**
     * With meta, adds one bubble per chat message of a handled type, in message order, and skips
     * messages with a null or unhandled type. Without meta, uses two text bubbles and a default
     * gift bubble. In both cases the days-and-price bubble comes last, which is why lastItemIndex
     * in setupUI points at it.
     */
    private fun buildTrialItems(trialDaysStr: String, product: Product): ArrayList<TrialBubbleItem> {
        Log.d("TAAG","generate trial items meta = "+presenter.productMeta)
        val res = ArrayList<TrialBubbleItem>()
        val productMeta = presenter.productMeta
        if (productMeta != null) {
            productMeta.trialChat?.let { chat ->
                chat.messages?.let {
                    for (msg in it) {
                        msg.type?.let {
                            when (it) {
                                TrialChatMessageType.HTML_TEXT -> {
                                    // A null content becomes an empty HTML string instead of
                                    // failing.
                                    val htmlMessage = Html.fromHtml(msg.content ?: "")
                                    res.add(
                                        TextBubble(
                                            htmlMessage,
                                            "",
                                            delay = msg.delayBefore.toLong()
                                        )
                                    )
                                }
                                TrialChatMessageType.IMAGE, TrialChatMessageType.IMAGE_URL -> {
                                    // Image messages must carry non-null content, because it is
                                    // unwrapped here with !!.
                                    res.add(TrialGiftBubble(msg.delayBefore.toLong(), msg.type!!, msg.content!!))
                                }
                                else -> {}
                            }
                        }
                    }
                }
            }

        } else {
            val bubble1 = getString(R.string.trial_feedback_bubble_1)
            res.add(
                TextBubble(
                    bubble1,
                    "",
                    delay = 300
                )
            )
            val bubble2 = getString(R.string.trial_feedback_bubble_2)
            res.add(
                TextBubble(
                    bubble2,
                    "",
                    delay = 2000
                )
            )
            res.add(TrialGiftBubble())
        }
        // Passes the raw price and its printable form to the footer bubble.
        val price = product.cashSubscribePrice()
        val printableCashPrice = product.printableCashSubscribePrice()
        res.add(
            TrialDaysBubble(
                trialDaysStr,
                price,
                printableCashPrice
            )
        )
        return res
    }

    /**
     * Starts the purchase only when type, Play subscribe id and trial days are all present.
     * hasTrial is true only for a positive day count (0 gives false), and a null price is sent as
     * 0f.
     */
    fun startPurchase(product: Product) {
        val type = product.type
        val playSubscribeId = product.playSubscribeId
        val trialDays = product.trialDays
        if (type != null && playSubscribeId != null && trialDays != null) {
            val id = product.id
            val purchaseType = StorePurchaseType.EXTERNAL_SUBSCRIPTION
            val productType = type
            val subscribeId = playSubscribeId
            val hasTrial = trialDays > 0
            val price = product.cashSubscribePrice()
            // Request code 321 is what onActivityResult matches to handle the purchase result.
            startActivityForResult(
                PurchaseActivity.createIntent(
                    this,
                    id,
                    purchaseType,
                    productType,
                    subscribeId,
                    hasTrial,
                    price?.toFloat() ?: 0f
                ), 321
            )
        } else {
            Toast.makeText(this, "Some product data is incorrect", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Acts only on RESULT_OK for request 321; any other result leaves the paywall open. The
     * dialog's action finishes this activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 321) {
            when (resultCode) {
                RESULT_OK -> {
                    ProjectsDialogHelper().createDialog(
                        activityContext = this,
                        dialogAction = object : ProjectsDialogHelper.DialogAction {
                            override fun run() {
                                finish()
                            }
                        }
                    ).show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_trial)
        // Both extras are read with a safe cast, so a missing or wrong-typed value becomes null.
        val product = intent?.extras?.getSerializable("product_trial_after_feedback_extra") as? Product
        val productMeta = intent?.extras?.getSerializable("product_meta_after_feedback_extra") as? ProductMeta?
        if (product == null) {
            finish()
        } else {
            // The presenter is filled only on a fresh start; a recreated activity relies on the
            // presenter still holding the values from before.
            if (savedInstanceState == null) {
                presenter.init(product, productMeta)
            }
        }
        setupUI(savedInstanceState)
    }

    /**
     * Handles only clicks on the open-access button inside a bubble; it buys the product stored in
     * the presenter.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        val product = presenter.product
        when (view.id) {
            R.id.openAccessButton -> {
                startPurchase(product)
            }
        }
    }

}
