// Stand-in for the CardStackView library (not available here), a small working replacement:
// whether the top card may be swiped by dragging it by hand.
package com.yuyakaido.android.cardstackview;

public enum SwipeableMethod {
    Manual,
    None;

    boolean canSwipeManually() {
        return this == Manual;
    }
}
