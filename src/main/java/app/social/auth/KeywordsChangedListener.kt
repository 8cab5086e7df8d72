package app.social.auth

fun interface KeywordsChangedListener {
    /**
     * Called after a word was added to or removed from the keywords, so lists can reload.
     */
    fun onKeywordsChanged()
}
