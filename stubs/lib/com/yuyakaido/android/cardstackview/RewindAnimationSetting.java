// Stand-in for CardStackView 2.x (com.yuyakaido.android.cardstackview): how CardStackView.rewind() brings the last card back.
package com.yuyakaido.android.cardstackview;

import android.view.animation.DecelerateInterpolator;

public class RewindAnimationSetting extends AnimationSetting {
    private RewindAnimationSetting(Direction direction) {
        super(direction, 200, new DecelerateInterpolator());
    }

    /**
     * Unlike the library, this builder has no setDuration or setInterpolator, so the card always
     * comes back in 200 ms with deceleration.
     */
    public static class Builder {
        private Direction direction = Direction.Bottom;

        public Builder setDirection(Direction direction) {
            this.direction = direction;
            return this;
        }

        public RewindAnimationSetting build() {
            return new RewindAnimationSetting(direction);
        }
    }
}
