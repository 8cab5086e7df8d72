package dates

import java.util.Calendar
import java.util.Date

/**
 * True when both calendars fall on the same local calendar day.
 */
infix fun Calendar.isSameDayAs(other: Calendar): Boolean =
    get(Calendar.YEAR) == other.get(Calendar.YEAR) &&
        get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)

infix fun Date.isSameDayAs(other: Date): Boolean =
    Calendar.getInstance().apply { time = this@isSameDayAs } isSameDayAs
        Calendar.getInstance().apply { time = other }

/**
 * The same moment moved by the given number of calendar days (negative goes back).
 */
fun Date.addToCurrentDay(days: Int): Date =
    Calendar.getInstance().apply {
        time = this@addToCurrentDay
        add(Calendar.DAY_OF_YEAR, days)
    }.time
