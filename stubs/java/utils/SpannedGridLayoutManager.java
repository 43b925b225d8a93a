// Stand-in for a spanned-grid LayoutManager library class, named only by an unused constructor
// of app.ui.EndlessScrollListener: a plain LayoutManager that lays nothing out.
package utils;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
