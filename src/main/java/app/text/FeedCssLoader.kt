package app.text

import app.AppHolder
import java.io.BufferedReader

object FeedCssLoader {
  /** Reads the asset as UTF-8 text; returns an empty string if it cannot be read */
  private fun readAsset(fileName: String): String = try {
    AppHolder.getApp().getAppContext()
      .assets
      .open(fileName)
      .bufferedReader()
      .use(BufferedReader::readText)
  } catch (e: Exception) {
    ""
  }

  /**
   * Read once on first use; a failed read stays as an empty string for the process lifetime.
   */
  private val feedCss = readAsset("html/feed.css")

  fun getFeedCss() = feedCss
}
