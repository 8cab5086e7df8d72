/*
 * Adds swipe and rewind helpers to CardStackView. Each builds a setting for the given direction,
 * hands it to the layout manager and then calls a method on the view.
 */
package alot.pro.alotpro.util

import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackView
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.e_2
import com.yuyakaido.android.cardstackview.g_2

/**
 * The unchecked cast throws if the view's layout manager is of another type.
 */
val CardStackView.requireLayoutManager: CardStackLayoutManager
    get() = layoutManager as CardStackLayoutManager

fun CardStackView.swipe(direction: Direction) {
    val setting = e_2.b()
            .b(direction)
            .a()
    requireLayoutManager.n(setting)
    c()
}

fun CardStackView.rewind(direction: Direction) {
    val setting = g_2.b()
            .b(direction)
            .a()
    requireLayoutManager.q(setting)
    d()
}
