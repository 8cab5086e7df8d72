/*
 * Builds the settings screen from the settings XML resource and gives each entry a dialog, an
 * activity launch or an analytics event. Three custom preferences subscribe to user changes in
 * RAMStore when the screen is created and unsubscribe in onDestroy, so those calls must stay
 * paired. Restoring purchases works only after the host calls bindRestorePurchases with the
 * store's purchase lists. A click then sends one server request per purchase on the main
 * dispatcher. On success it stores the returned user in RAMStore and hides the entry. The
 * promo-code dialog reports back through onDismiss, which refreshes the super-filter trigger.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.R
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.StoreRestoreProductRequest
import alot.pro.alotpro.asyncapiv2.response.StoreRestoreProductResponse
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.model.User
import alot.pro.alotpro.ui.activity.DebugSettingsActivity
import alot.pro.alotpro.ui.activity.IntroActivity
import alot.pro.alotpro.ui.activity.NotificationSettingsActivity
import alot.pro.alotpro.ui.activity.SettingsActivity
import alot.pro.alotpro.ui.preference.CurrencyPreference
import alot.pro.alotpro.ui.preference.SocialUserPreference
import alot.pro.alotpro.ui.preference.SuperFilterPreference
import app.feed.BasePreferenceFragment
import app.ui.showFragmentToast
import app.usecase.ClearProfileUseCase
import alot.pro.alotpro.ui.dialog.PromoCodeActivateDialog
import dialogs.SocialAuthDialog
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import alot.pro.alotpro.billing.PurchaseInfo as StoreProduct
import unnamed.SocialConfig
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SettingsFragment : BasePreferenceFragment(), PromoCodeActivateDialog.DismissListener {

    /**
     * All entries are lateinit and assigned in onCreatePreferencesFix, so reading any of them
     * before that method runs throws.
     */
    private lateinit var socialUserItem: SocialUserPreference
    private lateinit var currencyItem: CurrencyPreference
    private lateinit var goToNotifyItem: Preference
    private lateinit var filtersItem: Preference
    private lateinit var promoCodesItem: Preference
    private lateinit var superFilterItem: SuperFilterPreference
    private lateinit var debugItem: Preference
    private lateinit var restorePurchases: Preference
    private lateinit var clearProfileItem: Preference

    override fun onCreatePreferencesFix(savedInstanceState: Bundle?, rootKey: String?) {
        // Set before the XML is inflated, so the inflated preferences use the shared preferences
        // file named after Prefs' simple class name instead of the default file.
        preferenceManager.sharedPreferencesName = Prefs::class.java.simpleName
        addPreferencesFromResource(R.xml.settings)

        // Every key must exist in R.xml.settings; the !! makes a missing key throw while the
        // screen is being created.
        socialUserItem = findPreference("socialAuthItem")!!
        RAMStore.subscribeToUserChanges(socialUserItem)

        currencyItem = findPreference("currency")!!
        RAMStore.subscribeToUserChanges(currencyItem)

        goToNotifyItem = findPreference("goToNotify")!!
        filtersItem = findPreference("filters")!!
        promoCodesItem = findPreference("promoCodes")!!

        clearProfileItem = findPreference("clearProfile")!!

        superFilterItem = findPreference("superFilter")!!
        // The super-filter entry is given the hosting activity before it subscribes to user
        // changes.
        superFilterItem.activity = requireActivity()
        RAMStore.subscribeToUserChanges(superFilterItem)

        debugItem = findPreference("debug")!!
        restorePurchases = findPreference("restorePurchases")!!

        // The debug entry is looked up and given a click listener, but it is removed from the
        // screen here, so it is not shown.
        preferenceScreen.removePreference(debugItem)

        socialUserItem.setOnPreferenceClickListener {
            SocialAuthDialog().show(requireActivity().supportFragmentManager, "")
            // Returning false reports the click as unhandled, so the default click handling
            // continues; the filters, promo-code and debug listeners return true instead.
            false
        }

        goToNotifyItem.setOnPreferenceClickListener {
            val intent = Intent(activity, NotificationSettingsActivity::class.java)
            startActivity(intent)
            false
        }

        filtersItem.setOnPreferenceClickListener {
            val intent = Intent(activity, IntroActivity::class.java)
            intent.putExtra("mode", 1)
            // Started from the activity rather than the fragment, so the result for request code
            // 1001 goes to the activity's onActivityResult; the "mode" extra is 1.
            requireActivity().startActivityForResult(intent, 1001)
            Analytics.onAction(Analytics.TYPE.AndroidOpenSettingsFilter)
            true
        }

        promoCodesItem.setOnPreferenceClickListener {
            // Logged-in users get the promo-code dialog with this fragment as its dismiss
            // listener. Everyone else gets the social sign-in dialog with a promo-code title.
            if (Prefs.isLoggedIn) {
                val dialog = PromoCodeActivateDialog()
                dialog.setListener(this)
                dialog.show(requireActivity().supportFragmentManager, "")
            } else {
                val title = getString(R.string.dialog_social_for_promocode_title)
                val dialog = SocialAuthDialog.newInstance(title)
                dialog.show(requireActivity().supportFragmentManager, "")
            }
            true
        }

        debugItem.setOnPreferenceClickListener {
            val intent = Intent(activity, DebugSettingsActivity::class.java)
            startActivity(intent)
            true
        }

        // Visibility and the listener are set once, from the login state at creation; logging in
        // or out later does not change them while this fragment exists.
        if (Prefs.isLoggedIn) {
            clearProfileItem.isVisible = true
            clearProfileItem.setOnPreferenceClickListener {
                MaterialDialog
                    .Builder(requireContext())
                    .title(R.string.profile_dialog_confirm_clear_profile_title)
                    .content(R.string.profile_dialog_confirm_logout_content)
                    .positiveText(R.string.yes)
                    .negativeText(R.string.cancel)
                    .onPositive { dialog: MaterialDialog, action: DialogAction ->
                        val waitDialog = MaterialDialog
                            .Builder(requireContext())
                            .content(R.string.wait)
                            .progress(true, 0)
                            .cancelable(false)
                            .show()

                        // The clear runs in GlobalScope. The finally closes the wait dialog
                        // whether execute returns a value, returns null or throws; the confirm
                        // dialog is dismissed only on a non-null response.
                        GlobalScope.launch {
                            try {
                                val useCase = ClearProfileUseCase(requireActivity())
                                val response = useCase.execute()
                                if (response != null) {
                                    dialog.dismiss()
                                }
                            } finally {
                                waitDialog.dismiss()
                            }
                        }
                    }
                    .show()
                true
            }
        } else {
            clearProfileItem.isVisible = false
        }
    }

    /**
     * Called through PromoCodeActivateDialog.DismissListener, registered by setListener in the
     * promo-code click handler.
     */
    override fun onDismiss() {
        // setupTrigger runs on the main dispatcher whatever thread calls onDismiss.
        GlobalScope.launch(Dispatchers.Main) {
            superFilterItem.setupTrigger()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val orientation = newConfig.orientation
        // Only landscape and portrait refresh the currency view; any other orientation value, such
        // as undefined, skips the refresh.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT) {
            currencyItem.refreshView()
        }
    }

    /**
     * Unsubscribes the same three preferences that subscribed during creation, and reports
     * AndroidLeftMoreSettings through Analytics.timeSeen.
     */
    override fun onDestroy() {
        super.onDestroy()
        Analytics.timeSeen(Analytics.TYPE.AndroidLeftMoreSettings)
        RAMStore.unsubscribeFromUserChanges(socialUserItem)
        RAMStore.unsubscribeFromUserChanges(currencyItem)
        RAMStore.unsubscribeFromUserChanges(superFilterItem)
    }

    override fun onResume() {
        super.onResume()
        // Saves the time-seen mark on every resume; onDestroy reports the time-seen event for this
        // screen.
        Analytics.saveTimeSeen()
    }

    /**
     * Ignores the divider passed in and always sets a transparent one; setDividerHeight below
     * forces a height of 0 the same way, so no divider lines show.
     */
    override fun setDivider(divider: Drawable?) {
        super.setDivider(ColorDrawable(Color.TRANSPARENT))
    }

    override fun setDividerHeight(height: Int) {
        super.setDividerHeight(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns true as soon as the restore job is launched, before any request completes.
     */
    private fun onRestorePurchasesClick(
        subscriptionPurchases: List<StoreProduct>?,
        inAppPurchases: List<StoreProduct>?,
        preference: Preference
    ): Boolean {
        restorePurchases(
            subscriptionPurchases = subscriptionPurchases,
            inAppPurchases = inAppPurchases
        )
        return true
    }

    /**
     * Sends the purchase token, product id and receipt. It returns the response's user only when
     * responseCode is OK, and null for a null response or any other code.
     */
    private suspend fun restorePurchase(purchase: StoreProduct): User? {
        val request = StoreRestoreProductRequest(purchase.purchaseToken, purchase.productId, purchase.receipt)
        val item = AsyncClient.get(request, StoreRestoreProductResponse::class.java)
        if (item?.responseCode == ResponseCode.OK) {
            return item.item
        }
        return null
    }

    /**
     * Launched on the main dispatcher and returns the Job. Each restorePurchase suspends, so the
     * requests run one at a time: subscriptions first, then in-app purchases, each in list order.
     */
    private fun restorePurchases(
        subscriptionPurchases: List<StoreProduct>?,
        inAppPurchases: List<StoreProduct>?
    ) = GlobalScope.launch(Dispatchers.Main) {

        // A null list counts the same as an empty one. For example, null subscriptions and an
        // empty in-app list show the no-active-subscriptions dialog.
        val noMorePurchases = subscriptionPurchases.isNullOrEmpty() && inAppPurchases.isNullOrEmpty()
        if (noMorePurchases) {
            // Nothing to restore: let the user check the subscriptions page instead
            val appCompat = context as AppCompatActivity
            MaterialDialog
                .Builder(appCompat)
                .title(getString(R.string.no_active_subscriptions))
                .content(getString(R.string.check_active_subscriptions))
                .negativeText(appCompat.getString(R.string.cancel))
                .positiveText(appCompat.getString(R.string.check_subscriptions_positive))
                .onPositive { d: MaterialDialog?, a: DialogAction? ->
                    SocialConfig.login(appCompat)
                }
                .canceledOnTouchOutside(false)
                .show()
        } else {
            val ctx = activity as SettingsActivity
            // This progress dialog cannot be cancelled and stays up until all requests have
            // finished.
            val dialog = MaterialDialog
                .Builder(ctx)
                .customView(R.layout.dialog_restore_purchases, false)
                .cancelable(false)
                .show()

            var userWithActiveSubs: User? = null
            val purchasesRestored = ArrayList<User>()
            val subscriptionsRestored = ArrayList<User>()

            // A purchase whose request fails gives null and is left out of the results; the
            // remaining purchases are still sent.
            subscriptionPurchases?.forEach {
                restorePurchase(it)?.apply { subscriptionsRestored.add(this) }
            }
            inAppPurchases?.forEach {
                restorePurchase(it)?.apply { purchasesRestored.add(this) }
            }

            // In-app purchase results take precedence over subscription results
            if (purchasesRestored.isNotEmpty()) {
                // For example, with two restored subscriptions and one restored in-app purchase,
                // the in-app user is chosen. With no in-app results, the first subscription user
                // is chosen.
                userWithActiveSubs = purchasesRestored.first()
            } else if (subscriptionsRestored.isNotEmpty()) {
                userWithActiveSubs = subscriptionsRestored.first()
            }

            dialog.hide()
            if (userWithActiveSubs != null) {
                showFragmentToast(getString(R.string.purchases_restored_successful))
                // Stores the restored user in RAMStore and hides the entry, so it cannot be
                // started again from this screen.
                RAMStore.updateUser(userWithActiveSubs)
                restorePurchases.isVisible = false
            } else {
                showFragmentToast(getString(R.string.purchases_was_not_restored))
            }
        }
    }

    /**
     * Must be called after onCreatePreferencesFix, because it touches the lateinit entry. It shows
     * the entry, and the click listener captures these lists, so a later call replaces them.
     */
    fun bindRestorePurchases(
        subscriptionPurchases: List<StoreProduct>?,
        inAppPurchases: List<StoreProduct>?
    ) {
        restorePurchases.isVisible = true
        restorePurchases.setOnPreferenceClickListener { pref ->
            onRestorePurchasesClick(
                subscriptionPurchases = subscriptionPurchases,
                inAppPurchases = inAppPurchases,
                preference = pref
            )
        }
    }
}
