package unnamed;

import android.content.Context;
import android.util.TypedValue;

import com.tencent.wework.common.utils.WwUtil;

/**
 * Screen size and unit helpers of the OCR camera screen.
 */
public class DisplayUtils {

    public static int getScreenWidth() {
        return WwUtil.APPLICATION_CONTEXT.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return WwUtil.APPLICATION_CONTEXT.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
