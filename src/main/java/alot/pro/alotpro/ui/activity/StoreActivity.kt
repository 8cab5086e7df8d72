/*
 * Shows the store screen and acts as the view for StorePresenter: the presenter drives it through
 * the StoreView callbacks, and taps on cards and prices go back to the presenter. onCreate copies
 * launch extras into the presenter, builds the toolbar and product pager, then asks for products.
 * showProductList splits the result into two fixed cards and a looping pager, while
 * showErrorLayout swaps the content for an error message. Purchases branch to PurchaseActivity, an
 * in-app consent dialog or other screens, and an OK result from PurchaseActivity is reported back
 * to the presenter. Navigation into the store container is attached only while the activity is
 * resumed.
 */
package alot.pro.alotpro.ui.activity

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.request.RequestOptions
import app.store.ProductPagerAdapter
import alot.pro.alotpro.R
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.model.Product
import alot.pro.alotpro.mvp.store.StorePresenter
import alot.pro.alotpro.ui.view.SpanTextView
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import app.AppHolder
import app.AppUtils
import app.ResourceIds
import com.bumptech.glide.Glide
import com.tmall.ultraviewpager.UltraViewPager
import com.tmall.ultraviewpager.UltraViewPagerAdapter
import dialogs.ProjectsDialogHelper
import dialogs.SocialAuthDialog
import app.feed.PurchaseConsentDialogFragment
import app.feed.ThanksDialogFactory
import app.text.FormatUtils
import moxy.presenter.InjectPresenter
import alot.pro.alotpro.mvp.store.StoreView
import navigation.FragmentNavigator

class StoreActivity : BaseActivity(), StoreView {

    /**
     * Filled by the presenter binder below, whose providePresenter creates a StorePresenter.
     */
    @InjectPresenter
    lateinit var presenter: StorePresenter

    /**
     * Set in setupToolbar during onCreate; updateBalance reads it, so updateBalance must not run
     * before that.
     */
    private lateinit var toolbar: Toolbar
    private lateinit var ultraViewPager: UltraViewPager
    /**
     * pagerAdapter holds the products not shown on the two fixed cards; the UltraViewPagerAdapter
     * wrapping it is replaced on each showProductList.
     */
    private lateinit var pagerAdapter: ProductPagerAdapter
    private lateinit var ultraViewPagerAdapter: UltraViewPagerAdapter

    /**
     * Latest dialog from showMessage, dismissed by showProductsUnavailable; null until the first
     * message.
     */
    private var errorDialog: MaterialDialog? = null
    /**
     * Consent dialog from showInternalPurchase; showPurchaseProgress finds it by tag, not through
     * this field.
     */
    private var consentFragment: PurchaseConsentDialogFragment? = null

    /**
     * Navigator that places fragment screens into R.id.store_container; it is attached in onResume
     * and detached in onPause.
     */
    private val storeContainerHelper = object : FragmentNavigator(this, R.id.store_container) {}

    /**
     * elapsedRealtime of the last accepted know-more tap; starting at 0 lets the first tap
     * through. Example: a tap at 10000 sets it, one at 10300 is ignored since 300 < 500, one at
     * 10600 is accepted.
     */
    var lastClickTime: Long = 0

    /**
     * Loads the image at iconUrl into the view with Glide, showing the unknown-product drawable as
     * placeholder while the request runs.
     */
    private fun loadIcon(iconUrl: String, iconImageView: ImageView) {
        Glide.with(iconImageView.context)
            .load(iconUrl)
            .apply(
                RequestOptions().placeholder(
                    R.drawable.ic_store_unknown_product
                )
            )
            .into(iconImageView)
    }

