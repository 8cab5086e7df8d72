/*
 * Registration request that copies the notification settings, A/B group, device id, affiliate code
 * and currency from Prefs when it is constructed, and sends them along with the chosen category
 * and site sets.
 */
package alot.pro.alotpro.asyncapiv2.request

import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.ABIntroGroup
import alot.pro.alotpro.enums.Currency

import android.annotation.SuppressLint

import app.text.DeviceId

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class RegWithSettingsRequest(
    val alotCategories: Set<String?>,
    val alotSites: Set<String?>
) : BaseRequest() {
    var token: String
    var notifyReportTime: Int
    /**
     * Copied from the companion value, which is formatted once per process, so a time zone change
     * after the class loads is not picked up.
     */
    var deviceTimeZone = DEVICE_TIMEZONE
    var notifyRealTime: Boolean
    var notifyTopProjects: Boolean
    var group: ABIntroGroup
    var uuid: String
    var affiliateCode: String?
    var currency: Currency

    init {
        action = ApiAction.regWithSettings
        token = Prefs.messagingServiceToken
        notifyReportTime = Prefs.notifyReportTime
        notifyRealTime = Prefs.notifyRealTime
        notifyTopProjects = Prefs.notifyTopProjects
        // valueOf throws IllegalArgumentException if the stored group string does not match any
        // ABIntroGroup constant.
        group = ABIntroGroup.valueOf(Prefs.userGroup)
        uuid = DeviceId.getDeviceId()
        affiliateCode = Prefs.getAffiliateCode()
        currency = Prefs.currency
    }

    /**
     * DEVICE_TIMEZONE lives in the companion, so it is static, and Gson skips static fields; only
     * the instance copy deviceTimeZone is serialized.
     */
    companion object {
        @SuppressLint("ConstantLocale")
        val DEVICE_TIMEZONE = SimpleDateFormat("ZZZZZ", Locale.getDefault())
            .format(Calendar.getInstance().time)
    }
}
