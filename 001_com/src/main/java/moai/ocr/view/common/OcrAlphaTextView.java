package moai.ocr.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A clickable text of the scan screens that dims while pressed or disabled.
 */
public class OcrAlphaTextView extends TextView {

    public OcrAlphaTextView(Context context) {
        super(context);
    }

    public OcrAlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        updateAlpha();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateAlpha();
    }

    private void updateAlpha() {
        setAlpha(!isEnabled() ? OcrAlphaImageButton.DISABLED_ALPHA : isPressed() ? OcrAlphaImageButton.PRESSED_ALPHA : 1f);
    }
}
