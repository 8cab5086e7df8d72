package app.social.auth

interface BackPressHandler {
    /**
     * Returns true when the back press was handled here, so the host does not handle it again.
     */
    fun onBackPressed(): Boolean
}
