/*
 * Serves the feed stylesheet text from the app's assets.
 */
package alot.pro.alotpro.util

import alot.pro.alotpro.App

object FeedStyleLoader {

    /**
     * The file is read once, when the object initializes, so App.context must already be set by
     * then.
     */
    private val FEED_CSS = readAsset("html/feed.css")

    fun getFeedCss(): String = FEED_CSS

    private fun readAsset(fileName: String): String {
        return try {
            App.context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            ""
        }
    }
}
