/*
 * Shows a currency as a title plus its code and lets the user change it, first from a popup of
 * popular currencies and, through the all_currencies item, from a single-choice dialog listing
 * every Currency. With autoSave on, both paths end in applyCurrency, which converts the stored
 * price range, sends settings and user info through ApiV2Client and stores the new currency. With
 * autoSave off, only the labels change, and callers read the pick back through selectedCurrency.
 * The popup is inflated once in init, and its listener is set each time it is shown.
 */
package alot.pro.alotpro.ui.view

import alot.pro.alotpro.R
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.method.SaveUserInfo
import alot.pro.alotpro.apiV2.method.SetSettings
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.Rates
import alot.pro.alotpro.enums.Currency
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import com.afollestad.materialdialogs.MaterialDialog

class CurrencyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    private val subtitleView: TextView
    private val spinnerView: View
    private val currencyTextView: TextView

    private val popupMenu: PopupMenu

    /**
     * When false, a pick only updates the labels and leaves Prefs and the server untouched.
     */
    var autoSave = true

    /**
     * True from showPopupMenu until dismissPopupMenu, so dismiss is only called on a popup this
     * view opened.
     */
    private var selecting = false

    init {
        View.inflate(context, R.layout.view_currency, this)
        subtitleView = findViewById(R.id.currencySubtitle)
        spinnerView = findViewById(R.id.currencySpinner)
        currencyTextView = findViewById(R.id.currencyTV)

        popupMenu = PopupMenu(context, spinnerView)
        popupMenu.inflate(R.menu.popular_currencies)

        updateLabels()
        setOnClickListener { showPopupMenu() }
    }

    private fun showCurrencyDialog() {
        val currencys = Currency.values()
        val items = mutableListOf<String>()
        currencys.forEach { items.add("${it.title} (${it.name})") }

        // The current Prefs currency is preselected by its ordinal, and the callback records each
        // tap in selectedIndex, which the positive button reads.
        MaterialDialog.Builder(context).title(R.string.dialog_choose_currency).itemsCallbackSingleChoice(Prefs.currency.ordinal) { dialog, _, which, _ ->

            dialog.selectedIndex = which
            true
        }.items(items).positiveText(R.string.ok).onPositive { dialog, _ ->
            val currency = currencys[dialog.selectedIndex]
            if (autoSave) {
                applyCurrency(currency)
            } else {
                updateLabels(currency)
            }
        }.show()
    }

    private fun applyCurrency(currency: Currency) {
        // Both rates are read before Prefs.currency changes, so prevRate belongs to the old
        // currency; with prevRate 1.0 and newRate 2.5, a priceFrom of 100 becomes 40, and toInt
        // drops any fraction.
        val prevRate = Rates.getRateForCurrency(Prefs.currencyName)
        val newRate = Rates.getRateForCurrency(currency.name)
        Prefs.priceFrom = ((Prefs.priceFrom * prevRate) / newRate).toInt()
        Prefs.priceTo = ((Prefs.priceTo * prevRate) / newRate).toInt()
        ApiV2Client.getInstance().setSettings(SetSettings.Type.user)

        Prefs.currency = currency
        ApiV2Client.getInstance().saveUserInfo(SaveUserInfo(currency = currency))

        updateLabels(currency)
    }

    fun dismissPopupMenu() {
        if (selecting)
            popupMenu.dismiss()

        selecting = false
    }

    /**
     * The label holds currency.name, so valueOf maps it back to the same enum entry.
     */
    val selectedCurrency: Currency
        get() = Currency.valueOf(currencyTextView.text.toString())

    /**
     * Defaults to the stored currency, which is what init shows before any pick.
     */
    fun updateLabels(currency: Currency = Prefs.currency) {
        subtitleView.text = currency.title
        currencyTextView.text = currency.name
    }

    private fun showPopupMenu() {

        selecting = true
        popupMenu.setOnMenuItemClickListener {
            if (it.itemId == R.id.all_currencies) {
                showCurrencyDialog()
            } else {
                // The currency code is the second part of the menu item's resource name
                val text = context.resources.getResourceEntryName(it.itemId).split("_")[1].toUpperCase()
                if (autoSave) {
                    applyCurrency(Currency.valueOf(text))
                } else {
                    updateLabels(Currency.valueOf(text))
                }
            }
            true
        }
        popupMenu.show()
    }

}
