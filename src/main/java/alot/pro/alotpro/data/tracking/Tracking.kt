/*
 * Collects per-session counters and an ordered action log through addAction, which also raises
 * lifetime totals kept in Prefs. sendTrackingData turns that state into five events, reports each
 * to Yandex Metrica as JSON and to Firebase Analytics as a Bundle, logs it, and then resets the
 * session state. setSessionStartTime should run when a session begins, because clearing sets the
 * start time to zero and every event reports seconds since the start.
 */
package alot.pro.alotpro.data.tracking

import alot.pro.alotpro.data.Prefs
import android.os.Bundle
import android.util.Log
import app.AppHolder
import com.google.gson.Gson
import com.yandex.metrica.YandexMetrica
import java.util.concurrent.TimeUnit

/** Управление сбором аналитики */
object Tracking {

    /**
     * Session state, reset by clearSessionData; the matching lifetime totals live in Prefs.
     */
    private var startSessionTime = System.currentTimeMillis()
    private var actionsCount = 0
    /**
     * Raw action codes in call order, feeding both the first-ten list and the run-length string;
     * actionsCount limits how far it grows.
     */
    private var actions = arrayListOf<String>()
    private var timesSwiped = 0
    private var timesChangedStatusInSession = 0
    private var timesAddedNotesInSession = 0
    private var timesOpenScreen = 0
    private var timesRemovedFavoriteInSession = 0

    // Screen times open
    private const val timesOpenScreenInSession = "times"
    private const val timesOpenScreenTotal = "timesTotal"

    // Swipe
    private const val swipeTimesTotal = "timesTotal"
    private const val swipeTimesInSession = "times"

    // Favorite screen
    private const val changedStatusesTotal = "changedStatusesTotal"
    private const val changedStatuses = "changedStatuses"

    private const val addedNotesTotal = "addedNotesTotal"
    private const val addedNotes = "addedNotes"

    private const val removedFavoritesTotal = "removedFavoriteTotal"
    private const val removedFavorites = "removedFavorite"

    // First actions in session
    private const val firstActions = "firstActions"

    // Actions in session
    private const val totalActions = "actions"

    // Time spent in app
    private const val sessionTime = "sessionTime"

    /**
     * Strings that callers pass to addAction; they also appear as tokens in the firstActions and
     * actions parameters.
     */
    const val ACTION_OPEN_NEW_PROJECTS = "on"
    const val ACTION_OPEN_FAVORITE_PROJECTS = "of"

    const val ACTION_OPEN_SETTINGS = "os"
    const val ACTION_OPEN_NEWS_WALL = "ow"

    const val ACTION_SWIPE_LEFT = "sl"
    const val ACTION_SWIPE_RIGHT = "sr"
    const val ACTION_SWIPE_DELETE = "sd"
    const val ACTION_SWIPE_BROWSER = "sb"

    const val ACTION_FAVORITE_STATUS = "fs"
    const val ACTION_FAVORITE_BROWSER = "fb"
    const val ACTION_FAVORITE_NOTE = "fn"
    const val ACTION_FAVORITE_DELETE = "fd"

    const val ACTION_OPEN_OUR_LINK = "l"
    const val ACTION_TUTORIAL_FINISHED = "tf"
    const val ACTION_CHANGED_FILTER = "f"

    /** Очищаем данные после отправки */
    private fun clearSessionData() {
        timesSwiped = 0
        timesChangedStatusInSession = 0
        timesAddedNotesInSession = 0
        timesRemovedFavoriteInSession = 0
        timesOpenScreen = 0
        // Zero rather than the current time, so session time is counted from the epoch until
        // setSessionStartTime is called again.
        startSessionTime = 0
        actions = arrayListOf()
        actionsCount = 0
    }

    private fun getFirstActions(actions: List<String>): String {
        // Joins at most the first ten actions with commas, e.g. [sl, sr, sd] becomes sl,sr,sd; an
        // empty list gives an empty string.
        val actionsToResult = if (actions.size >= 10) {
            actions.subList(0, 10)
        } else {
            actions
        }
        val result = StringBuilder()
        for (i in actionsToResult.indices) {
            result.append(actionsToResult[i])
            if (i != actionsToResult.lastIndex) result.append(",")
        }
        return result.toString()
    }

