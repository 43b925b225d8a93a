/*
 * Deprecated subclass of CustomLayout that adds nothing; the one-argument constructor passes null
 * attributes on.
 */
package app.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.layout.CustomLayout;

@Deprecated
public class LegacyCustomLayout extends CustomLayout {

    public LegacyCustomLayout(Context context) {
        this(context, null);
    }

    public LegacyCustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
