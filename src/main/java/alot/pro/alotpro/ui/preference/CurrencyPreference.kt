/*
 * Keeps a handle on the CurrencyView found in this preference's bound row and acts on it from two
 * entry points. refreshView dismisses the view's popup menu directly. The CloseListener callback
 * instead posts a label update to the main looper, so the view is touched on the UI thread
 * whichever thread calls onClose.
 */
package alot.pro.alotpro.ui.preference

import alot.pro.alotpro.R
import alot.pro.alotpro.ui.view.CurrencyView
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.social.auth.CloseListener

/**
 * Preference that hosts a [CurrencyView] and refreshes it when the user changes.
 */
class CurrencyPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : Preference(context, attrs, defStyle, defStyleRes), CloseListener {

    /**
     * Stays null until the first bind, and every use is null-safe, so calls made before binding do
     * nothing.
     */
    private var currencyView: CurrencyView? = null

    fun refreshView() {
        currencyView?.dismissPopupMenu()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        currencyView = holder.itemView.findViewById(R.id.currencyView)
    }

    override fun onClose() {
        // Posting defers the update to the main thread, and to a later turn of its queue even when
        // onClose already runs there.
        Handler(Looper.getMainLooper()).post {
            refreshViewSafely(this)
        }
    }

    companion object {
        private fun refreshViewSafely(preference: CurrencyPreference) {
            preference.currencyView?.updateLabels()
        }
    }
}
