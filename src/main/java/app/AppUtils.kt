/*
 * Shared helpers for the UI: clipboard, density and colour conversion, project date text, link
 * opening and keyword highlighting. Links go through openLink, which sends email addresses to
 * sendEmail and web URLs to the in-app web view or the external browser, depending on Prefs. The
 * browser path falls back to the web view, and the email path falls back to copying the address
 * and showing a toast. State is read from App, Prefs and RAMStore at call time, and the object
 * keeps none of its own.
 */
package app

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.data.tracking.Tracking
import alot.pro.alotpro.enums.ProjectsSalaryPeriod
import alot.pro.alotpro.enums.Site
import alot.pro.alotpro.model.HtmlLink
import alot.pro.alotpro.ui.span.KeywordBackgroundSpan
import alot.pro.alotpro.ui.span.KeywordTextColorSpan
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.MailTo
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import android.text.util.Linkify
import android.webkit.URLUtil
import android.widget.Toast
import com.thefinestartist.finestwebview.FinestWebView
import dates.addToCurrentDay
import dates.isSameDayAs
import app.text.FormatUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

object AppUtils {

    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("site.example", text)
        clipboard.setPrimaryClip(clip)
    }

    fun dpToPx(dp: Int): Int {
        val displayMetrics = App.resources.displayMetrics
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5, not 4.
        return (dp * displayMetrics.density + 0.5f).toInt()
    }

    fun expandShortHexColor(color: String): String {
        // A 4-character value such as "#abc" becomes "#aabbcc"; any other length is returned
        // unchanged.
        return if (color.length == 4) "#" + color.takeLast(3).map { "$it$it" }.joinToString("") else color
    }

    fun getPeriodStartMillis(period: ProjectsSalaryPeriod): Long {
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY
        // Starts from RAMStore.time, not the system clock.
        calendar.timeInMillis = RAMStore.time
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.clear(Calendar.MINUTE)
        calendar.clear(Calendar.SECOND)
        calendar.clear(Calendar.MILLISECOND)

        // With Monday as first day, WEEK moves back to Monday of the current week; any other
        // period moves to the 1st of the month, both at midnight.
        if (period == ProjectsSalaryPeriod.WEEK) calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek)
        else calendar.set(Calendar.DAY_OF_MONTH, 1)

        return calendar.timeInMillis
    }

    fun formatProjectDate(date: Long): String {
        // Zero is treated as an unknown date.
        if (date == 0L) return App.getString(R.string.unknown_project_date)

        val now = Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() }
        val then = Calendar.getInstance().apply { timeInMillis = date }

        val timeString = SimpleDateFormat("HH:mm", Locale.getDefault()).format(then.time)

        return when {
            now isSameDayAs then -> App.getString(R.string.today_at_s, timeString)
            // Yesterday is found by shifting the current time back one day and comparing calendar
            // days.
            then.time isSameDayAs now.time.addToCurrentDay(-1) -> App.getString(R.string.yesterday_at_s, timeString)
            else -> App.getString(R.string.project_date_s_at_s, SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(then.time), timeString)
        }
    }

    fun isTablet(context: Context): Boolean {
        val xlarge = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK;

        // Both large and xlarge layouts count as tablets.
        return xlarge >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * Adds web links and restores the original URLSpans on top of them
     */
    fun addLinks(spanned: Spanned): SpannableString {
        val htmlLinks = mutableListOf<HtmlLink>()
        // Existing URLSpans are recorded first because Linkify.addLinks removes URLSpans already
        // in the text.
        val spans = spanned.getSpans(0, spanned.length, URLSpan::class.java)

        spans.forEach {
            val start = spanned.getSpanStart(it)
            val end = spanned.getSpanEnd(it)
            htmlLinks.add(HtmlLink(it, start, end))
        }

        val spannableString = SpannableString(spanned)
        Linkify.addLinks(spannableString, Linkify.WEB_URLS)

        // Re-adds each recorded link at its original range, on top of the links Linkify found.
        htmlLinks.forEach {
            val url = it.urlSpan.url
            spannableString.setSpan(URLSpan(url), it.spanStart, it.spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannableString
    }

    fun isLinkBlocked(siteName: String): Boolean {
        // Blocked for the alotpro site always; otherwise only when link access is off and more
        // than 5 minutes have passed since first start. Example: access off and first start 3
        // minutes ago means not blocked.
        return siteName == Site.alotpro.name || !(Prefs.isLinkAccessEnabled || System.currentTimeMillis() - Prefs.firstStartTime <= TimeUnit.MINUTES.toMillis(5)) // 5 min
    }

    fun openAppInStore(context: Context) {
        val appPackageName = context.packageName
        try {
            // Tries the store app first and falls back to the web store page when no activity
            // handles the market URI.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (e: android.content.ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
        }
    }

    private fun sendEmail(context: Context, email: String) {
        // Accepts both a bare address and a mailto URI by adding the scheme when missing.
        val mailTo = MailTo.parse(if (MailTo.isMailTo(email)) email else MailTo.MAILTO_SCHEME + email)
        val intent = Intent(android.content.Intent.ACTION_SEND)
        intent.type = "text/html"
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, arrayOf(mailTo.to))
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, mailTo.subject)
        intent.putExtra(android.content.Intent.EXTRA_CC, mailTo.cc)
        intent.putExtra(android.content.Intent.EXTRA_TEXT, mailTo.body)

        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // With no email app, the address is copied so the user can still use it.
            val emailAddress = mailTo.to
            val emailErrorMessage = String.format(context.getString(R.string.error_not_email_app), emailAddress)
            copyToClipboard(context, emailAddress)
            Toast.makeText(context, emailErrorMessage, Toast.LENGTH_LONG).show()
        }
    }

    fun openInBrowser(context: Context, url: String) {
        try {
            val webPage = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(webPage, "text/html")
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            openInWebView(context, url)
        }
    }

    fun openInWebView(context: Context, url: String) {
        FinestWebView.Builder(context)
                .d(R.style.NewsArticleTheme)
                .c(-16777216)
                .g(true)
                .f(true)
                .e(true)
                .a(url)
    }

    fun openLink(context: Context, url: String) {
        // The tracking action is recorded before the link type is checked, so it is added even if
        // nothing opens.
        if (url.contains("site.example", true)) Tracking.addAction("l")
        if (FormatUtils.isValidEmail(url)) {
            sendEmail(context, url)
        } else if ((!url.startsWith("/")) && URLUtil.isValidUrl(url)) {
            if (Prefs.isInternalBrowser) {
                openInWebView(context, url)
            } else {
                openInBrowser(context, url)
            }
        }
    }

    /**
     * Highlights keywords inside html
     *
     * @param text - your comment text or other text
     */
    fun highlightKeywords(text: SpannableString): SpannableString {
        val str = text.toString()
        val keywords = Prefs.positiveKeywords

        keywords.forEach {
            // Matching ignores case and runs on a plain String copy, while spans are set on the
            // passed text.
            var startPos = str.indexOf(it, 0, true)

            while (startPos >= 0) {
                val targetStartPos = startPos
                val targetEndPos = startPos + it.length

                // Matches overlapping a URLSpan are skipped so links keep their own styling.
                val hasLink = text.getSpans(targetStartPos, targetEndPos, URLSpan::class.java).isEmpty().not()
                if (!hasLink) {
                    text.setSpan(KeywordTextColorSpan(), targetStartPos, targetEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    text.setSpan(KeywordBackgroundSpan(), targetStartPos, targetEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                // Resuming one character after the match finds overlapping hits: "aa" in "aaa"
                // matches at 0 and 1.
                startPos = str.indexOf(it, startPos + 1, true)
            }
        }

        // The same instance is returned, with spans added in place.
        return text
    }
}
