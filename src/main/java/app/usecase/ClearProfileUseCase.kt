/*
 * Asks the server to clear the profile and, on an OK reply, wipes local data and restarts at the
 * intro screen. execute runs on the IO dispatcher and sends the fixed request through AsyncClient.
 * On ResponseCode.OK it resets the database, preferences and in-memory store before opening the
 * intro activity. Any other code, or a null reply, shows the no-internet toast. The response is
 * returned in every case.
 */
package app.usecase

import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.ClearProfileRequest
import alot.pro.alotpro.asyncapiv2.response.ClearProfileResponse
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.data.db.AppDatabase
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.ui.activity.NewIntroActivity

import android.app.Activity
import android.content.Intent

import com.raizlabs.android.dbflow.config.FlowManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.lang.ref.WeakReference

class ClearProfileUseCase(activity: Activity) :
    UseCase<ClearProfileRequest, ClearProfileResponse> {

    /**
     * If the activity has been collected, local data is still wiped but navigation and the logout
     * event are skipped.
     */
    private val activityLink = WeakReference(activity)
    val request = ClearProfileRequest()

    fun showError() {
        UseCase.ErrorToaster.showNoInternetError(this)
    }

    suspend fun execute(): ClearProfileResponse? = withContext(Dispatchers.IO) {
        val clearProfileResponse = AsyncClient.get(request, ClearProfileResponse::class.java)
        when (clearProfileResponse?.responseCode) {
            ResponseCode.OK -> {
                FlowManager.getDatabase(AppDatabase::class.java).reset()
                Prefs.clearPreferences()
                RAMStore.clearRAMStoreData()
                val activity = activityLink.get()
                if (activity != null) {
                    val intent = Intent(activity, NewIntroActivity::class.java)
                    intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    activity.startActivity(intent)
                    Analytics.onAction(Analytics.TYPE.AndroidUserLogOut)
                }
            }
            else -> showError()
        }
        clearProfileResponse
    }
}
