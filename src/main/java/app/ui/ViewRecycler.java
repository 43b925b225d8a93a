package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases the drawables held by a view tree so their bitmaps can be collected.
 */
public final class ViewRecycler {

    private ViewRecycler() {
    }

    /**
     * Clears the background of root and of every view under it, and the image of each ImageView,
     * then removes the children of each ViewGroup except AdapterViews, which do not allow it.
     * A null root is ignored.
     */
    public static void recursiveRecycle(View root) {
        if (root == null) {
            return;
        }

        root.setBackground(null);

        if (root instanceof ImageView) {
            ((ImageView) root).setImageDrawable(null);
        }

        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                recursiveRecycle(group.getChildAt(i));
            }
            if (!(root instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
