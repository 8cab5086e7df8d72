/*
 * Callback reporting a failed request by its numeric id and a message.
 */
package app.social.auth

interface ErrorListener {
    fun onFailure(requestId: Int, errorMessage: String)
}
