/*
 * Logs the user out on the server from the IO dispatcher. On an OK reply it resets the local
 * database, preferences and in-memory store. If the activity is still alive, it then relaunches
 * the intro screen in a new task and records a logout analytics event. Any other response code,
 * including a null reply, shows the no-internet toast, and execute returns the response either
 * way. Every member is open, so a subclass can change the request, the error handling or the flow.
 */
package app.usecase

import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.LogoutRequest
import alot.pro.alotpro.asyncapiv2.response.LogoutResponse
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

open class LogoutUseCase(activity: Activity) : UseCase<LogoutRequest, LogoutResponse> {

    private val activityLink = WeakReference(activity)
    open val request = LogoutRequest()

    open fun showError() {
        UseCase.ErrorToaster.showNoInternetError(this)
    }

    open suspend fun execute(): LogoutResponse? = withContext(Dispatchers.IO) {
        val response = AsyncClient.get(request, LogoutResponse::class.java)
        when (response?.responseCode) {
            ResponseCode.OK -> {
                FlowManager.getDatabase(AppDatabase::class.java).reset()
                Prefs.clearPreferences()
                RAMStore.clearRAMStoreData()
                val activity = activityLink.get()
                if (activity != null) {
                    val intent = Intent(activity, NewIntroActivity::class.java)
                    // NEW_TASK with CLEAR_TASK discards the existing back stack, so back
                    // navigation cannot return to earlier screens.
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    activity.startActivity(intent)
                    Analytics.onAction(Analytics.TYPE.AndroidUserLogOut)
                }
            }
            else -> showError()
        }
        response
    }
}
