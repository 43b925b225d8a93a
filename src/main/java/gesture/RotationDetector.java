package gesture;

import android.view.MotionEvent;

/**
 * Measures how far two fingers have turned. The angle is in degrees, positive when the line
 * between the fingers turns counter-clockwise on screen, and counts from the moment the second
 * finger went down. It keeps adding up over later second fingers until the last finger lifts, and
 * starts again at 0 with the next touch.
 */
public class RotationDetector {

    public interface RotationListener {
        void OnRotation(RotationDetector rotationDetector);
    }

    private static final int INVALID_POINTER_ID = -1;

    private final RotationListener listener;

    private int firstPointerId = INVALID_POINTER_ID;
    private int secondPointerId = INVALID_POINTER_ID;
    /**
     * Direction of the line between the two fingers at the last event, in degrees.
     */
    private float lastLineAngle;
    private float angle;

    public RotationDetector(RotationListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Feeds one touch event; the listener hears of each move while two fingers are down.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstPointerId = event.getPointerId(event.getActionIndex());
                secondPointerId = INVALID_POINTER_ID;
                angle = 0;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (firstPointerId != INVALID_POINTER_ID && secondPointerId == INVALID_POINTER_ID) {
                    secondPointerId = event.getPointerId(event.getActionIndex());
                    Float lineAngle = lineAngle(event);
                    if (lineAngle == null) {
                        secondPointerId = INVALID_POINTER_ID;
                    } else {
                        lastLineAngle = lineAngle;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (secondPointerId != INVALID_POINTER_ID) {
                    Float lineAngle = lineAngle(event);
                    if (lineAngle != null) {
                        float delta = (lastLineAngle - lineAngle) % 360;
                        if (delta < -180) {
                            delta += 360;
                        } else if (delta > 180) {
                            delta -= 360;
                        }
                        angle += delta;
                        lastLineAngle = lineAngle;
                        if (listener != null) {
                            listener.OnRotation(this);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                int liftedId = event.getPointerId(event.getActionIndex());
                if (liftedId == firstPointerId) {
                    // The second finger, if any, carries on as the first.
                    firstPointerId = secondPointerId;
                    secondPointerId = INVALID_POINTER_ID;
                } else if (liftedId == secondPointerId) {
                    secondPointerId = INVALID_POINTER_ID;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                firstPointerId = INVALID_POINTER_ID;
                secondPointerId = INVALID_POINTER_ID;
                break;
        }
        return true;
    }

    /**
     * Direction from the second finger to the first, or null when either is not in the event.
     */
    private Float lineAngle(MotionEvent event) {
        int firstIndex = event.findPointerIndex(firstPointerId);
        int secondIndex = event.findPointerIndex(secondPointerId);
        if (firstIndex < 0 || secondIndex < 0) {
            return null;
        }
        return (float) Math.toDegrees(Math.atan2(
                event.getY(firstIndex) - event.getY(secondIndex),
                event.getX(firstIndex) - event.getX(secondIndex)));
    }
}
