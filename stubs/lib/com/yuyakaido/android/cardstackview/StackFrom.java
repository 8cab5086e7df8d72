// Stand-in for CardStackView 2.x (com.yuyakaido.android.cardstackview): the side the cards under the top one peek out at.
package com.yuyakaido.android.cardstackview;

public enum StackFrom {
    None, Top, Bottom, Left, Right
}
