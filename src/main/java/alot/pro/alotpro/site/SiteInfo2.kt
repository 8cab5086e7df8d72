/*
 * Holds a private site ID and name, each with a default value.
 */
package alot.pro.alotpro.site

class SiteInfo2(
    private val id: Long = 0,
    private val siteName: String = ""
)
