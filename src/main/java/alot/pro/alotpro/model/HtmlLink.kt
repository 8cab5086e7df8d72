/*
 * Keeps a URL span together with its start and end offsets.
 */
package alot.pro.alotpro.model

import android.text.style.URLSpan

class HtmlLink(val urlSpan: URLSpan, val spanStart: Int, val spanEnd: Int)
