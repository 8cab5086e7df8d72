package app.text

import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackView
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.RewindAnimationSetting
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting

/**
 * Throws ClassCastException if another layout manager is set.
 */
fun CardStackView.getCardStackLayoutManager(): CardStackLayoutManager =
  layoutManager as CardStackLayoutManager

/** Swipes the top card in [direction] */
fun CardStackView.swipe(direction: Direction) {
  // The direction goes to the layout manager before swipe() is called.
  val setting = SwipeAnimationSetting.Builder()
    .setDirection(direction)

  getCardStackLayoutManager().setSwipeAnimationSetting(setting.build())
  swipe()
}

/** Brings back the last swiped card from [direction] */
fun CardStackView.rewind(direction: Direction) {
  val setting = RewindAnimationSetting.Builder()
    .setDirection(direction)

  getCardStackLayoutManager().setRewindAnimationSetting(setting.build())
  rewind()
}
