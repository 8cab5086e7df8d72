// Stand-in for CardStackView 2.x (com.yuyakaido.android.cardstackview): how CardStackView.swipe() throws the top card.
package com.yuyakaido.android.cardstackview;

import android.view.animation.AccelerateInterpolator;

public class SwipeAnimationSetting extends AnimationSetting {
    private SwipeAnimationSetting(Direction direction) {
        super(direction, 200, new AccelerateInterpolator());
    }

    /**
     * Unlike the library, this builder has no setDuration or setInterpolator, so the card is
     * always thrown in 200 ms with acceleration.
     */
    public static class Builder {
        private Direction direction = Direction.Right;

        public Builder setDirection(Direction direction) {
            this.direction = direction;
            return this;
        }

        public SwipeAnimationSetting build() {
            return new SwipeAnimationSetting(direction);
        }
    }
}
