package alot.pro.alotpro.util

import alot.pro.alotpro.enums.Site

object SiteListMapper {

    /** Map a list of site names to Site enums, ignoring unknown entries. */
    fun toSites(siteList: List<String>): List<Site> {
        val result = arrayListOf<Site>()
        // distinct() keeps first-occurrence order, so a repeated name yields one Site. Matching is
        // case-sensitive against constant names.
        for (siteName in siteList.distinct()) {
            val site = try {
                Site.valueOf(siteName)
            } catch (e: IllegalArgumentException) {
                null
            }
            if (site != null) {
                result.add(site)
            }
        }
        return result
    }

    /** Map a list of enums to their name strings. */
    fun toNames(enumList: List<Enum<*>>): List<String> {
        val result = arrayListOf<String>()
        for (item in enumList) {
            result.add(item.name)
        }
        return result
    }
}
