/*
 * Narrows a project list to what the user's saved preferences allow. It first applies a price
 * window converted into the chosen currency, then drops projects with excluded keywords, then
 * keeps only those with a required keyword. Settings are read from Prefs once per call, so changed
 * settings apply on the next call.
 */
package alot.pro.alotpro.data.db

import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.Rates
import alot.pro.alotpro.enums.Site

object Projects {

    /**
     * Case-insensitive substring match over the title and body joined by a space; only the word is
     * lowered here, so the lowerCase fields must already be lowercase.
     */
    private fun Project.containsWord(word: String) =
        (lowerCaseTitle + " " + lowerCaseBody).contains(word.lowercase())

    fun filterProjects(projects: List<Project>): List<Project> {
        val rateByCurrency = Rates.getRateForCurrency(Prefs.currencyName)
        val positiveWords = Prefs.positiveKeywords
        val negativeWords = Prefs.negativeKeywords
        val priceFrom = Prefs.priceFrom
        val priceTo = Prefs.priceTo
        val priceFromIncludeEmpty = Prefs.priceFromIncludeEmpty

        // Any negative keyword match removes a project; an empty positive list keeps everything,
        // otherwise at least one positive word must appear.
        return projects
            .filter { project ->
                // Own site projects are not filtered by price
                if (project.site == Site.alotpro) {
                    true
                } else {
                    // Example: internalPrice 3000 with a rate of 75 gives 40, which fails a
                    // priceFrom of 50. A zero price passes only when priceFromIncludeEmpty is set,
                    // and a priceTo of 0 or less means no upper bound.
                    val price = project.internalPrice / rateByCurrency
                    (priceFromIncludeEmpty || price > 0f) &&
                            (price >= priceFrom || (priceFromIncludeEmpty && project.internalPrice == 0f)) &&
                            (priceTo <= 0 || price <= priceTo)
                }
            }
            .filter { project ->
                negativeWords.none { word -> project.containsWord(word) }
            }
            .filter { project ->
                positiveWords.isEmpty() || positiveWords.any { word ->
                    project.containsWord(word)
                }
            }
    }
}
