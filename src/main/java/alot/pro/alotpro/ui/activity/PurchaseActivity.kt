/*
 * Runs one external store purchase from start to server confirmation. onCreate reads the product
 * extras, shows a progress dialog and asks the billing service to start its flow; when the service
 * reports ready, startPurchase caches the product and requests the purchase. A coroutine meanwhile
 * waits on externalPurchaseStarted and, if no purchase begins within about ten seconds, offers
 * payment on a website instead. The billing result goes to handlePurchaseResult, which on success
 * sends the order to the server and otherwise shows a message and finishes. Sticky EventBus
 * events, received only between onResume and onPause, open the waiting dialog and later show
 * thanks or a support prompt; the next button returns productId as the result.
 */
package alot.pro.alotpro.ui.activity

import unnamed.SocialConfig
import alot.pro.alotpro.R
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.StorePurchaseFinishedEvent
import alot.pro.alotpro.apiV2.events.StorePurchaseStartedEvent
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.Analytics.PurchaseEventType
import alot.pro.alotpro.data.FreshChatController
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.data.tracking.Tracking
import alot.pro.alotpro.enums.StorePurchaseType
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.AppUtils
import app.notification.RateAppScheduler
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import dialogs.BuyWaitingDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import alot.pro.alotpro.billing.BillingService
import alot.pro.alotpro.billing.PurchaseCallback
import alot.pro.alotpro.billing.PurchaseResult
import alot.pro.alotpro.billing.PurchaseResultType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Диалог для покупки товара. В диалоге проводится вся цепочка покупки товара, до момента подтверждения сервером
 */
class PurchaseActivity : AppCompatActivity(), View.OnClickListener
{
    companion object IntentFactory
    {
        // The extra keys written here must match those read in onCreate; the purchase type is
        // stored by enum name, which startPurchase compares against the literal strings "EXTERNAL"
        // and "EXTERNAL_SUBSCRIPTION".
        fun createIntent(
            context: Context,
            productId: Int,
            purchaseType: StorePurchaseType,

            productType: String,
            purchaseId: String,
            isTrial: Boolean,
            productPriceRub: Float
        ): Intent
        {
            val intent = Intent(context, PurchaseActivity::class.java)
            intent.putExtra("productId", productId)
            intent.putExtra("PURCHASE_TYPE_EXTRA", purchaseType.name)

            intent.putExtra("PRODUCT_TYPE_EXTRA", productType)
            intent.putExtra("SKU_EXTRA", purchaseId)
            intent.putExtra("PRODUCT_IS_TRIAL_EXTRA", isTrial)
            intent.putExtra("PRODUCT_RUB_PRICE_EXTRA", productPriceRub)

            return intent
        }
    }

    //--------------------------------------------[ Поля ]-------------------------------------------

    private var productId: Int? = null

    // Holds the enum name from the intent; only the two external names lead to a billing call, and
    // any other value shows a not-found toast.
    private var purchaseType: String? = null

    private var productType: String? = null

    private var isTrial = false

    private var productPriceRub = 0f

    private var sku: String? = null

    // True between onPause and onResume; if startPurchase runs while it is set, the activity
    // finishes instead of buying.
    private var paused: Boolean = false

    private var loadingDialog: MaterialDialog? = null

    private var paywallFragment: BuyWaitingDialog? = null

    // Set by startPurchase whenever it proceeds, so the watchdog coroutine in onCreate stops early
    // and never shows the website fallback.
    private var externalPurchaseStarted = false

    // Assigned at the start of onCreate; onActivityResult and onDestroy also use it.
    private lateinit var purchaseHandler: BillingService

    //----------------------------------------[ Публичные методы ]-----------------------------------