    /**
     * Starts StoreActivity with FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing store in
     * the task are finished; without FLAG_ACTIVITY_SINGLE_TOP that store is also recreated, and
     * its onCreate starts a new load.
     */
    private fun relaunch() {
        val intent = Intent(this, StoreActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    /**
     * Shows the user's acBalance in the toolbar, or 0 when there is no user; empty forces 0, which
     * the error layout uses.
     */
    private fun updateBalance(empty: Boolean = false) {
        val count = if (empty) "0" else (RAMStore.user?.acBalance ?: 0).toString()
        toolbar
            .findViewById<TextView>(ResourceIds.balanceText)
            .text = count
    }

    /**
     * A span click reported as 0 retries the product load; any other value is ignored.
     */
    private fun setupSpanListener() {
        findViewById<LinearLayout>(ResourceIds.errorLayout)
            .findViewById<SpanTextView>(ResourceIds.errorText)
            .setOnSpanClickListener {
                if (it == 0) {
                    presenter.initLoadProducts()
                }
            }
    }

    /**
     * Uses the store toolbar as action bar with no title and an up arrow, which
     * onSupportNavigateUp turns into a back press, and fills the balance at once.
     */
    private fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar_store)
        this@StoreActivity.setSupportActionBar(toolbar)
        this@StoreActivity.supportActionBar?.setDisplayShowTitleEnabled(false)
        this@StoreActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this@StoreActivity.supportActionBar?.setDisplayShowHomeEnabled(true)
        updateBalance()
    }

    /**
     * Builds a horizontal, endlessly looping pager with a dot indicator at top centre, 16 dp from
     * the top, dots of 3 dp radius converted to pixels, and auto-measured height; it stays empty
     * until showProductList supplies products.
     */
    private fun setupViewPager() {
        ultraViewPager = findViewById(R.id.ultra_viewpager)
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
        ultraViewPager.setInfiniteLoop(true)

        ultraViewPager.initIndicator()

        ultraViewPager.indicator
            .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
            .setFocusColor(
                ContextCompat.getColor(
                    AppHolder.app.getAppContext(),
                    R.color.store_view_pager_indicator_focused
                )
            )
            .setNormalColor(
                ContextCompat.getColor(
                    AppHolder.app.getAppContext(),
                    R.color.store_view_pager_indicator_normal
                )
            )
            .setRadius(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 3f,
                    resources.displayMetrics
                ).toInt()
            )

        ultraViewPager.indicator.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        ultraViewPager.indicator.setMargin(0, AppUtils.dpToPx(16), 0, 0)

        ultraViewPager.indicator.build()

        ultraViewPager.setMultiScreen(0.9f)
        ultraViewPager.setAutoMeasureHeight(true)

        pagerAdapter = ProductPagerAdapter(this)