    /** Возвращает время сесии в секундах */
    private fun getSessionTime() =
        TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startSessionTime).toInt()

    /**
     * Группируем times в десятки после 30 раз,
     * сотни после 100раз
     */
    private fun getTimes(times: Int) = when (times) {
        in 31..99 -> (times / 10) * 10
        in 101..Int.MAX_VALUE -> (times / 100) * 100
        else -> times
    }

    /**
     * Run-length encodes adjacent repeats as count plus code, joined by commas: [sl, sl, sr] gives
     * 2sl,sr, while [sl, sr, sl] stays sl,sr,sl because only neighbours merge. An empty list gives
     * an empty string.
     */
    private fun getTotalActions(actions: List<String>): String {
        // if only 1 action
        if (actions.size == 1) return actions[0]

        // more than 1 action, they can be repeat
        val result = StringBuilder()
        var repeat = 1
        // Tracks the builder's length as it grows, for the cap check at the end.
        var resultLength = 0
        for (i in 1 until actions.size) {
            // When the code changes, the previous run is flushed with a trailing comma and the
            // repeat counter goes back to 1.
            if (actions[i] == actions[i - 1]) {
                repeat++
            } else {
                if (repeat == 1) {
                    result.append(actions[i - 1] + ",")
                    resultLength += actions[i - 1].length + 1
                } else {
                    result.append(repeat.toString() + actions[i - 1] + ",")
                    resultLength += repeat.toString().length + actions[i - 1].length + 1
                    repeat = 1
                }
            }
            // The last element is flushed here without a trailing comma, since no later change
            // would emit it.
            if (i == actions.lastIndex) {
                if (repeat == 1) {
                    result.append(actions[i])
                    resultLength += actions[i].length
                } else {
                    result.append(repeat.toString() + actions[i])
                    resultLength += repeat.toString().length + actions[i].length
                }
            }
        }
        // Over the cap: keep the first 101 chars, then cut back to the last comma, so the result
        // has at most 100 chars and ends on a whole token; a token cut in half is dropped.
        if (resultLength > CHARS_MAX_COUNT_GOOGLE) {
            val sequence = result.subSequence(0, CHARS_MAX_COUNT_GOOGLE + 1)
            return sequence.subSequence(0, sequence.lastIndexOf(",")).toString()
        }
        return result.toString()
    }

    private fun incrementTimesChangedStatusInSession() {
        timesChangedStatusInSession++
    }

    private fun incrementTimesOpenScreen() {
        timesOpenScreen++
    }

    private fun incrementTimesRemovedFavoriteInSession() {
        timesRemovedFavoriteInSession++
    }

    private fun incrementTimesSwipedThisSession() {
        timesSwiped++
    }

    fun incrementTimesAddedNotesInSession() {
        timesAddedNotesInSession++
    }

    /**
     * Every event goes to both analytics services under the same name and params; the log line
     * lists each pair for debugging.
     */
    private fun send(type: TYPE, params: HashMap<String, String>) {

        toYandex(type.name, params)
        toGoogle(type.name, params)

        val bundleResult = "---tracking result---\n" +
                "Action: ${type.name}\n"
        var totalResult = bundleResult
        for ((k, v) in params) {
            totalResult += "$k : $v\n"
        }

        Log.d("Tracking", "$totalResult\n")
    }

    private fun sendActions() {
        val map = hashMapOf(
            sessionTime to getSessionTime().toString(),
            totalActions to getTotalActions(actions)
        )
        send(TYPE.AndroidTAActions, map)
    }

    /**
     * Mixes this session's counts with lifetime totals from Prefs, all as strings.
     */
    private fun sendFavorite() {
        val map = hashMapOf(
            changedStatuses to timesChangedStatusInSession.toString(),
            addedNotes to timesAddedNotesInSession.toString(),
            removedFavorites to timesRemovedFavoriteInSession.toString(),
            changedStatusesTotal to Prefs.timesChangedStatus.toString(),
            addedNotesTotal to Prefs.timesAddedNotes.toString(),
            removedFavoritesTotal to Prefs.timesRemovedFavorite.toString(),
            sessionTime to getSessionTime().toString()
        )
        send(TYPE.AndroidTAInFavorite, map)
    }

    private fun sendFirstActions() {
        val map = hashMapOf(
            sessionTime to getSessionTime().toString(),
            firstActions to getFirstActions(actions)
        )
        send(TYPE.AndroidTAFistActions, map)
    }

    /**
     * Screen-open counts are bucketed by getTimes, e.g. 47 becomes 40 and 250 becomes 200; swipe
     * and favorite counts are sent exact.
     */
    private fun sendOpenScreen() {
        val map = hashMapOf(
            sessionTime to getSessionTime().toString(),
            timesOpenScreenInSession to getTimes(timesOpenScreen).toString(),
            timesOpenScreenTotal to getTimes(Prefs.timesOpenScreen).toString()
        )
        send(TYPE.AndroidTAOpenScreen, map)
    }

    private fun sendSwipe() {
        val map = hashMapOf(
            swipeTimesTotal to Prefs.timesSwiped.toString(),
            swipeTimesInSession to timesSwiped.toString(),
            sessionTime to getSessionTime().toString()
        )
        send(TYPE.AndroidTASwiped, map)
    }

    /**
     * All five sends read session state, so clearSessionData must come last.
     */
    fun sendTrackingData() {
        sendOpenScreen()
        sendSwipe()
        sendFavorite()
        sendFirstActions()
        sendActions()
        clearSessionData()
    }

    /**
     * Yandex gets the params as one JSON object string, e.g. {"sessionTime":"42"}.
     */
    private fun toYandex(key: String, params: HashMap<String, String>) {
        val string = Gson().toJson(params)
        YandexMetrica.reportEvent(key, string)
    }

    private fun toFacebook(key: String, params: HashMap<String, String>) {
        val bundle = Bundle()
        for ((k, v) in params) {
            bundle.putString(k, v)
        }
    }

    /** Send to Google */
    private fun toGoogle(key: String, params: HashMap<String, String>) {
        // Firebase gets each param as a string in a Bundle; AppHolder.app must already be set up.
        val bundle = Bundle()
        for ((k, v) in params) {
            bundle.putString(k, v)
        }
        AppHolder.app.mFirebaseAnalytics.logEvent(key, bundle)
    }

    fun addAction(action: String) {
        // Appends while actionsCount is at most 500, so the log stops growing after 501 entries;
        // the counters below still rise after that.
        if (actionsCount <= 500) {
            actions.add(action)
            actionsCount++
        }
        // A matched action bumps both the session counter and the persisted lifetime total; other
        // codes only land in the log.
        when (action) {
            ACTION_SWIPE_RIGHT,
            ACTION_SWIPE_LEFT -> {
                incrementTimesSwipedThisSession()
                Prefs.incrementTimesSwiped()
            }

            ACTION_FAVORITE_STATUS -> {
                incrementTimesChangedStatusInSession()
                Prefs.incrementTimesChangedStatus()
            }
            ACTION_FAVORITE_DELETE -> {
                incrementTimesRemovedFavoriteInSession()
                Prefs.incrementTimesRemovedFavorite()
            }
            ACTION_OPEN_NEW_PROJECTS,
            ACTION_OPEN_SETTINGS,
            ACTION_OPEN_NEWS_WALL,
            ACTION_OPEN_FAVORITE_PROJECTS -> {
                incrementTimesOpenScreen()
                Prefs.incrementTimesOpenScreen()
            }
        }
    }

    /** Сохраняем значение старта сессии */
    fun setSessionStartTime() {
        startSessionTime = System.currentTimeMillis()
    }

    /**
     * Constant names are the event names sent to both services, so renaming a constant renames the
     * reported event.
     */
    enum class TYPE {
        AndroidTAOpenScreen,
        AndroidTASwiped,
        AndroidTAInFavorite,
        AndroidTAFistActions,
        AndroidTAActions
    }
}
