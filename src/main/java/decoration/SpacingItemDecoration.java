package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a linear list: itemGap between neighbouring items and edgeGap before the first and
 * after the last one, along the list's orientation (taken from its LinearLayoutManager; vertical
 * when it has none).
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int itemGap;
    private final int edgeGap;

    public SpacingItemDecoration(int itemGap, int edgeGap) {
        this.itemGap = itemGap;
        this.edgeGap = edgeGap;
    }

    /**
     * The same spacing between items and at both ends.
     */
    public SpacingItemDecoration(int spacing) {
        this(spacing, spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        int lastPosition = state.getItemCount() - 1;
        int before = position == 0 ? edgeGap : itemGap;
        int after = position == lastPosition ? edgeGap : 0;

        boolean horizontal = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL;
        if (horizontal) {
            outRect.left = before;
            outRect.right = after;
        } else {
            outRect.top = before;
            outRect.bottom = after;
        }
    }
}
