package app.ui;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import utils.SpannedGridLayoutManager;

/**
 * 무한 스크롤 구현
 *
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    // The total number of items in the dataset after the last load
    private int previousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;

    // Sets the starting page index
    private int startingPageIndex = 0;
    // The minimum amount of items to have below your current scroll position before loading more.
    private int visibleThreshold = 5;
    // The current offset index of data you have loaded
    private int currentPage = 0;

    RecyclerView.LayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public EndlessScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // The threshold counts rows, so with 3 spans it becomes 15 items.
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    public EndlessScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    public EndlessScrollListener(SpannedGridLayoutManager layoutManager) {
        // The threshold stays at 5 items for this manager.
        this.layoutManager = layoutManager;
    }


    // Get maximum element within the list
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        // An empty array returns 0.
        int maxSize = 0;

        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            }
            else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }

        return maxSize;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = 0;
        int totalItemCount = layoutManager.getItemCount();

        // Handling for the default Layout
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Passing null makes the manager allocate one entry per span; the furthest one is
            // used.
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            // get maximum element within the list
            lastVisibleItemPosition = this.getLastVisibleItem(lastVisibleItemPositions);
        }
        else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        /**
         * 전체 아이템수가 이전 아이템수보다 작을 경우
         * 전체 아이템수가 0일 경우
         */
        if (totalItemCount < previousTotalItemCount) {
            // A shrunk list, such as after a refresh, restarts paging from startingPageIndex.
            currentPage = startingPageIndex;
            previousTotalItemCount = totalItemCount;

            if (totalItemCount == 0) {
                // Only an empty list sets loading, so the first items to arrive are treated as a
                // finished load.
                this.loading = true;
            }
        }

        /**
         * 로딩이 끝나 전체 아이템수가 늘어난 경우
         */
        if (loading && (totalItemCount > previousTotalItemCount)) {
            // Loading ends only when the count grows. If onLoadMore adds nothing, no further page
            // is requested until the count changes.
            this.loading = false;
            this.previousTotalItemCount = totalItemCount;
        }

        /**
         * 로딩이 아닌 상태이고, 마지막 위치 + 임계값이 전체 아이템수보다 클 경우
         */
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            // For example, last visible 16, threshold 5 and total 20 give 21 > 20, so the next
            // page loads.
            currentPage++;

            // 다음 페이지 로드 요청
            onLoadMore(currentPage, totalItemCount);

            loading = true;
        }
    }

    /**
     * Called on the scroll thread with the page number already incremented.
     */
    public abstract void onLoadMore(int page, int totalItemsCount);
}
