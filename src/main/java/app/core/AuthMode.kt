/*
 * Lists three authentication modes: NATIVE_SSO, WEBVIEW_OAUTH and ANY.
 */
package app.core

enum class AuthMode {
    NATIVE_SSO,
    WEBVIEW_OAUTH,
    ANY
}
