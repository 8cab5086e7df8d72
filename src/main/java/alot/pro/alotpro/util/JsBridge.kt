/*
 * Exposes methods to JavaScript running in a WebView, and each one forwards its argument to the
 * SmartBrowserPresenter. When a text area gains focus, the element id is stored and progress is
 * shown. Losing focus hides progress. WebView calls these methods on a background thread, not the
 * main thread.
 */
package alot.pro.alotpro.util

import alot.pro.alotpro.mvp.smartbrowser.SmartBrowserPresenter

import android.webkit.JavascriptInterface

class JsBridge(private val presenter: SmartBrowserPresenter) {

    @JavascriptInterface
    fun log(message: String) {
        presenter.logMessage(message)
    }

    @JavascriptInterface
    fun onInsertPasswordInPasswordField(password: String) {
        presenter.setPassword(password)
    }

    @JavascriptInterface
    fun onTextAreaFocusOff() {
        presenter.setProgressVisible(false)
    }

    @JavascriptInterface
    fun onTextAreaFocusOn(elementId: String) {
        presenter.setScriptId(elementId)
        presenter.setProgressVisible(true)
    }

    @JavascriptInterface
    fun saveHtml(html: String) {
        // The page content received here is stored through setScriptName.
        presenter.setScriptName(html)
    }
}
