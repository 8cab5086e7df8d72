// Stand-in for FinestWebView: opens a url in a plain in-app WebView activity. The app calls the
// builder under its obfuscated member names: d = theme, a = show; c, g, f, e are display options
// this stand-in keeps but does not apply.
package com.thefinestartist.finestwebview

import android.content.Context
import android.content.Intent

object FinestWebView {

    class Builder(private val context: Context) {
        private var theme = 0
        private var color = 0
        private val flags = BooleanArray(3)

        fun d(theme: Int) = apply { this.theme = theme }

        fun c(color: Int) = apply { this.color = color }

        fun g(value: Boolean) = apply { flags[0] = value }

        fun f(value: Boolean) = apply { flags[1] = value }

        fun e(value: Boolean) = apply { flags[2] = value }

        fun a(url: String) {
            val intent = Intent(context, FinestWebViewActivity::class.java)
                .putExtra(FinestWebViewActivity.EXTRA_URL, url)
                .putExtra(FinestWebViewActivity.EXTRA_THEME, theme)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
