package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing for a grid of spanCount columns. With includeEdge the outer edges get the same
 * spacing as the gaps between cells; without it only the gaps between cells are spaced. Items that
 * span several columns (a full-width header, for example) are spaced by the columns they cover.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // Column of the cell's first span, how many columns it covers and whether it sits in the
        // first row. A grid layout manager knows them; otherwise every item is one column wide.
        int column = position % spanCount;
        int spanSize = 1;
        boolean firstRow = position < spanCount;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager
                && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            if (params.getSpanIndex() >= 0) {
                column = params.getSpanIndex();
                spanSize = Math.max(1, params.getSpanSize());
            }
            firstRow = gridLayoutManager.getSpanSizeLookup()
                    .getSpanGroupIndex(position, gridLayoutManager.getSpanCount()) == 0;
        }
        int lastColumn = Math.min(spanCount - 1, column + spanSize - 1);

        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (lastColumn + 1) * spacing / spanCount;
            if (firstRow) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (lastColumn + 1) * spacing / spanCount;
            if (!firstRow) {
                outRect.top = spacing;
            }
        }
    }
}
