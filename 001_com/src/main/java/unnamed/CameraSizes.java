package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

/**
 * Opens the back camera and picks its preview and picture sizes and defaults.
 */
public class CameraSizes {

    private static final String TAG = "CameraSizes";
    private static final float RATIO_TOLERANCE = 0.05f;
    private static final int MAX_PREVIEW_WIDTH = 1920;

    private static ImageSize maxPictureSize = new ImageSize(0, 0);

    /**
     * The back camera, null when it cannot be opened.
     */
    public static Camera getCameraInstance() {
        try {
            return Camera.open();
        } catch (RuntimeException e) {
            android.util.Log.w(TAG, "open camera failed: " + e);
            return null;
        }
    }

    /**
     * The display orientation that shows the back camera's preview upright.
     */
    public static int getRotateDegree(Context context) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    public static void configureSizes(Camera.Parameters p, float previewRatio) {
        selectPreviewSize(p, previewRatio);
        selectPictureSize(p);
    }

    /**
     * The preview size whose long side over short side is closest to previewRatio, the largest of
     * those up to 1920 wide.
     */
    public static void selectPreviewSize(Camera.Parameters p, float previewRatio) {
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : p.getSupportedPreviewSizes()) {
            if (size.width > MAX_PREVIEW_WIDTH) {
                continue;
            }
            float diff = Math.abs(ratio(size) - previewRatio);
            if (best == null || diff < bestDiff - 0.001f
                    || (Math.abs(diff - bestDiff) <= 0.001f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        if (best != null) {
            p.setPreviewSize(best.width, best.height);
        }
    }

    /**
     * The largest picture size of the preview's shape, or the largest of all when none has it.
     * The largest of all is kept for getMaxPictureSize.
     */
    public static void selectPictureSize(Camera.Parameters p) {
        List<Camera.Size> sizes = p.getSupportedPictureSizes();
        Camera.Size preview = p.getPreviewSize();
        Camera.Size largest = null;
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (largest == null || size.width * size.height > largest.width * largest.height) {
                largest = size;
            }
            if (preview != null && Math.abs(ratio(size) - ratio(preview)) <= RATIO_TOLERANCE
                    && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        if (largest != null) {
            maxPictureSize = new ImageSize(largest.width, largest.height);
        }
        Camera.Size chosen = best != null ? best : largest;
        if (chosen != null) {
            p.setPictureSize(chosen.width, chosen.height);
        }
    }

    private static float ratio(Camera.Size size) {
        return (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
    }

    /**
     * Best JPEG quality, automatic white balance and antibanding where the camera has them.
     */
    public static void applyDefaults(Camera.Parameters p) {
        p.setJpegQuality(100);
        List<String> whiteBalance = p.getSupportedWhiteBalance();
        if (whiteBalance != null && whiteBalance.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
            p.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }
        List<String> antibanding = p.getSupportedAntibanding();
        if (antibanding != null && antibanding.contains(Camera.Parameters.ANTIBANDING_AUTO)) {
            p.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
        }
    }

    /**
     * The preview starts with the flash off, as the flash button does.
     */
    public static void configureExtras(Camera.Parameters p) {
        List<String> flashModes = p.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }
    }

    /**
     * The largest picture size of the camera, 0 x 0 before a camera was configured.
     */
    public static ImageSize getMaxPictureSize() {
        return maxPictureSize;
    }

    public static boolean hasFlashLight(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
