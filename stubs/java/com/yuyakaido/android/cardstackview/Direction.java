// Stand-in for the CardStackView library (not available here), a small working replacement:
// the directions a card can be swiped in.
package com.yuyakaido.android.cardstackview;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum Direction {
    Left,
    Right,
    Top,
    Bottom;

    public static final List<Direction> FREEDOM = Collections.unmodifiableList(Arrays.asList(values()));
}
