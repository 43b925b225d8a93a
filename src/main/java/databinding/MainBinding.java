/*
 * Inflates layout main without a parent and keeps its root along with the bottom navigation view
 * found in it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talralix.pickit.R;

/**
 * View binding of layout main: inflates it and holds the views MainActivity reads through it.
 */
public final class MainBinding {

    private final View rootView;

    public final BottomNavigationView bottomNavView;

    private MainBinding(View rootView, BottomNavigationView bottomNavView) {
        this.rootView = rootView;
        this.bottomNavView = bottomNavView;
    }

    public View getRoot() {
        return rootView;
    }

    public static MainBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root gets no layout params from a container until the caller
        // attaches it.
        View root = inflater.inflate(R.layout.main, null, false);
        return new MainBinding(root, root.findViewById(R.id.bottomNavView));
    }
}