        ultraViewPagerAdapter = UltraViewPagerAdapter(pagerAdapter)
        ultraViewPager.adapter = ultraViewPagerAdapter
    }

    /**
     * showContent and showErrorLayout are opposites: one of the error layout and the content
     * scroll is visible, the other gone.
     */
    private fun showContent() {
        findViewById<LinearLayout>(ResourceIds.errorLayout)?.visibility = View.GONE
        findViewById<ScrollView>(ResourceIds.contentScroll)?.visibility = View.VISIBLE
    }

    /**
     * Used both for an empty product list and for response errors; the balance is zeroed while the
     * error shows.
     */
    private fun showErrorLayout(text: String) {
        updateBalance(true)
        findViewById<LinearLayout>(ResourceIds.errorLayout)
            .apply {
                findViewById<SpanTextView>(ResourceIds.errorText).text = text
            }
            .visibility = View.VISIBLE
        findViewById<ScrollView>(ResourceIds.contentScroll)?.visibility = View.GONE
    }

    /**
     * The fixed left card always passes EXTERNAL as the purchase type.
     */
    private fun startPurchase(productId: Int, purchaseType: StorePurchaseType) {
        presenter.onPurchaseRequested(
            productId,
            purchaseType
        )
    }

    /**
     * Closing the thanks dialog asks the presenter to show availability again.
     */
    override fun showPurchaseSuccess() {
        ThanksDialogFactory().createThanksDialog(this,
            object : ThanksDialogFactory.OnThanksDialogDismissListener {
                override fun onDismiss() {
                    presenter.showAvailability()
                }
            }
        ).show()
    }

    /**
     * Splits the products: the first ANTI_AD_UNLIM product fills the left card, the first PACK_1
     * product the right card, and what remains feeds the pager. A card whose product is missing
     * gets a placeholder layout; an empty list shows the error layout instead. Example:
     * [ANTI_AD_UNLIM, PACK_1, A, B] fills both cards and gives the pager [A, B].
     */
    override fun showProductList(items: List<Product>) {
        if (items.isNotEmpty()) {
            showContent()
            // Mutable copy for removals; items stays whole for both find calls.
            val listForAdapter = items.toMutableList()

            // Exactly one product is removed per type, so any other product of that type stays in
            // the pager list.
            items.find { it.type == "ANTI_AD_UNLIM" }?.let { product ->
                listForAdapter.remove(product)

                findViewById<View>(ResourceIds.cardLeft)
                    .apply {
                        findViewById<TextView>(ResourceIds.priceLeft)
                            .apply {
                                // Uses printableCashPrice when cashPrice is set and
                                // printableCashPrice is non-null, otherwise formatPriceWithRate of
                                // cashPrice, and with no cashPrice at all the formatted 0.
                                // Example: cashPrice 2.5 with no printable price shows
                                // formatPriceWithRate(2.5f).
                                text =
                                    product.cashPrice()?.let {
                                        product.printableCashPrice()
                                            ?: FormatUtils.formatPriceWithRate(it)
                                    } ?: FormatUtils.formatPriceWithRate(0f)
                                // The click listener is on the price text itself; an unavailable
                                // product only gets a message dialog.
                                setOnClickListener {
                                    if (product.isAvailable) {
                                        startPurchase(product.id, StorePurchaseType.EXTERNAL)
                                    } else {
                                        showMessage(resources.getString(R.string.store_unavailable_product))
                                    }
                                }
                            }
                        findViewById<TextView>(ResourceIds.titleLeft).text = product.title
                        product.iconUrl?.let {
                            loadIcon(it, findViewById<ImageView>(ResourceIds.imageBottomCardLeft))
                        }
                    }
            } ?: run {
                // No ANTI_AD_UNLIM product: the price is hidden and the icon reset to the
                // placeholder, while the title is left unchanged.
                findViewById<View>(ResourceIds.cardLeft).apply {
                    findViewById<TextView>(ResourceIds.priceLeft).visibility = View.GONE
                    findViewById<ImageView>(ResourceIds.imageBottomCardLeft)
                        .setImageDrawable(
                            ContextCompat.getDrawable(
                                this@StoreActivity,
                                R.drawable.ic_store_unknown_product
                            )
                        )
                }
            }

            items.find { it.type == "PACK_1" }?.let { product ->
                listForAdapter.remove(product)

                findViewById<View>(ResourceIds.cardRight)
                    .apply {
                        findViewById<TextView>(ResourceIds.titleRight).text = product.title
                        findViewById<TextView>(ResourceIds.subtitleRight).text = product.subtitle
                        // The know-more link posts a product event to the presenter rather than
                        // starting a purchase.
                        findViewById<TextView>(ResourceIds.knowMoreRight).apply {
                            text = resources.getString(R.string.store_know_more)
                            setOnClickListener {
                                // ignore repeated taps within 500 ms
                                if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                                    return@setOnClickListener
                                }
                                presenter.postProductEvent(product.id)
                                // Stored only after an accepted tap, so ignored taps do not extend
                                // the blocked window.
                                lastClickTime = SystemClock.elapsedRealtime()
                            }
                        }
                        product.iconUrl?.let {
                            loadIcon(it, findViewById<ImageView>(ResourceIds.imageBottomCardRight))
                        }
                    }
            } ?: run {
                // No PACK_1 product: subtitle and know-more are hidden, and the icon's bottom is
                // attached to the card's bottom instead. The cast requires the card view to be a
                // ConstraintLayout, else it throws ClassCastException.
                findViewById<View>(ResourceIds.cardRight).apply {
                    findViewById<ImageView>(ResourceIds.imageBottomCardRight)
                        .setImageDrawable(
                            ContextCompat.getDrawable(
                                this@StoreActivity,
                                R.drawable.ic_store_unknown_product
                            )
                        )
                    findViewById<TextView>(ResourceIds.subtitleRight).visibility = View.GONE
                    findViewById<TextView>(ResourceIds.knowMoreRight).visibility = View.GONE
                    val cardLayout = this as ConstraintLayout
                    ConstraintSet().apply {
                        // clone copies the card's current constraints so applyTo changes only this
                        // one connection.
                        clone(cardLayout)
                        connect(
                            R.id.imageBottomCardRight,
                            ConstraintSet.BOTTOM,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.BOTTOM,
                            0
                        )
                        applyTo(cardLayout)
                    }
                }
            }

            // The pager gets whatever remains, which is empty when only the two card products
            // arrived.
            pagerAdapter.setProducts(listForAdapter)
            pagerAdapter.notifyDataSetChanged()

            ultraViewPager.refresh()

            // Setting a new wrapper makes the pager build its pages again from the updated list.
            ultraViewPagerAdapter = UltraViewPagerAdapter(pagerAdapter)
            ultraViewPager.adapter = ultraViewPagerAdapter

            // Auto-scroll is only set while the presenter allows it and at least two pager
            // products exist. The listener removes itself and clears productsLoadable on its first
            // onPageSelected call, so later loads skip this block.
            if (presenter.productsLoadable && listForAdapter.size > 1) {
                this.ultraViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageSelected(position: Int) {
                        // Auto-scroll stops only if the underlying ViewPager is at item 1 on this
                        // first selection; either way the listener is removed after one call.
                        if (ultraViewPager.viewPager.currentItem == 1)
                            ultraViewPager.disableAutoScroll()
                        ultraViewPager.viewPager.removeOnPageChangeListener(this)
                        presenter.productsLoadable = false
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(
                        position: Int, positionOffset: Float, positionOffsetPixels: Int
                    ) {
                    }
                })
                // Pages advance every 1000 ms until the listener above disables it.
                this.ultraViewPager.setAutoScroll(1000)
            }
            // Redrawn here because an earlier error layout may have zeroed it.
            updateBalance()
        } else {
            showErrorLayout(resources.getString(R.string.store_error_loading_subtitle_empty_products))
        }
    }

    // The store has no loading view of its own: a reload only clears an earlier error, and the
    // list or the error layout replaces it when the answer comes.
    override fun showProgress() {
        findViewById<LinearLayout>(ResourceIds.errorLayout)?.visibility = View.GONE
    }

    /**
     * Nothing to hide, since showProgress shows no loader.
     */
    override fun hideProgress() {
    }

    override fun showPurchaseProgress() {
        // The tag must match the one used in showInternalPurchase. If no such fragment exists,
        // nothing happens.
        supportFragmentManager.findFragmentByTag("consent")?.let {
            val dialogFragment = it as DialogFragment
            dialogFragment.dismiss()
        }
    }

    /**
     * Attaches the store navigator while in the foreground; onPause removes it, so no navigator is
     * set while paused.
     */
    override fun onResume() {
        super.onResume()
        AppHolder.app.cicerone.navigatorHolder.setNavigator(storeContainerHelper)
    }

    override fun onPause() {
        super.onPause()
        AppHolder.app.cicerone.navigatorHolder.removeNavigator()
    }

    override fun onFilterUpdated() {
        presenter.initLoadProducts()
        updateBalance()
    }

    /**
     * Opens PurchaseActivity for a result with request code 123, which onActivityResult matches.
     */
    override fun showExternalPurchase(
        productId: Int,
        purchaseType: StorePurchaseType,
        productType: String,
        purchaseId: String,
        withPurchashFlow: Boolean,
        payment: Float
    ) {
        startActivityForResult(
            PurchaseActivity.createIntent(
                this,
                productId,
                purchaseType,
                productType,
                purchaseId,
                withPurchashFlow,
                payment
            ), 123
        )
    }

    fun closeStore() {
        this@StoreActivity.finish()
    }

    /**
     * Passes the product id and the affiliate code, which may be null, to PaywallActivity and
     * finishes the store so back does not return to it.
     */
    override fun showTrialAnimation(productId: Int, affiliateCode: String?) {
        val intent = Intent(this, PaywallActivity::class.java).apply {
            putExtra("deep_link_product_id", productId)
            putExtra("affiliate_code_extra", affiliateCode)
        }
        startActivity(intent)
        this.finish()
    }

    /**
     * Each call replaces errorDialog; closing the dialog by any means calls
     * showProductsUnavailable through the presenter's viewState, which dismisses errorDialog.
     */
    override fun showMessage(text: String) {
        // Only the latest dialog is kept, so showProductsUnavailable closes that one alone.
        errorDialog = MaterialDialog.Builder(this)
            .content(text)
            .positiveText(R.string.ok)
            .dismissListener {
                presenter.viewState.showProductsUnavailable()
            }
            .onPositive { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    override fun showProductsUnavailable() {
        errorDialog?.dismiss()
    }

    /**
     * Opens MainActivity as the root of a new task; CLEAR_TASK finishes every activity of the
     * existing task, the store included.
     */
    override fun showTrialPurchase() {
        val intent = Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }

    /**
     * The code is ignored: every error, null included, shows the same message.
     */
    override fun showResponseError(ec: ResponseCode?) {
        showErrorLayout(resources.getString(R.string.store_error_loading_subtitle_error))
    }

    /**
     * Only request 123 with RESULT_OK counts as a successful purchase; cancelled or other results
     * do nothing here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            resultCode == Activity.RESULT_OK && requestCode == 123 -> {
                presenter.onPurchaseSucceeded()
            }
        }
    }

    /**
     * Extras go into the presenter before the first load. productId must be a decimal string,
     * since toInt throws otherwise; missing extras give null, false and null. The layout must be
     * set before the setup calls, which look up its views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.targetProductId = intent.extras?.getString("productId")?.toInt()
        presenter.trialEnabled = intent.extras?.getBoolean("from_deep_link") ?: false
        presenter.affiliateCode = intent.extras?.getString("affiliateCode")
        setContentView(R.layout.activity_store)

        setupToolbar()
        // 128521 is the code point U+1F609
        findViewById<TextView>(ResourceIds.headerText).text =
            resources.getString(
                R.string.store_header_text, FormatUtils.codePointToString(
                    128521
                )
            )
        setupViewPager()
        setupSpanListener()

        // Products load only on first creation; a recreated activity starts no new load here.
        if (savedInstanceState == null) {
            presenter.initLoadProducts()
        }
    }

    /**
     * The toolbar up arrow behaves like back.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * A new dialog is created on each call; the field keeps only the latest.
     */
    override fun showInternalPurchase() {
        consentFragment = PurchaseConsentDialogFragment()
        // Tag "consent" is how showPurchaseProgress finds this fragment.
        consentFragment?.show(supportFragmentManager, "consent")
    }

    fun onNavigateBack() {
        onBackPressed()
    }

    override fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun showRegularPurchase() {
        // The dialog's action calls relaunch, which recreates the store with CLEAR_TOP.
        ProjectsDialogHelper().createDialog(this, object : ProjectsDialogHelper.DialogAction {
            override fun run() {
                relaunch()
            }
        }).show()
    }

    /**
     * Shown with an empty tag, so it cannot be found by tag like the consent dialog.
     */
    override fun showLoginRequired() {
        SocialAuthDialog.newInstance(
            getString(R.string.for_purchase_you_need_to_authorize)
        ).show(supportFragmentManager, "")
    }

    companion object
}
