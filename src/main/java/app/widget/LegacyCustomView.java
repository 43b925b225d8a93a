/*
 * Deprecated subclass of CustomView that adds nothing; the one-argument constructor passes null
 * attributes on.
 */
package app.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.view.CustomView;

@Deprecated
public class LegacyCustomView extends CustomView {

    public LegacyCustomView(Context context) {
        this(context, null);
    }

    public LegacyCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
