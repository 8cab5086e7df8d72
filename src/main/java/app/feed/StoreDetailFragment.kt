/*
 * Shows one store product and starts its purchase. The product id comes from the arguments written
 * by newInstance, and onViewCreated looks it up through the hosting StoreActivity's presenter. The
 * coin, cash and subscription sections are each made visible only when that price exists, and each
 * section's button calls purchase with the matching StorePurchaseType. A purchase of an available
 * product goes back to the presenter by id; otherwise the activity shows an unavailable message.
 * The fragment must be hosted by a StoreActivity, because onCreate and purchase both cast to it.
 */
package app.feed

import alot.pro.alotpro.R
import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.model.Product
import alot.pro.alotpro.ui.activity.StoreActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ResourceIds
import app.text.FormatUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class StoreDetailFragment : Fragment() {

    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    private var storeActivity: StoreActivity? = null
    /**
     * Stays -1 until onCreate reads the argument, and -1 is also the value read when the bundle
     * lacks the key.
     */
    private var productId: Int = -1

    private fun onInternalClick(product: Product, view: View) {
        purchase(product, StorePurchaseType.INTERNAL)
    }

    private fun onExternalClick(product: Product, view: View) {
        purchase(product, StorePurchaseType.EXTERNAL)
    }

    private fun onSubscriptionClick(product: Product, view: View) {
        purchase(product, StorePurchaseType.EXTERNAL_SUBSCRIPTION)
    }

    /**
     * The request carries productId from the arguments, not a field of the product passed in.
     */
    private fun purchase(product: Product, type: StorePurchaseType) {
        if (product.isAvailable) {
            storeActivity?.presenter?.onPurchaseRequested(productId, type)
        } else {
            // This cast throws if the fragment is detached or hosted elsewhere; the message is
            // then shown only when the context and the string are both non-null.
            val hostActivity = context as StoreActivity
            context?.resources?.getString(R.string.store_unavailable_product)?.also { hostActivity.showMessage(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        storeActivity = activity as StoreActivity
        // The !! throws when the fragment was created without arguments, so create it with
        // newInstance to make sure the "id" key is present.
        productId = arguments?.getInt("id", -1)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_store_detailed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If there is no presenter, or no product with this id, the inflated layout is left
        // unfilled.
        storeActivity?.presenter?.findProductById(productId)?.also {product ->
            // Without a host activity nothing of the product is shown
            val host = activity ?: return
            Glide
                    .with(host)
                    .load(product.iconUrl)
                    .apply(RequestOptions().placeholder(R.drawable.ic_store_unknown_product))
                    .into(view.findViewById<ImageView>(ResourceIds.icon))

            // A description that is null or empty falls back to the subtitle.
            view.findViewById<TextView>(ResourceIds.title).text =
                    if (product.description?.isNotEmpty() == true) {
                        product.description
                    } else {
                        product.subtitle
                    }
            product.caption?.apply { view.findViewById<TextView>(ResourceIds.period).text = this}
            view.findViewById<TextView>(ResourceIds.titleContent)?.apply { this.text = product.title }

            // The coin section appears only when there is a coin price; an old coin price also
            // shows the new flag and the previous amount, unformatted.
            product.coinsPrice?.also { coinsPrice ->
                val internal = view.findViewById<View>(ResourceIds.internal)
                internal.visibility = View.VISIBLE
                internal.findViewById<TextView>(ResourceIds.coinsPriceTextView).text = coinsPrice.toString()
                internal.findViewById<LinearLayout>(ResourceIds.coinsItemLL)
                        .setOnClickListener {v ->  onInternalClick(product, v)}
                product.coinsPriceOld?.also {
                    internal.findViewById<View>(ResourceIds.flagNew_internal).visibility = View.VISIBLE
                    internal.findViewById<TextView>(ResourceIds.priceTextViewOld)?.apply { this.text = it.toString() }
                }
            }

            product.cashPrice()?.also {
                val external = view.findViewById<View>(ResourceIds.external)
                external.visibility = View.VISIBLE
                // A ready-made printable price wins; otherwise the raw cash price is formatted
                // with FormatUtils.formatPriceWithRate.
                external.findViewById<TextView>(ResourceIds.priceTextView).text = product.printableCashPrice() ?: FormatUtils.formatPriceWithRate(it)
                external.findViewById<LinearLayout>(ResourceIds.storeItemLL).setOnClickListener {v -> onExternalClick(product, v)}
                product.cashPriceOld?.also { cashPriceOld ->
                    external.findViewById<View>(ResourceIds.flagNew_external).visibility = View.VISIBLE
                    external.findViewById<TextView>(ResourceIds.priceTextViewOld)?.apply { this.text = FormatUtils.formatPriceWithRate(cashPriceOld) }
                }
                // INVISIBLE hides the check mark but keeps its space in the row.
                external.findViewById<ImageView>(ResourceIds.activeCheckIv)?.visibility = View.INVISIBLE
            }

            // Follows the same pattern as the cash section, using the subscription price, its old
            // price and the interval label, all looked up inside the subscription block.
            product.cashSubscribePrice()?.let {
                val subscription = view.findViewById<View>(ResourceIds.subscription)
                subscription.visibility = View.VISIBLE
                subscription.findViewById<TextView>(ResourceIds.priceTextView).text = product.printableCashSubscribePrice() ?: FormatUtils.formatPriceWithRate(it)
                subscription.findViewById<TextView>(ResourceIds.storeItemIntervalTv).visibility = View.VISIBLE
                subscription.findViewById<LinearLayout>(ResourceIds.storeItemLL).setOnClickListener { v -> onSubscriptionClick(product, v)}
                product.cashSubscribePriceOld?.also { cashSubscribePriceOld ->
                    subscription.findViewById<View>(ResourceIds.flagNew_external).visibility = View.VISIBLE
                    subscription.findViewById<TextView>(ResourceIds.priceTextViewOld)?.apply { this.text = FormatUtils.formatPriceWithRate(cashSubscribePriceOld) }
                }
                subscription.findViewById<ImageView>(ResourceIds.activeCheckIv)?.visibility = View.INVISIBLE
            }
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        viewCache.clear()
    }

    companion object Factory {
        /**
         * Stores the id under "id", the key onCreate reads; the fragment framework keeps
         * arguments, so the id survives recreation.
         */
        fun newInstance(productId: Int): StoreDetailFragment {
            return StoreDetailFragment().apply {
                arguments = Bundle().apply {
                    putInt("id", productId)
                }
            }
        }
    }

}
