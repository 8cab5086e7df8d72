/*
 * Matches an incoming link string against a fixed table of templates and returns the first entry
 * that fits; each entry targets LauncherActivity as a class.
 */
package app

import alot.pro.alotpro.ui.activity.LauncherActivity
import com.airbnb.deeplinkdispatch.DeepLinkEntry
import com.airbnb.deeplinkdispatch.Parser

/**
 * The deep links the app answers: the @DeepLink templates of LauncherActivity, which receives the
 * matched link with its {id} and the deep-link extras.
 */
class DeepLinkModule : Parser {

    /**
     * Returns null when no template matches; entries are tried in list order, so the first match
     * wins.
     */
    override fun parseUri(uri: String): DeepLinkEntry? = ENTRIES.firstOrNull { it.matches(uri) }

    companion object {
        /**
         * Twenty-eight templates: the feed and projects paths on two hosts, each over http and
         * https, with and without a trailing slash (8 each), plus the store path, which also has a
         * third scheme (12). A new path needs every variant listed.
         */
        private val ENTRIES = listOf(
            "http://app.example/feed/{id}",
            "https://app.example/feed/{id}",
            "http://dev01.app.example/feed/{id}",
            "https://dev01.app.example/feed/{id}",
            "http://app.example/feed/{id}/",
            "https://app.example/feed/{id}/",
            "http://dev01.app.example/feed/{id}/",
            "https://dev01.app.example/feed/{id}/",
            "http://app.example/store/{id}",
            "https://app.example/store/{id}",
            "exampleapp://app.example/store/{id}",
            "http://dev01.app.example/store/{id}",
            "https://dev01.app.example/store/{id}",
            "exampleapp://dev01.app.example/store/{id}",
            "http://app.example/store/{id}/",
            "https://app.example/store/{id}/",
            "exampleapp://app.example/store/{id}/",
            "http://dev01.app.example/store/{id}/",
            "https://dev01.app.example/store/{id}/",
            "exampleapp://dev01.app.example/store/{id}/",
            "http://app.example/projects/{id}",
            "https://app.example/projects/{id}",
            "http://dev01.app.example/projects/{id}",
            "https://dev01.app.example/projects/{id}",
            "http://app.example/projects/{id}/",
            "https://app.example/projects/{id}/",
            "http://dev01.app.example/projects/{id}/",
            "https://dev01.app.example/projects/{id}/"
        ).map { DeepLinkEntry(it, DeepLinkEntry.Type.CLASS, LauncherActivity::class.java, null) }
    }
}
