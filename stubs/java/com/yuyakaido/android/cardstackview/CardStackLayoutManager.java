// Stand-in for the CardStackView library (not available here), a small working replacement:
// stacks the adapter's items at the same place (top card = current position, drawn last, up to
// visibleCount cards), lets the top card be dragged in the allowed directions and swipes it when
// released past the threshold (a fraction of the view's width or height).
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Cards leave the stack only by dragging, because the library's swipe() and rewind() calls are
 * absent. So onCardRewound is never called, and a swiped card is dropped at the next layout
 * instead of being animated off screen.
 */
public class CardStackLayoutManager extends RecyclerView.LayoutManager {

    /**
     * These values are fixed here, whereas the library lets the swipe threshold, maximum degree,
     * scale interval and translation interval be set on the layout manager.
     */
    private static final float SWIPE_THRESHOLD = 0.3f;
    private static final float MAX_DEGREE = 20f;
    private static final float SCALE_INTERVAL = 0.05f;
    private static final float MIN_SCALE = 0.5f;
    private static final float TRANSLATION_INTERVAL_DP = 8f;

    private final Context context;
    private final CardStackListener listener;

    private StackFrom stackFrom = StackFrom.None;
    private int visibleCount = 3;
    private List<Direction> directions = Direction.FREEDOM;
    /**
     * Only Manual and None exist here; the library also has automatic swiping modes and defaults
     * to AutomaticAndManual.
     */
    private SwipeableMethod swipeableMethod = SwipeableMethod.Manual;

    private int topPosition = 0;
    private int appearedPosition = -1;
    private float dragX = 0f;
    private float dragY = 0f;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setStackFrom(StackFrom stackFrom) {
        this.stackFrom = stackFrom;
        requestLayout();
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = Math.max(1, visibleCount);
        requestLayout();
    }

    public void setDirections(List<Direction> directions) {
        this.directions = new ArrayList<>(directions);
    }

    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
        this.swipeableMethod = swipeableMethod;
    }

    public int getTopPosition() {
        return topPosition;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        topPosition = Math.min(topPosition, count);
        int end = Math.min(topPosition + visibleCount, count);
        float interval = TRANSLATION_INTERVAL_DP * context.getResources().getDisplayMetrics().density;
        // Bottom card first, so the top card is added last and drawn over the others.
        for (int position = end - 1; position >= topPosition; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            layoutDecoratedWithMargins(view, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            int depth = position - topPosition;
            float scale = Math.max(MIN_SCALE, 1f - SCALE_INTERVAL * depth);
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setTranslationX(0f);
            view.setTranslationY(stackFrom == StackFrom.Top ? -interval * depth : 0f);
            view.setRotation(0f);
        }
        View top = getTopView();
        if (top != null) {
            applyDrag(top);
            if (appearedPosition != topPosition) {
                appearedPosition = topPosition;
                listener.onCardAppeared(top, topPosition);
            }
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return canDrag() && (directions.contains(Direction.Left) || directions.contains(Direction.Right));
    }

    @Override
    public boolean canScrollVertically() {
        return canDrag() && (directions.contains(Direction.Top) || directions.contains(Direction.Bottom));
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return drag(-dx, 0) ? dx : 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return drag(0, -dy) ? dy : 0;
    }

    private boolean canDrag() {
        return swipeableMethod.canSwipeManually() && topPosition < getItemCount();
    }

    private View getTopView() {
        return findViewByPosition(topPosition);
    }

    private boolean drag(float dx, float dy) {
        View top = getTopView();
        if (top == null || !canDrag()) {
            return false;
        }
        dragX += dx;
        dragY += dy;
        applyDrag(top);
        listener.onCardDragging(dragDirection(), Math.min(1f, dragFraction() / SWIPE_THRESHOLD));
        return true;
    }

    private void applyDrag(View top) {
        top.setTranslationX(dragX);
        top.setTranslationY(dragY);
        top.setRotation(getWidth() > 0 ? MAX_DEGREE * dragX / getWidth() : 0f);
    }

    private Direction dragDirection() {
        if (Math.abs(dragX) >= Math.abs(dragY)) {
            return dragX < 0 ? Direction.Left : Direction.Right;
        }
        return dragY < 0 ? Direction.Top : Direction.Bottom;
    }

    /** How far the card is dragged in its drag direction, as a fraction of the view size. */
    private float dragFraction() {
        Direction direction = dragDirection();
        boolean horizontal = direction == Direction.Left || direction == Direction.Right;
        int size = horizontal ? getWidth() : getHeight();
        if (size <= 0) {
            return 0f;
        }
        return Math.abs(horizontal ? dragX : dragY) / size;
    }

    /** Called by CardStackView when the finger is lifted: swipes the top card or puts it back. */
    void release() {
        if (dragX == 0f && dragY == 0f) {
            return;
        }
        Direction direction = dragDirection();
        boolean swipe = directions.contains(direction) && dragFraction() >= SWIPE_THRESHOLD;
        dragX = 0f;
        dragY = 0f;
        View top = getTopView();
        if (top == null) {
            return;
        }
        if (swipe) {
            int swiped = topPosition;
            listener.onCardSwiped(direction);
            listener.onCardDisappeared(top, swiped);
            topPosition = swiped + 1;
            // The next layout drops the swiped card and reports the new top card as appeared.
            requestLayout();
        } else {
            applyDrag(top);
            listener.onCardCanceled();
        }
    }
}
