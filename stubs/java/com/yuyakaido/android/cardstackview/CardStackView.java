// Stand-in for the CardStackView library (not available here), a small working replacement:
// a RecyclerView whose CardStackLayoutManager follows a drag of the top card (through the
// RecyclerView's own drag scrolling) and, when the finger is lifted, swipes the card away or
// puts it back.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class CardStackView extends RecyclerView {

    public CardStackView(Context context) {
        super(context);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardStackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean handled = super.onTouchEvent(e);
        int action = e.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && getLayoutManager() instanceof CardStackLayoutManager) {
            // No fling: the release alone decides between swipe and cancel.
            stopScroll();
            ((CardStackLayoutManager) getLayoutManager()).release();
        }
        return handled;
    }
}
