/*
 * Pairs each favourite status with a preference key; checked is mutable and shared app-wide, since
 * each constant is a single instance.
 */
package alot.pro.alotpro.enums

enum class FavoriteNotify(val status: FavoriteStatus, val prefKey: String, var checked: Boolean = false) {
    submitted(FavoriteStatus.submitted, "NOTIFY_FAV_SUBMITTED"),
    inwork(FavoriteStatus.inwork, "NOTIFY_FAV_INWORK")
}
