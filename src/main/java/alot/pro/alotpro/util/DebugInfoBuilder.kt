/*
 * Gathers account flags from Prefs, a device description from Build, and the ordinals of the
 * enabled sites and chosen categories. It joins them into one line of comma-separated key = value
 * pairs. The session and refresh token are only reported as present or null.
 */
package alot.pro.alotpro.util

import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.ALOTSUBCATEGORY
import alot.pro.alotpro.enums.Site
import android.os.Build
import java.util.Comparator

/**
 * Builds a debug info string describing the user, the device and the chosen sites and categories.
 */
object DebugInfoBuilder {

    fun build(): String {
        // The API level name is found by reflection: it is the first int field of
        // Build.VERSION_CODES whose value equals SDK_INT. If no field matches, the raw number is
        // printed instead.
        val deviceModel = "${Build.MANUFACTURER} ${Build.MODEL} ${Build.VERSION.RELEASE} ${Build.VERSION_CODES::class.java.fields.firstOrNull { it.type == Int::class.javaPrimitiveType && it.getInt(null) == Build.VERSION.SDK_INT }?.name ?: Build.VERSION.SDK_INT.toString()}"

        val categoriesId = arrayListOf<Int>()
        for (category in Prefs.alotCategories) {
            // Unknown category names are skipped, like unknown site names below.
            val categoryId = try {
                // valueOf is case-sensitive, so a name must match the enum constant exactly.
                ALOTSUBCATEGORY.valueOf(category).ordinal
            } catch (e: IllegalArgumentException) {
                null
            }
            if (categoryId != null) {
                categoriesId.add(categoryId)
            }
        }
        // Category ordinals are sorted numerically, while site ordinals stay in the order Prefs
        // returns them.
        if (categoriesId.size > 1) {
            categoriesId.sortWith(NumberComparator())
        }

        val sitesId = arrayListOf<Int>()
        for (siteName in Prefs.enabledSites) {
            val site = try {
                Site.valueOf(siteName).ordinal
            } catch (e: IllegalArgumentException) {
                null
            }
            if (site != null) {
                sitesId.add(site)
            }
        }

        return StringBuilder().apply {
            append("userId").append(" = ").append(Prefs.userId)
            append(", ").append("isUserRegistered").append(" = ").append(Prefs.isUserRegistered)
            append(", ").append("isLoggedIn").append(" = ").append(Prefs.isLoggedIn)
            append(", ").append("session").append(" = ").append(if (Prefs.session != null) "<hidden>" else "null")
            append(", ").append("refreshToken").append(" = ").append(if (Prefs.refreshToken != null) "<hidden>" else "null")
            append(", ").append("runCount").append(" = ").append(Prefs.runCount)
            append(", ").append("introFromNotification").append(" = ").append(Prefs.introFromNotification)
            append(", ").append("userGroup").append(" = ").append(Prefs.userGroup)
            // The version is the fixed number 192 and is not read from the package.
            append(", ").append("appVersion").append(" = ").append(192)
            append(", ").append("deviceModel").append(" = ").append(deviceModel)
            // This reads the same pref as the introFromNotification key above.
            append(", ").append("introFromNotifications").append(" = ").append(Prefs.introFromNotification)
            append(", ").append("sites").append(" = ")
            val sitesString = sitesId.joinToString(",")
            // The cut-off is on string length, not on count: forty two-digit ids join to 119
            // characters and print as all.
            if (sitesString.length > 100) append("all") else append(sitesString)
            append(", ").append("categories").append(" = ")
            val categoriesString = categoriesId.joinToString(",")
            if (categoriesString.length > 100) append("all") else append(categoriesString)
        }.toString()
    }

    /**
     * Elements are cast to Number and compared by toInt, so any other element type throws
     * ClassCastException.
     */
    private class NumberComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as Number).toInt(), (o2 as Number).toInt())
        }
    }
}
