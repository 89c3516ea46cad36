package unnamed;

import android.view.MotionEvent;

/**
 * Recognizes drags, flings and pinches in the touch events it is fed.
 */
public interface ScaleDragDetector {
    boolean onTouchEvent(MotionEvent ev);
}
