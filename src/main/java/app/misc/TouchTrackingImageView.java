/*
 * An image view that records whether a finger is pressed on it: a down event sets the flag and an
 * up or cancel clears it. Returning false leaves each event unconsumed, so normal touch and click
 * handling still run. Callers can read the flag or reset it.
 */
package app.misc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchTrackingImageView extends AppCompatImageView {
    private boolean touched = false;

    @SuppressLint("ClickableViewAccessibility")
    public TouchTrackingImageView(Context context) {
        super(context);
        setOnTouchListener(this::handleTouch);
    }

    private boolean handleTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touched = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touched = false;
        }
        return false;
    }

    public boolean isTouched() {
        return touched;
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
    }
}
