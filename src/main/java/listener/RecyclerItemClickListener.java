package listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;

/**
 * Turns taps on a RecyclerView into callbacks: a tap on a row gives onClick with the row view and
 * its adapter position, a long press on a row gives onLongClick, and a tap on the list outside any
 * row gives onClickWholeView. Touches are only observed, never consumed, so the list still scrolls.
 * A list keeps only its newest such listener: the screens make a new one on every refresh, and a
 * tap must still open a screen once.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onClick(View view, int position);
        void onLongClick(View view, int position);
        void onClickWholeView();
    }

    private final OnItemClickListener clickListener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener clickListener) {
        this.clickListener = clickListener;
        Object previous = recyclerView.getTag(R.id.recyclerItemClickListener);
        if (previous != null) recyclerView.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) previous);
        recyclerView.setTag(R.id.recyclerItemClickListener, this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null) {
                    clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // Every event goes to the detector so that it can tell taps, long presses and scrolls apart.
        if (gestureDetector.onTouchEvent(e) && clickListener != null) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                clickListener.onClick(child, recyclerView.getChildAdapterPosition(child));
            } else {
                clickListener.onClickWholeView();
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
