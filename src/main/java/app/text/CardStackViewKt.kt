package app.text

import af.b_2
import af.e_2
import af.g_2
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackView

/**
 * Throws ClassCastException if another layout manager is set.
 */
fun CardStackView.getCardStackLayoutManager(): CardStackLayoutManager =
  layoutManager as CardStackLayoutManager

/** Swipes the top card in [direction] */
fun CardStackView.swipe(direction: b_2) {
  // The direction goes to the layout manager before f() is called.
  val setting = e_2.b_2()
    .b(direction)

  getCardStackLayoutManager().E(setting.a())
  f()
}

/** Brings back the last swiped card from [direction] */
fun CardStackView.rewind(direction: b_2) {
  val setting = g_2.b_2()
    .b(direction)

  getCardStackLayoutManager().H(setting.a())
  h()
}
