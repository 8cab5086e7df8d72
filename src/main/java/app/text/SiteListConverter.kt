package app.text

import alot.pro.alotpro.enums.Site

object SiteListConverter {
  /**
   * Function parses [List] of the names of [Site] and returns [List] of them
   */
  fun parseSites(siteList: List<String>): List<Site> {
    return siteList.distinct()
      .mapNotNull{ s ->
        try {
          // valueOf needs the exact, case-sensitive name; unknown names are dropped, so the result
          // can be shorter than the input.
          Site.valueOf(s)
        } catch (e: IllegalArgumentException) {
          null // Avoid exception for the wrong enum value
        }
      }
  }

  /**
   * Function converts [enumList] of [Enum] to the [List] of (enum) names
   */
  fun toNames(enumList: List<Enum<*>>): List<String> {
    val result = mutableListOf<String>()
    for(e: Enum<*> in enumList)
      result.add(e.name)
    return result
  }
}
