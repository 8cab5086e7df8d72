package app.text

import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.ALOTSUBCATEGORY
import alot.pro.alotpro.enums.Site
import android.os.Build

object DeviceInfoProvider {
  /** Describes the device, the user's state and the chosen sites and categories */
  fun getDeviceInfo(): String {
    // Picks the VERSION_CODES field whose value equals SDK_INT.
    val deviceModel = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " +
      (Build.VERSION_CODES::class.java.fields.firstOrNull {
        it.type == Int::class.javaPrimitiveType && it.getInt(null) == Build.VERSION.SDK_INT
      }?.name ?: Build.VERSION.SDK_INT.toString())
    val categoryIds: MutableList<Int> = ArrayList<Int>()
    for (category in Prefs.alotCategories)
      // Like the sites below, an unknown category name is skipped.
      try {
        categoryIds.add(ALOTSUBCATEGORY.valueOf(category)
          .ordinal)
      } catch (e: IllegalArgumentException) {
        // Avoid exception for the wrong enum value
      }
    if (categoryIds.size > 1)
      categoryIds.sortWith { lhs: Int, rhs: Int -> lhs.compareTo(rhs) }
    val enabledSites: MutableList<Int> = ArrayList<Int>()
    for (name: String in Prefs.enabledSites) {
      try {
        // Unknown site names are skipped, so the list may be shorter than the saved one.
        enabledSites.add(Site.valueOf(name).ordinal)
      } catch (e: IllegalArgumentException) {
        // Avoid exception for the wrong enum value
      }
    }
    val ids: String = categoryIds.joinToString(",")

    // A site or category list longer than 100 characters is reported as "all".
    return "userId = ${Prefs.userId}" +
      ", isUserRegistered = ${Prefs.isUserRegistered}" +
      ", isLoggedIn = ${Prefs.isLoggedIn}" +
      ", session = ${Prefs.getSession()}" +
      ", refreshToken = ${Prefs.refreshToken}" +
      ", runCount = ${Prefs.runCount}" +
      ", introFromNotification = ${Prefs.introFromNotification}" +
      ", userGroup = ${Prefs.userGroup}" +
      ", appVersion = 204" +
      ", deviceModel = $deviceModel" +
      ", introFromNotifications = ${Prefs.introFromNotification}" +
      ", sites = ${if (enabledSites.joinToString(",").length > 100) "all" else enabledSites.joinToString(",")}" +
      ", categories = ${if (ids.length > 100) "all" else ids}"
  }
}
