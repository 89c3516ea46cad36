package unnamed;

import android.os.Build;

/**
 * Checks of what the device can do.
 */
public class DeviceUtil {

    /**
     * Whether views can be drawn in hardware layers, which zooming needs to stay smooth.
     */
    public static boolean hasHardwareLayer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