    fun startPurchase()
    {
        // onReady can arrive after the activity has started finishing, so no dialog or purchase is
        // started then.
        if (isFinishing || isDestroyed)
        {
            return
        }
        loadingDialog?.dismiss()
        if (!paused)
        {
            // Set before the type check, so even the not-found branch stops the fallback timer.
            externalPurchaseStarted = true
            if (purchaseType == "EXTERNAL" || purchaseType == "EXTERNAL_SUBSCRIPTION")
            {
                // Cached only for the two external types; the non-null assertions depend on
                // onCreate having read the extras.
                Prefs.cachePurchasingProduct(
                    productId!!,
                    sku!!,
                    productType!!,
                    purchaseType!!,
                    isTrial,
                    productPriceRub
                )
            }

            if (purchaseType == "EXTERNAL")
            {
                purchaseHandler.purchase(sku!!, StorePurchaseType.EXTERNAL, productType!!)
            }
            else
            {
                if (purchaseType == "EXTERNAL_SUBSCRIPTION")
                {
                    purchaseHandler.purchase(sku!!, StorePurchaseType.EXTERNAL_SUBSCRIPTION, productType!!)
                }
                else
                {
                    Toast.makeText(
                        this,
                        getString(R.string.this_product_not_found),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            // Recorded on every unpaused call, including the not-found branch, with 0 and an empty
            // string as fallbacks.
            Analytics.onStartPurchasing(productId ?: 0, purchaseType ?: "", PurchaseEventType.EXTERNAL)
        }
        else
        {
            finish()
        }
    }

    //-----------------------------------[ Переопределяемые методы ]---------------------------------

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results so the billing service can finish any flow it started through another
        // activity.
        purchaseHandler.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(view: View?)
    {
        if (isFinishing || isDestroyed)
        {
            return
        }
        // Only the next button is handled; it closes the waiting dialog and returns the result. A
        // null view would throw here.
        if (view!!.id == R.id.next_button)
        {
            paywallFragment?.hideDialog()
            returnResult()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Created before the extras are read, because onDestroy disconnects it even when
        // validation finishes the activity.
        purchaseHandler = SocialConfig.createLoginProvider()

        val extras = intent.extras
        if (extras != null)
        {
            productId = extras.getInt("productId", 0)
            purchaseType = extras.getString("PURCHASE_TYPE_EXTRA", null)

            productType = extras.getString("PRODUCT_TYPE_EXTRA", null)
            sku = extras.getString("SKU_EXTRA", null)
            isTrial = extras.getBoolean("PRODUCT_IS_TRIAL_EXTRA", false)
            productPriceRub = extras.getFloat("PRODUCT_RUB_PRICE_EXTRA", 0f)
        }

        // A missing type or SKU makes the activity show a toast, log a failure and finish.
        if (purchaseType.isNullOrEmpty() || productType.isNullOrEmpty() || sku.isNullOrEmpty())
        {
            Toast.makeText(this, "Invalid intent data", Toast.LENGTH_LONG).show()
            Analytics.onPurchaseFailed(productId ?: 0,
                                       purchaseType ?: "",
                                       "Invalid intent data",
                                       PurchaseEventType.EXTERNAL)
            finish()
        }

        // Non-cancelable bar with a maximum of 100, advanced by the coroutine below.
        loadingDialog = MaterialDialog.Builder(this).cancelable(false)
            .progress(false, 100, false).show()
        // Ждём запуска покупки; если она так и не началась, предлагаем оплату на сайте
        GlobalScope.launch(Dispatchers.Main) {
            // 101 steps of 100 ms, about 10.1 s in total; each step without a started purchase
            // adds 1 to the bar, so the bar is full about when the fallback appears.
            for (i in 0..100)
            {
                delay(100)
                if (externalPurchaseStarted)
                {
                    return@launch
                }
                loadingDialog!!.incrementProgress(1)
            }

            // Both choices end the activity: the positive button opens the site and finishes, and
            // any dismissal finishes.
            MaterialDialog.Builder(this@PurchaseActivity).content(
                    getString(R.string.device_has_not_google_play_error)
                )
                .positiveText(getString(R.string.go_to_site_for_payment))
                .onPositive { d, _ -> run {
                    Tracking.addAction("l")
                    AppUtils.openInBrowser(this@PurchaseActivity, "http://store.example/#/purchase")
                    finish() } }
                .dismissListener { run { finish() } }.apply {
                    // The wait can outlive the activity, so the dialog is shown only if the
                    // activity is still alive.
                    if (!this@PurchaseActivity.isDestroyed && !this@PurchaseActivity.isFinishing)
                    {
                        show()
                    }
                }

        }

        // onReady triggers startPurchase, and onResult routes the store outcome to
        // handlePurchaseResult.
        purchaseHandler.launchPurchaseFlow(this, object : PurchaseCallback
        {
            override fun onResult(result: PurchaseResult)
            {
                handlePurchaseResult(result)
            }

            override fun onReady()
            {
                startPurchase()
            }
        })
    }

    override fun onDestroy()
    {
        // Released before super.onDestroy so the billing connection does not outlive the activity.
        purchaseHandler.disconnect()
        super.onDestroy()
    }

    override fun onPause()
    {
        super.onPause()
        // While unregistered, sticky events are held by EventBus and delivered when onResume
        // registers again.
        EventBus.getDefault().unregister(this)
        paused = true
        overridePendingTransition(0, 0)
    }

    override fun onResume()
    {
        super.onResume()
        if (paused)
        {
            paused = false
        }
        // Being sticky, both subscribers receive the latest posted event at once on registration,
        // even if it was posted while paused.
        EventBus.getDefault().register(this)
    }

    //---------------------------------------[ Приватные методы ]-------------------------------------

    private fun returnResult()
    {
        // Caller receives only productId with RESULT_OK; failures finish without setting a result.
        val data = Intent()
        data.putExtra("productId", productId)
        setResult(RESULT_OK, data)
        finish()
    }

    private fun showMessage(msg: String)
    {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }

    private fun showPaywallFragment()
    {
        // Kept in paywallFragment so the next button and purchaseFinished can hide it or switch it
        // to its thanks content.
        paywallFragment = BuyWaitingDialog.newInstance(this)
        paywallFragment?.also{
            it.show(supportFragmentManager, BuyWaitingDialog::class.java.name)
        }
    }

    private fun logPurchaseException(result: PurchaseResult, sku: String?)
    {
        // Logs the result type, message, SKU, user id and success count, then records a non-fatal
        // so the log is uploaded with it.
        FirebaseCrashlytics.getInstance()
            .log(
                "EXTERNAL STORE PURCHASE EXCEPTION :: resultCode = ${result.resultType.name}," +
                        " purchaseMessage = ${result.message}," +
                        " sku = ${sku}," +
                        " userId = ${RAMStore.user?.id}, flavor = ANDROID" +
                        ", successful purchases : ${Prefs.userSuccessfulPurchases}"

            )
        FirebaseCrashlytics.getInstance().recordException(Exception("External store purchase exception"))
    }

    private fun logPurchaseSuccess(sku: String?)
    {
        FirebaseCrashlytics.getInstance()
            .log(
                "EXTERNAL STORE PURCHASE SUCCESS :: " +
                        " sku = ${sku}" +
                        " userId = ${RAMStore.user?.id}, flavor = ANDROID" +
                        ", successful purchases : ${Prefs.userSuccessfulPurchases}"

            )
        // Success is also recorded as a non-fatal so that its log line reaches Crashlytics next to
        // failures.
        FirebaseCrashlytics.getInstance().recordException(Exception("External store purchase success"))
    }

    //-------------------------------------[ Обработчики событий ]------------------------------------

    fun handlePurchaseResult(result: PurchaseResult)
    {
        // Only Success keeps the activity open, waiting for the server to post
        // StorePurchaseFinishedEvent; every other type ends at the finish below.
        when (result.resultType)
        {
            PurchaseResultType.Success ->
            {
                val inAppPurchase = result.orderId
                // Sends the order id, signature, trial flag and ruble price to the server; the
                // empty-SKU fallback differs from the assertions on type and id.
                ApiV2Client.getInstance()
                    .purchaseProduct(
                        purchaseType!!,
                        productId!!,
                        inAppPurchase,
                        isTrial,
                        sku ?: "",
                        result.signature,
                        productPriceRub
                    )
                Analytics.onPurchasePreSuccess(productId?:0, purchaseType?:"")
                logPurchaseSuccess(sku)
            }
            // Cancel shows a message but sends no analytics or crash log.
            PurchaseResultType.Cancel ->
            {
                showMessage(getString(R.string.you_canceled_payment_process))
            }
            PurchaseResultType.AlreadyOwned ->
            {
                showMessage(getString(R.string.you_already_owned_this_product))
                Analytics.sendExternalPurchaseResult(result)
                logPurchaseException(result, sku)
            }
            PurchaseResultType.InvalidPurchase ->
            {
                showMessage(getString(R.string.payment_error_invalid_purchase))
                Analytics.sendExternalPurchaseResult(result)
                logPurchaseException(result, sku)
            }
            PurchaseResultType.InvalidSignature ->
            {
                showMessage(getString(R.string.payment_error_invalid_signature))
                Analytics.sendExternalPurchaseResult(result)
                logPurchaseException(result, sku)
            }
            PurchaseResultType.DeveloperError ->
            {
                showMessage(getString(R.string.payment_error_developer_error))
                Analytics.sendExternalPurchaseResult(result)
                logPurchaseException(result, sku)
            }
            PurchaseResultType.BillingServiceError ->
            {
                showMessage(result.message)
                Analytics.sendExternalPurchaseResult(result)
                logPurchaseException(result, sku)
            }
            // OtherError goes to analytics but not to Crashlytics, unlike the error types above.
            PurchaseResultType.OtherError ->
            {
                showMessage(result.message)
                Analytics.sendExternalPurchaseResult(result)
            }
            else ->
            {

            }
        }

        // Also covers the empty else branch, so any unknown result type closes the activity.
        if (result.resultType != PurchaseResultType.Success)
        {
            finish()
        }
    }

    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN, sticky = true)
    fun purchaseFinished(event: StorePurchaseFinishedEvent)
    {
        if (event.successFromServer)
        {
            // Scheduled once; the flag is cleared first so later purchases do not schedule it
            // again.
            if(Prefs.needShowRateAppNotification)
            {
                Prefs.needShowRateAppNotification = false
                RateAppScheduler.scheduleRateAppWork(this)
            }
            RAMStore.needOpenPaywallV3 = false
            // Relies on the started event having created the waiting dialog; without it this
            // throws.
            paywallFragment!!.showThanksContent()
        }
        else
        {
            // Server failure dialog: the positive button opens the support chat, and any dismissal
            // finishes the activity.
            MaterialDialog.Builder(this@PurchaseActivity)
                .content(R.string.unknown_error_happened)
                .positiveText(getString(R.string.write_to_support))
                .dismissListener { finishOnDismiss(this@PurchaseActivity, it) }
                .onPositive { f, b -> openSupportChat(this@PurchaseActivity, f, b) }
                .show()
        }

        // Removed so the same result is not delivered again the next time onResume registers.
        EventBus.getDefault().removeStickyEvent(StorePurchaseFinishedEvent::class.java)
    }

    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN, sticky = true)
    fun purchaseStarted(event: StorePurchaseStartedEvent)
    {
        showPaywallFragment()
        // Removed after showing so a later registration does not open a second waiting dialog.
        EventBus.getDefault().removeStickyEvent(StorePurchaseStartedEvent::class.java)
    }

    // Dismissal listener; it finishes the given activity and ignores the dialog.
    private fun finishOnDismiss(activity: PurchaseActivity, dialog: DialogInterface)
    {
        activity.finish()
    }

    // Opens the support conversations and logs the contact action; the dialog arguments are not
    // used.
    private fun openSupportChat(activity: PurchaseActivity,
                                dialogInterface: MaterialDialog,
                                dialogAction: DialogAction)
    {
        FreshChatController.showConversations(activity)
        Analytics.onAction(Analytics.TYPE.AndroidOpenMoreContactUs)
    }
}
