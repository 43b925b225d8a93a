/*
 * Builds the Context a view should inflate with when its attributes name a Material theme overlay.
 * wrap reads the overlay resource and wraps the context with it. It then re-applies any theme set
 * directly on the view, so the view's own theme keeps priority over the overlay.
 */
package app.ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeOverlays {
    private static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    private static final int[] overlayAttrs = {R.attr.materialThemeOverlay};

    // android:theme wins over the app's own theme attribute
    private static int readThemeResId(Context context, AttributeSet attributeSet) {
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, themeAttrs);
        int androidThemeResId = attributes.getResourceId(0, 0);
        int appThemeResId = attributes.getResourceId(1, 0);
        attributes.recycle();
        // For example, with android:theme unset, index 0 gives 0, so the id at index 1 is
        // returned. The result is 0 when neither is set.
        return androidThemeResId == 0 ? appThemeResId : androidThemeResId;
    }

    private static int readOverlayResId(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // Unlike the theme lookup, this one also consults the default style attribute and
        // resource, so an overlay declared in a style is found.
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, overlayAttrs, defStyleAttr, defStyleRes);
        int resId = attributes.getResourceId(0, 0);
        attributes.recycle();
        return resId;
    }

    public static Context wrap(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        int overlayResId = readOverlayResId(context, attributeSet, defStyleAttr, defStyleRes);
        // Returns the context unwrapped when it already is this appcompat wrapper with the same
        // overlay, so repeated calls do not stack identical wrappers.
        boolean hasOverlay = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == overlayResId;
        if (overlayResId == 0 || hasOverlay) {
            return context;
        }
        Context wrapped = new ContextThemeWrapper(context, overlayResId);
        int themeResId = readThemeResId(context, attributeSet);
        if (themeResId != 0) {
            // Passing true lets the view's theme values replace any the overlay set.
            wrapped.getTheme().applyStyle(themeResId, true);
        }
        return wrapped;
    }
}
