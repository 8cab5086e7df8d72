// Stand-in for CardStackView 2.x (com.yuyakaido.android.cardstackview): what the swipe and rewind settings hold.
package com.yuyakaido.android.cardstackview;

import android.view.animation.Interpolator;

abstract class AnimationSetting {
    private final Direction direction;
    private final int duration;
    private final Interpolator interpolator;

    AnimationSetting(Direction direction, int duration, Interpolator interpolator) {
        this.direction = direction;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public Direction getDirection() {
        return direction;
    }

    public int getDuration() {
        return duration;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }
}
