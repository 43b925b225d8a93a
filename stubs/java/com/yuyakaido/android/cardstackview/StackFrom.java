// Stand-in for the CardStackView library (not available here), a small working replacement:
// which edge the cards below the top card peek out from (None: they lie right under it).
package com.yuyakaido.android.cardstackview;

public enum StackFrom {
    None,
    Top
}
