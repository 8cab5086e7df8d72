/*
 * Shows one store product's details and sends purchase taps to the hosting store activity's
 * presenter. newInstance puts the product id in the arguments, and onCreate reads it back and
 * caches the activity. onViewCreated then looks the product up by that id and fills in the icon,
 * the texts and up to three price blocks. Each price block links its own buy button to a different
 * purchase type.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.R
import alot.pro.alotpro.ViewIds
import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.model.Product
import alot.pro.alotpro.ui.activity.StoreActivity
import alot.pro.alotpro.util.AppFormatter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class StoreDetailFragment : Fragment() {

    /**
     * This is the host activity, cached in onCreate. Product lookup and purchase calls go through
     * its presenter and do nothing while it is null.
     */
    private var activity: StoreActivity? = null

    /**
     * The id of the shown product. It is -1 until onCreate reads it, and stays -1 when the
     * arguments lack the key.
     */
    private var productId: Int = -1

    private fun onInternalPurchaseClick(product: Product, view: View) {
        purchase(product, StorePurchaseType.INTERNAL)
    }

    private fun onExternalPurchaseClick(product: Product, view: View) {
        purchase(product, StorePurchaseType.EXTERNAL)
    }

    private fun onSubscriptionPurchaseClick(product: Product, view: View) {
        purchase(product, StorePurchaseType.EXTERNAL_SUBSCRIPTION)
    }

    /**
     * A purchase is sent with the fragment's productId and the chosen type. An unavailable product
     * shows a message through the hosting StoreActivity instead.
     */
    private fun purchase(product: Product, type: StorePurchaseType) {
        if (product.isAvailable) {
            activity?.presenter?.selectPurchase(productId, type)
        } else {
            (context as StoreActivity).showMessage(context?.resources?.getString(R.string.store_unavailable_product) ?: return)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onViewCreated, so the activity and id are set before the view is
        // filled. The cast requires the host to be a StoreActivity.
        activity = lifecycleActivity as StoreActivity
        // onCreate expects the arguments that newInstance sets; a missing key gives -1.
        productId = arguments!!.getInt(KEY_ID, -1)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_store_detailed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An id the presenter cannot find leaves the inflated layout unfilled.
        val product = activity?.presenter?.findProductById(productId) ?: return

        // A missing activity ends the method here, before any text or price is set.
        Glide
            .with(lifecycleActivity ?: return)
            .load(product.iconUrl)
            .apply(RequestOptions().R(R.drawable.ic_store_unknown_product))
            .into(view.findViewById<ImageView>(ViewIds.productIcon))

        val subtitleTextView = view.findViewById<TextView>(ViewIds.productDescription)
        // A null or empty description falls back to the subtitle. For example, a description of ""
        // has length 0, so the subtitle is shown.
        subtitleTextView.text = when (product.description?.length ?: 0 > 0) {
            true -> product.description
            false -> product.subtitle
        }

        product.caption?.let { caption ->
            view.findViewById<TextView>(ViewIds.productCaption).text = caption
        }

        view.findViewById<TextView>(ViewIds.productTitle)?.let { nameTextView ->
            nameTextView.text = product.title
        }

        // Internal prices
        product.coinsPrice?.let { price ->
            val priceRootLayout = view.findViewById<View>(ViewIds.coinsPriceLayout)
            // Each price block stays as the layout defines it until its price exists. The coin
            // price is shown as a plain number, and its button buys with INTERNAL.
            priceRootLayout.visibility = View.VISIBLE
            priceRootLayout.findViewById<TextView>(ViewIds.coinsPriceText).text = price.toString()
            priceRootLayout.findViewById<LinearLayout>(ViewIds.coinsBuyButton).setOnClickListener { onInternalPurchaseClick(product, it) }
            // Sale price
            product.coinsPriceOld?.let { oldPrice ->
                priceRootLayout.findViewById<View>(ViewIds.coinsOldPriceLayout).visibility = View.VISIBLE
                // An old coin price marks a sale and is shown next to the current one.
                priceRootLayout.findViewById<TextView>(ViewIds.oldPriceText)?.text = oldPrice.toString()
            }
        }

        // External prices
        product.cashPrice()?.let { price ->
            val priceRootLayout = view.findViewById<View>(ViewIds.cashPriceLayout)
            priceRootLayout.visibility = View.VISIBLE
            // The product's printable cash price is used first; the raw price is formatted only
            // when that is null.
            priceRootLayout.findViewById<TextView>(ViewIds.priceText).text = product.printableCashPrice() ?: AppFormatter.formatPriceSpanned(price)
            priceRootLayout.findViewById<LinearLayout>(ViewIds.buyButton).setOnClickListener { onExternalPurchaseClick(product, it) }
            // Sale price
            product.cashPriceOld?.let { oldPrice ->
                priceRootLayout.findViewById<View>(ViewIds.oldPriceLayout).visibility = View.VISIBLE
                priceRootLayout.findViewById<TextView>(ViewIds.oldPriceText)?.text = AppFormatter.formatPriceSpanned(oldPrice)
            }

            // INVISIBLE hides the icon but keeps its space in the layout.
            priceRootLayout.findViewById<ImageView>(ViewIds.priceIcon)?.visibility = View.INVISIBLE
        }

        // External subscription price
        product.cashSubscribePrice()?.let { price ->
            val priceRootLayout = view.findViewById<View>(ViewIds.subscriptionPriceLayout)
            // The child ids repeat those of the cash block. Looking them up inside
            // subscriptionPriceLayout keeps the two blocks apart.
            priceRootLayout.visibility = View.VISIBLE
            priceRootLayout.findViewById<TextView>(ViewIds.priceText).text = product.printableCashSubscribePrice() ?: AppFormatter.formatPriceSpanned(price)
            priceRootLayout.findViewById<TextView>(ViewIds.subscriptionLabel).visibility = View.VISIBLE
            priceRootLayout.findViewById<LinearLayout>(ViewIds.buyButton).setOnClickListener { onSubscriptionPurchaseClick(product, it) }
            // Sale price
            product.cashSubscribePriceOld?.let { oldPrice ->
                priceRootLayout.findViewById<View>(ViewIds.oldPriceLayout).visibility = View.VISIBLE
                priceRootLayout.findViewById<TextView>(ViewIds.oldPriceText)?.text = AppFormatter.formatPriceSpanned(oldPrice)
            }

            priceRootLayout.findViewById<ImageView>(ViewIds.priceIcon)?.visibility = View.INVISIBLE
        }
    }

    companion object {

        const val KEY_ID = "id"

        /**
         * Pass the product id in the arguments so onCreate can read it.
         */
        fun newInstance(id: Int) = StoreDetailFragment().apply {
            arguments = Bundle().apply {
                putInt(KEY_ID, id)
            }
        }
    }
}
