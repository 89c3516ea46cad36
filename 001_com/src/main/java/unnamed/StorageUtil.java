package unnamed;

import android.graphics.Bitmap;
import android.os.Environment;

import moai.ocr.activity.imageedit.BitmapEditActivity;
import moai.ocr.model.ImageCache;
import moai.ocr.model.RoiBitmap;

/**
 * Storage of the scanned pages.
 */
public class StorageUtil {

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The page as it is to be sent: straightened and through its filter, from the cache or made
     * now and cached; null when the taken picture is no longer cached.
     */
    public static Bitmap loadBitmap(ImageCache cache, RoiBitmap item) {
        Bitmap filtered = cache.getBitmap(item.getFilterId());
        if (filtered != null) {
            return filtered;
        }
        Bitmap upright = cache.getBitmap(item.getUprightId());
        if (upright == null) {
            Bitmap original = cache.getBitmap(item.getBmpId());
            if (original == null) {
                return null;
            }
            upright = BitmapFilters.createUpright(original, PointUtil.toIntArray(item.getPoints()), false);
            cache.putBitmap(item.getUprightId(), upright);
        }
        if (item.getFilter() == null || item.getFilter() == BitmapEditActivity.BitmapFilter.ORIGIN) {
            return upright;
        }
        filtered = upright.copy(upright.getConfig(), true);
        BitmapFilters.applyFilter(upright, filtered, item.getFilter());
        cache.putBitmap(item.getFilterId(), filtered);
        return filtered;
    }
}
