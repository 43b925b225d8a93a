// Stand-in for the CardStackView library (not available here), a small working replacement:
// the callbacks of a CardStackLayoutManager.
package com.yuyakaido.android.cardstackview;

import android.view.View;

public interface CardStackListener {

    /** ratio: how far the card is dragged, 1 when it has reached the swipe threshold. */
    void onCardDragging(Direction direction, float ratio);

    void onCardSwiped(Direction direction);

    void onCardRewound();

    void onCardCanceled();

    void onCardAppeared(View view, int position);

    void onCardDisappeared(View view, int position);
}
