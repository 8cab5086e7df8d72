/*
 * Builds one store card view per product for a view pager, using the inflated view itself as the
 * page key. Each card shows title, subtitle, optional caption and icon, then either a tappable
 * description or up to three price blocks (coins, one-off cash, subscription), each with its own
 * purchase button. Clicks are passed to the presenter of the hosting StoreActivity, so the context
 * given to the adapter must be that activity. The product list is set through setItems and read by
 * position in instantiateItem.
 */
package alot.pro.alotpro.ui.adapter

import alot.pro.alotpro.R
import alot.pro.alotpro.ViewIds
import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.model.Product
import alot.pro.alotpro.ui.activity.StoreActivity
import alot.pro.alotpro.util.AppFormatter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.b
import com.bumptech.glide.p.f_2

class ProductPagerAdapter(val context: Context): PagerAdapter() {

    private var products: ArrayList<Product> = ArrayList()

    @SuppressLint("InflateParams")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        // Inflated without a parent because the card is added to the container by hand below; the
        // lint warning about that is suppressed.
        val layout = inflater.inflate(R.layout.item_store_view_pager_card, null) as LinearLayout
        val product = products[position]

        // Tapping anywhere on the card opens the product; the inner buttons set their own
        // listeners.
        layout.setOnClickListener { openProduct(product, it) }
        layout.findViewById<TextView>(ViewIds.textViewPagerCardSubtitle).text = product.subtitle
        // Without a caption the layout's own text stays.
        product.caption?.let { layout.findViewById<TextView>(ViewIds.textViewPagerCardCaption).text = it }
        layout.findViewById<TextView>(ViewIds.textViewPagerCardTitle).text = product.title
        product.iconUrl?.let { url ->
            val iconView = layout.findViewById<ImageView>(ViewIds.imageViewPagerCard)
            loadIcon(url, iconView)
        }
        // A product with a description only opens its details; otherwise the price blocks are shown
        if (product.description != null) {
            val descriptionView = layout.findViewById<TextView>(ViewIds.textViewPagerCardDescription)
            descriptionView.visibility = View.VISIBLE
            // Description taps go through the debounced handler rather than openProduct.
            layout.findViewById<TextView>(ViewIds.textViewPagerCardDescription).setOnClickListener { onDebouncedProductClick(descriptionView, product, it) }
        } else {
            if (product.coinsPrice != null) {
                // Coins purchases are bought as INTERNAL; an old coins price is shown only next to
                // a current one.
                layout.findViewById<View>(ViewIds.layoutCoinsPrice).visibility = View.VISIBLE
                layout.findViewById<TextView>(ViewIds.textViewCoinsPrice).text = product.coinsPrice!!.toString()
                layout.findViewById<LinearLayout>(ViewIds.buttonCoinsPurchase).setOnClickListener { onInternalPurchaseClick(product, it) }
                if (product.coinsPriceOld != null) {
                    layout.findViewById<View>(ViewIds.layoutCoinsPriceOld).visibility = View.VISIBLE
                    layout.findViewById<TextView>(ViewIds.textViewPriceOld)?.text = product.coinsPriceOld!!.toString()
                }
            }
            if (product.cashPrice() != null) {
                // findViewById runs on the block itself, so the child ids shared by the cash and
                // subscription blocks resolve to that block's own views.
                layout.findViewById<View>(ViewIds.layoutCashPrice).apply {
                    visibility = View.VISIBLE
                    // A ready printable price wins; otherwise the raw cash price is formatted.
                    findViewById<TextView>(ViewIds.textViewPrice).text = product.printableCashPrice()
                        ?: AppFormatter.formatPriceSpanned(product.cashPrice()!!)
                    findViewById<LinearLayout>(ViewIds.buttonPurchase).setOnClickListener { onExternalPurchaseClick(product, it) }
                    if (product.cashPriceOld != null) {
                        findViewById<View>(ViewIds.layoutPriceOld).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.textViewPriceOld)?.text =
                            AppFormatter.formatPriceSpanned(product.cashPriceOld!!)
                    }
                    // INVISIBLE hides the icon but keeps its space in the row.
                    findViewById<ImageView>(ViewIds.imageViewPriceIcon)?.visibility = View.INVISIBLE
                }
            }

            if (product.cashSubscribePrice() != null) {
                // Same block layout as the cash price, marked with the subscription label and
                // bought as EXTERNAL_SUBSCRIPTION.
                layout.findViewById<View>(ViewIds.layoutCashSubscribePrice).apply {
                    visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.textViewPrice).text = product.printableCashSubscribePrice()
                        ?: AppFormatter.formatPriceSpanned(product.cashSubscribePrice()!!)
                    findViewById<TextView>(ViewIds.textViewSubscriptionLabel).visibility = View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.buttonPurchase).setOnClickListener { onExternalSubscriptionClick(product, it) }
                    if (product.cashSubscribePriceOld != null) {
                        findViewById<View>(ViewIds.layoutPriceOld).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.textViewPriceOld)?.text =
                            AppFormatter.formatPriceSpanned(product.cashSubscribePriceOld!!)
                    }
                    findViewById<ImageView>(ViewIds.imageViewPriceIcon)?.visibility = View.INVISIBLE
                }
            }
        }
        // The view goes into the container and is returned as the page key, which isViewFromObject
        // compares by equality.
        container.addView(layout)
        return layout
    }

    override fun getCount() = products.count()

    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removes the card that instantiateItem added.
        container.removeView(obj as LinearLayout)
    }

    fun setItems(items: List<Product>) {
        // Copied so edits to the caller's list do not change what the pager reads.
        products = ArrayList(items)
    }

    private fun openProduct(product: Product, view: View) {
        (context as StoreActivity).presenter.onProductSelected(product.id)
    }

    private fun onDebouncedProductClick(
        view: TextView,
        product: Product,
        clickView: View
    ) {
        val now = android.os.SystemClock.elapsedRealtime()
        // lastClickTime lives on the activity, so all cards share one 500 ms window: with the last
        // accepted click at 10000 ms, a tap at 10300 is ignored and one at 10600 opens the product
        // and stores the new time.
        if (now - (view.context as StoreActivity).lastClickTime < 500) return // Ignore rapid clicks

        (view.context as StoreActivity).presenter.onProductSelected(product.id)
        (view.context as StoreActivity).lastClickTime = android.os.SystemClock.elapsedRealtime()
    }

    private fun onInternalPurchaseClick(product: Product, view: View) {
        purchase(product, StorePurchaseType.INTERNAL)
    }

    private fun onExternalPurchaseClick(product: Product, view: View) {
        purchase(product, StorePurchaseType.EXTERNAL)
    }

    private fun onExternalSubscriptionClick(product: Product, view: View) {
        purchase(product, StorePurchaseType.EXTERNAL_SUBSCRIPTION)
    }

    private fun loadIcon(url: String?, view: ImageView) {
        // Passes the url and the ic_store_unknown_product drawable through the Glide request chain
        // into the given view.
        b.u(view.context).p(url)
            .b(f_2()
                .R(R.drawable.ic_store_unknown_product))
            .apply {
                q0(view)
            }
    }

    private fun purchase(product: Product, type: StorePurchaseType) {
        // An unavailable product shows a message instead of reaching the presenter.
        if (product.isAvailable) {
            (context as StoreActivity).presenter.onPurchase(product.id, type)
        } else {
            (context as StoreActivity).showMessage(context.resources.getString(R.string.store_unavailable_product))
        }
    }
}
