// Stand-in for CardStackView 2.x (com.yuyakaido.android.cardstackview): callbacks of the card stack.
package com.yuyakaido.android.cardstackview;

import android.view.View;

public interface CardStackListener {
    /** The top card is dragged; ratio is 0..1 of the swipe threshold distance. */
    void onCardDragging(Direction direction, float ratio);

    /** The top card left the stack; the layout manager's top position is already past it. */
    void onCardSwiped(Direction direction);

    void onCardRewound();

    void onCardCanceled();

    void onCardAppeared(View view, int position);

    void onCardDisappeared(View view, int position);
}
