/*
 * Pads this bar down by the top system-window inset so its content sits below the status bar.
 * KitKat is handled through fitSystemWindows, and Lollipop and later through a compat
 * window-insets listener set up in the constructor.
 */
package moai.ocr.view.edit;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class BitmapEditTopBar extends FrameLayout {
    public BitmapEditTopBar(Context context) {
        this(context, null);
    }

    public BitmapEditTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                return setWindowInsets(insets);
            }
        });
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Only API 19 and 20 take the custom branch; returning true there marks the insets as
        // handled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.fitSystemWindows(insets);
        } else {// KitKat
            //  Only interested in top insets
            if (insets.top > 0)
                setPadding(0, insets.top, 0, 0);

            return true;
        }
    }

    private WindowInsetsCompat setWindowInsets(WindowInsetsCompat insets) {
        // Below Lollipop, or with no system-window insets, the insets pass through untouched and
        // the padding is left as it was.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || !insets.hasSystemWindowInsets()) {
            return insets;
        }

        Rect systemInsets = new Rect(
                insets.getSystemWindowInsetLeft(),
                insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(),
                insets.getSystemWindowInsetBottom()
        );

        // A zero top inset leaves the earlier padding in place; otherwise left, right and bottom
        // padding are reset to 0 along with the new top.
        if (systemInsets.top > 0)
            setPadding(0, systemInsets.top, 0, 0);

        return insets.consumeSystemWindowInsets();
    }
}
