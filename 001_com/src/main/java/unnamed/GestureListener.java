package unnamed;

/**
 * Told of the drags, flings and pinches that a ScaleDragDetector recognizes.
 */
public interface GestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
