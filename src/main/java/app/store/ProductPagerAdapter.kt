/*
 * Shows store products as pager cards, each inflated from a layout and filled from one Product.
 * The hosting context must be a StoreActivity: card taps go to its presenter, and purchases go
 * through onPurchaseRequested or, for unavailable products, show a message. A product with a
 * description gets only a description button. Otherwise the card shows the coin, cash and
 * subscription price blocks for whichever prices are set, each with its own buy button.
 * setProducts replaces the list.
 */
package app.store

import alot.pro.alotpro.R
import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.model.Product
import alot.pro.alotpro.ui.activity.StoreActivity
import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.ResourceIds
import com.bumptech.glide.request.RequestOptions
import app.text.FormatUtils
import com.bumptech.glide.Glide

class ProductPagerAdapter(private val context: Context) : PagerAdapter() {

    private var products = arrayListOf<Product>()

    /**
     * Each page's key object is the inflated card view itself, as returned from instantiateItem.
     */
    override fun isViewFromObject(p0: View, p1: Any) = p0 == p1

    @SuppressLint("InflateParams")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without a parent, so the root's XML layout params are dropped and addView below
        // applies the container's defaults.
        val layout = LayoutInflater.from(container.context).inflate(R.layout.item_store_view_pager_card, null) as LinearLayout
        val item = products[position]

        layout.setOnClickListener { (context as StoreActivity).presenter.postProductEvent(item.id) }

        layout.findViewById<TextView>(ResourceIds.subtitleText).text = item.subtitle

        item.caption?.let { layout.findViewById<TextView>(ResourceIds.captionText).text = it }

        layout.findViewById<TextView>(ResourceIds.titleText).text = item.title

        item.iconUrl?.let { loadIcon(it, layout.findViewById(ResourceIds.imageViewPagerCard)) }

        if (item.description != null) {
            val textView = layout.findViewById<TextView>(ResourceIds.descriptionButton)
            textView.visibility = View.VISIBLE
            textView.setOnClickListener {
                // ignore repeated taps within half a second
                val now = SystemClock.elapsedRealtime()
                // lastClickTime lives on the activity, so the half-second window is shared by the
                // description buttons of all cards. Example: with a last tap at 10,000 ms, a tap
                // at 10,300 is dropped and one at 10,600 goes through.
                if (now - (textView.context as StoreActivity).lastClickTime < 500) return@setOnClickListener
                (textView.context as StoreActivity).presenter.postProductEvent(item.id)
                (textView.context as StoreActivity).lastClickTime = SystemClock.elapsedRealtime()
            }
        } else {

            item.coinsPrice?.let {
                val butView = layout.findViewById<View>(ResourceIds.coinsPriceBlock)
                butView.visibility = View.VISIBLE
                layout.findViewById<TextView>(ResourceIds.coinsPriceText).text = it.toString()

                layout.findViewById<LinearLayout>(ResourceIds.coinsBuyButton).setOnClickListener { purchase(item, StorePurchaseType.INTERNAL) }

                item.coinsPriceOld?.let {
                    val butView = layout.findViewById<View>(ResourceIds.oldCoinsPriceBlock)
                    butView.visibility = View.VISIBLE

                    // Inside this lambda `it` is the old coin price, which shadows the outer coin
                    // price.
                    layout.findViewById<TextView>(ResourceIds.oldPriceText)?.text = item.coinsPriceOld!!.toString()
                }

            }
            item.cashPrice()?.let {
                val butView = layout.findViewById<View>(ResourceIds.cashPriceBlock)

                butView.visibility = View.VISIBLE

                // A ready-made display string is preferred, and the raw price is formatted only
                // when the product supplies none.
                butView.findViewById<TextView>(ResourceIds.priceText).text = item.printableCashPrice()
                    ?: FormatUtils.formatPriceWithRate(item.cashPrice()!!)
                // Searching inside butView matters because the cash and subscription blocks both
                // contain views with the buyButton and priceText ids.
                butView.findViewById<LinearLayout>(ResourceIds.buyButton).setOnClickListener { purchase(item, StorePurchaseType.EXTERNAL) }


                item.cashPriceOld?.let {
                    val oldPriceView = butView.findViewById<View>(ResourceIds.oldPriceBlock)
                    oldPriceView.visibility = View.VISIBLE

                    butView.findViewById<TextView>(ResourceIds.oldPriceText)?.text = FormatUtils.formatPriceWithRate(item.cashPriceOld!!)
                }

                //no discount icon
                val imageView = butView.findViewById<ImageView>(ResourceIds.discountIcon)
                if (imageView != null) {
                    // INVISIBLE rather than GONE keeps the icon's space, so the price row keeps
                    // the same width.
                    imageView.visibility = View.INVISIBLE
                }

            }
            item.cashSubscribePrice()?.let {
                val butView = layout.findViewById<View>(ResourceIds.subscriptionPriceBlock)
                butView.visibility = View.VISIBLE

                butView.findViewById<TextView>(ResourceIds.priceText).text = item.printableCashSubscribePrice()
                    ?: FormatUtils.formatPriceWithRate(item.cashSubscribePrice()!!)
                // This label is what tells a subscription block apart from the cash block, which
                // uses the same inner ids.
                butView.findViewById<TextView>(ResourceIds.subscriptionLabel).visibility = View.VISIBLE

                butView.findViewById<LinearLayout>(ResourceIds.buyButton).setOnClickListener { purchase(item, StorePurchaseType.EXTERNAL_SUBSCRIPTION) }


                item.cashSubscribePriceOld?.let {
                    val oldPriceView = butView.findViewById<View>(ResourceIds.oldPriceBlock)
                    oldPriceView.visibility = View.VISIBLE

                    butView.findViewById<TextView>(ResourceIds.oldPriceText)?.text = FormatUtils.formatPriceWithRate(item.cashSubscribePriceOld!!)
                }

                //no discount icon
                val imageView = butView.findViewById<ImageView>(ResourceIds.discountIcon)
                if (imageView != null) {
                    imageView.visibility = View.INVISIBLE
                }
            }

        }

        container.addView(layout)
        return layout
    }

    /**
     * Removes the same view that instantiateItem added and returned as the page key.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) =
        container.removeView(obj as LinearLayout)


    override fun getCount() = products.size

    fun setProducts(items: List<Product>) {
        // Stores a copy of the list; the pager only shows the new items after notifyDataSetChanged
        // is called.
        products = ArrayList(items)
    }

    private fun purchase(product: Product, type: StorePurchaseType) {
        // Availability is checked at tap time, so the card stays tappable and shows the
        // unavailable message instead.
        if (product.isAvailable) {
            (context as StoreActivity).presenter.onPurchaseRequested(product.id, type)
        } else {
            (context as StoreActivity).showMessage(context.resources.getString(R.string.store_unavailable_product))
        }
    }

    private fun loadIcon(url: String, view: ImageView) {
        // Glide loads the icon for the view's lifecycle and shows the unknown-product drawable
        // until the image arrives.
        Glide
            .with(view.context)
            .load(url)
            .apply(RequestOptions().placeholder(R.drawable.ic_store_unknown_product))
            .into(view)
    }

}
