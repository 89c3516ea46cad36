package unnamed;

import android.graphics.RectF;

/**
 * Listeners of moai.view.moaiphoto.PhotoView.
 */
public class PhotoViewListeners {

    /**
     * Told where the image is shown after each change of the view's matrix.
     */
    public interface OnMatrixChangeListener {
        void onMatrixChanged(RectF rect);
    }

    /**
     * Told of each scale step before it is applied: the new scale is getScale() * scaleFactor.
     */
    public interface OnScaleChangeListener {
        void onScaleChange(float scaleFactor, float focusX, float focusY);
    }
}
