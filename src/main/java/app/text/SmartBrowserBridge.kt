/*
 * Exposes methods to JavaScript in a WebView and forwards each call to the presenter. HTML goes to
 * setScriptName. Text-area focus records the element id and shows progress, and losing focus hides
 * it. Passwords and log text pass straight through.
 */
package app.text

import alot.pro.alotpro.mvp.smartbrowser.SmartBrowserPresenter
import android.webkit.JavascriptInterface

class SmartBrowserBridge(private val presenter: SmartBrowserPresenter) {
    @JavascriptInterface
    fun saveHtml(html: String) {
        presenter.setScriptName(html)
    }

    @JavascriptInterface
    fun onTextAreaFocusOn(elementId: String) {
        presenter.setScriptId(elementId)
        presenter.setProgressVisible(true)
    }

    @JavascriptInterface
    fun onTextAreaFocusOff() {
        presenter.setProgressVisible(false)
    }

    @JavascriptInterface
    fun onInsertPasswordInPasswordField(pwd: String) {
        presenter.setPassword(pwd)
    }

    @JavascriptInterface
    fun log(msg: String) {
        presenter.logMessage(msg)
    }
}
