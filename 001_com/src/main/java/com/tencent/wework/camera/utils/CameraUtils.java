/*
 * Static helpers for the android.hardware.Camera API: they find camera ids by facing, combine
 * sensor orientation with display rotation into angles, and choose preview and picture sizes. Each
 * size picker copies its Camera.Size list into Points in the same order, then a private worker
 * snaps the requested ratio to 4:3 or 16:9. The worker keeps sizes within 0.02 of that ratio and
 * takes the one whose height is closest to the screen's shorter side. If no size matches, it falls
 * back to the closest height among all sizes, and the public picker maps the returned index back
 * into the original list.
 */
package com.tencent.wework.camera.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.tencent.wework.common.utils.Log;

import java.util.List;

public class CameraUtils
{
  private static final String TAG = "CameraUtils";
  /**
   * Values passed as type to getCamera; each equals the CameraInfo.facing value that getCamera
   * searches for.
   */
  private static final int FRONTCAMERA = 1;
  private static final int BACKCAMERA = 0;
  /**
   * Approximations of 16:9 and 4:3; the size workers compare against these same values.
   */
  private static final double CAMERA_RATIO_16_9 = 1.77D;

  private static final double CAMERA_RATIO_4_3 = 1.33D;

  /**
   * Returns the first camera id, scanning from 0 to getNumberOfCameras() - 1, whose facing equals
   * the requested type; if none matches, or type is neither value, it returns 0.
   */
  private static int getCamera(int type)
  {
    if (type == FRONTCAMERA) {
      Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

      int numberOfCameras = Camera.getNumberOfCameras();

      for (int i = 0; i < numberOfCameras; i++) {
        Camera.getCameraInfo(i, cameraInfo);
        if (cameraInfo.facing == 1) {
          return i;
        }

      }

    } else if (type == 0) {
      Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

      int numberOfCameras = Camera.getNumberOfCameras();

      for (int i = 0; i < numberOfCameras; i++) {
        Camera.getCameraInfo(i, cameraInfo);
        if (cameraInfo.facing == 0) {
          return i;
        }

      }

    }

    return 0;
  }

  /**
   * Combines the chosen camera's sensor orientation with the current display rotation, which is
   * mapped from 0..3 to 0, 90, 180 or 270 degrees.
   */
  public static int getCameraDisplayOrientation(Context context, boolean is_camera_front)
  {
    int cameraId = 0;

    if (is_camera_front) {
      cameraId = getCamera(FRONTCAMERA);
    }
    else {
      cameraId = getCamera(BACKCAMERA);
    }

    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, info);
    WindowManager windowManager = (WindowManager)context.getSystemService("window");

    Display display = windowManager
      .getDefaultDisplay();
    int rotation = display.getRotation();
    // A rotation value outside 0..3 leaves degrees at 0.
    int degrees = 0;
    switch (rotation) {
    case 0:
      degrees = 0; break;
    case 1:
      degrees = 90; break;
    case 2:
      degrees = 180; break;
    case 3:
      degrees = 270;
    }

    // For facing 1 the sum is reflected with (360 - x) % 360, so orientation 270 with rotation 0
    // gives 270 and then 90. Otherwise the rotation is subtracted, so orientation 90 with rotation
    // 1 gives (90 - 90 + 360) % 360 = 0.
    if (info.facing == 1) {
      degrees = (info.orientation + degrees) % 360;
      degrees = (360 - degrees) % 360;
    } else {
      degrees = (info.orientation - degrees + 360) % 360;
    }

    return degrees;
  }

  /**
   * Takes the device angle from the caller instead of the display. For facing 1 the angle is added
   * to the sensor orientation, otherwise it is subtracted, and +360 with % 360 keeps results in
   * 0..359 for degrees 0..359. For example, a back sensor at 90 with degrees 270 gives (90 - 270 +
   * 360) % 360 = 180.
   */
  public static int getCameraRotation(Context context, boolean is_camera_front, int degrees)
  {
    int cameraId = -1;

    if (is_camera_front) {
      cameraId = getCamera(FRONTCAMERA);
    } else {
      cameraId = getCamera(BACKCAMERA);
    }

    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, info);

    if (info.facing == 1)
      degrees = (info.orientation + degrees + 360) % 360;
    else {
      degrees = (info.orientation - degrees + 360) % 360;
    }
    return degrees;
  }

  /**
   * Uses the same sum as getCameraDisplayOrientation but skips the reflection for facing 1, so a
   * front sensor at 270 with rotation 0 gives 270 here and 90 there.
   */
  public static int getCameraRotation(Context context, boolean is_camera_front)
  {
    int cameraId = -1;

    if (is_camera_front) {
      cameraId = getCamera(FRONTCAMERA);
    } else {
      cameraId = getCamera(BACKCAMERA);
    }

    WindowManager windowManager = (WindowManager)context.getSystemService("window");

    Display display = windowManager
      .getDefaultDisplay();
    int rotation = display.getRotation();
    int degrees = 0;
    if (1 == rotation)
      degrees = 90;
    else if (2 == rotation)
      degrees = 180;
    else if (3 == rotation) {
      degrees = 270;
    }

    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, info);
    if (info.facing == 1)
      degrees = (info.orientation + degrees + 360) % 360;
    else {
      degrees = (info.orientation - degrees + 360) % 360;
    }
    return degrees;
  }

  /**
   * Fills the caller's Point with the default display size and returns that same Point; a null
   * activity gives the fixed size 320 x 240.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
  public static Point getDefaultDisplaySize(Activity activity, Point size)
  {
    if (activity == null) {
      size.set(320, 240);
      return size;
    }

    Display d = activity.getWindowManager().getDefaultDisplay();
    // From Ice Cream Sandwich on, getSize fills the Point; older releases read the separate width
    // and height getters.
    if (hasIceCreamSandwich())
      d.getSize(size);
    else {
      size.set(d.getWidth(), d.getHeight());
    }
    return size;
  }

  public static boolean hasIceCreamSandwich()
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
  }

  /**
   * Returns null for a null or empty list, or when the worker returns -1; otherwise it returns the
   * element of sizes at the chosen index.
   */
  public static Camera.Size getOptimalPreviewSize(Activity activity, List<Camera.Size> sizes, double targetRatio)
  {
    Camera.Size optimalSize = null;
    if ((sizes == null) || (sizes.isEmpty())) {
      return null;
    }
    Point[] pointArray = new Point[sizes.size()];

    int i = 0;
    for (Camera.Size size : sizes) {
      // The index in pointArray equals the list index, so the worker's result maps straight back
      // with sizes.get.
      pointArray[(i++)] = new Point(size.width, size.height);

      Log.d("CameraUtils", "[getOptimalPreviewSize] support preview size, width = " + size.width + ", height = " + size.height);
    }

    i = getOptimalPreviewSize(activity, pointArray, targetRatio);
    if (i != -1) {
      optimalSize = sizes.get(i);
    }
    return optimalSize;
  }

  /**
   * Returns an index into pointArray; -1 comes back only when pointArray is null or empty, because
   * the fallback pass always picks an entry otherwise.
   */
  private static int getOptimalPreviewSize(Activity activity, Point[] pointArray, double targetRatio) {
    Log.d("CameraUtils", "[getOptimalPreviewSize] + BEGIN, targetRatio = " + targetRatio);
    double ASPECT_RATIO = 1.33D;

    // Snap the requested ratio to the nearer of 4:3 and 16:9
    if (!(Math.abs(targetRatio - ASPECT_RATIO) < Math.abs(targetRatio - 1.77D))) {
      // Ties and NaN go to 16:9 because the test negates a strict less-than. For example, 1.5 is
      // 0.17 from 1.33 and 0.27 from 1.77, so 4:3 is kept.
      ASPECT_RATIO = 1.77D;
    }
    targetRatio = ASPECT_RATIO;
    Log.d("CameraUtils", "[getOptimalPreviewSize] reset targetRatio = " + targetRatio + ", ASPECT_TOLERANCE = " + 0.02D);
    if (pointArray == null) {
      return -1;
    }

    int optimalSizeIndex = -1;
    // Double.MAX_VALUE, so the first size that passes the ratio test always replaces it.
    double minDiff = 1.7976931348623157E+308D;

    Point point = getDefaultDisplaySize(activity, new Point());
    Log.d("CameraUtils", "screen size = " + point);
    // Shorter screen side, so the target is the same in portrait and landscape; a 1080 x 2340
    // screen gives 1080.
    int targetHeight = Math.min(point.x, point.y);

    Log.d("CameraUtils", "targetHeight = " + targetHeight);

    for (int i = 0; i < pointArray.length; i++) {
      Log.i("CameraUtils", "i = " + i);

      point = pointArray[i];
      Log.d("CameraUtils", "size = " + point);

      // Width over height: 1920 x 1080 gives 1.7778, within 0.02 of 1.77, and 640 x 480 gives
      // 1.3333, within 0.02 of 1.33.
      double ratio = (double) point.x / point.y;
      Log.d("CameraUtils", "ratio = " + ratio);

      if (Math.abs(ratio - targetRatio) > 0.02D) {
        Log.d("CameraUtils", "over ASPECT_TOLERANCE");
      }
      else {
        Log.i("CameraUtils", "under ASPECT_TOLERANCE");

        // Strict less-than keeps the earliest of several sizes that are equally far from the
        // target height.
        if (Math.abs(point.y - targetHeight) < minDiff) {
          Log.d("CameraUtils", "optimalSizeIndex = " + i);

          minDiff = Math.abs(point.y - targetHeight);
          Log.d("CameraUtils", "minDiff = " + minDiff);
          optimalSizeIndex = i;
        }
      }
    }
    // No size matches the ratio: fall back to the closest height
    if (optimalSizeIndex == -1) {
      Log.w("CameraUtils", "No preview size match the aspect ratio");
      // Reset so that distances from the ratio pass do not carry over; with a non-empty array this
      // pass always sets an index.
      minDiff = 1.7976931348623157E+308D;

      for (int i = 0; i < pointArray.length; i++) {
        point = pointArray[i];
        if (Math.abs(point.y - targetHeight) < minDiff) {
          optimalSizeIndex = i;
          minDiff = Math.abs(point.y - targetHeight);
        }
      }
    }

    Log.d("CameraUtils", "[getOptimalPreviewSize] + END, optimalSizeIndex = " + optimalSizeIndex);

    return optimalSizeIndex;
  }

  /**
   * Works the same way as getOptimalPreviewSize, but sizes must be non-null; an empty list gives
   * null because the worker returns -1.
   */
  public static Camera.Size getOptimalPictureSize(Activity activity, List<Camera.Size> sizes, double targetRatio)
  {
    Point[] pointArray = new Point[sizes.size()];

    int i = 0;
    for (Camera.Size size : sizes) {
      pointArray[(i++)] = new Point(size.width, size.height);

      Log.d("CameraUtils", "[getOptimalPictureSize] support picture size, width = " + size.width + ", height = " + size.height);
    }

    i = getOptimalPictureSize(activity, pointArray, targetRatio);
    return i == -1 ? null : sizes.get(i);
  }

  /**
   * Same selection as the preview worker, except that the target height is capped at 2000.
   */
  private static int getOptimalPictureSize(Activity activity, Point[] pointArray, double targetRatio) {
    Log.d("CameraUtils", "[getOptimalPictureSize] + BEGIN, targetRatio = " + targetRatio);
    double ASPECT_RATIO = 1.33D;

    // Snap the requested ratio to the nearer of 4:3 and 16:9
    if (!(Math.abs(targetRatio - ASPECT_RATIO) < Math.abs(targetRatio - 1.77D))) {
      ASPECT_RATIO = 1.77D;
    }
    targetRatio = ASPECT_RATIO;
    Log.d("CameraUtils", "[getOptimalPictureSize] reset targetRatio = " + targetRatio + ", ASPECT_TOLERANCE = " + 0.02D);
    if (pointArray == null) {
      return -1;
    }

    int optimalSizeIndex = -1;
    double minDiff = 1.7976931348623157E+308D;

    Point point = getDefaultDisplaySize(activity, new Point());
    Log.d("CameraUtils", "screen size = " + point);
    int targetHeight = Math.min(point.x, point.y);

    Log.d("CameraUtils", "targetHeight = " + targetHeight);

    // A 2160 x 3840 screen gives 2160, lowered to 2000, so a 2592 x 1944 size (distance 56) beats
    // a 3264 x 2448 size (distance 448).
    if (targetHeight > 2000) {
      targetHeight = 2000;
    }

    for (int i = 0; i < pointArray.length; i++) {
      Log.i("CameraUtils", "i = " + i);

      point = pointArray[i];
      Log.d("CameraUtils", "size = " + point);

      double ratio = (double) point.x / point.y;
      Log.d("CameraUtils", "ratio = " + ratio);

      if (Math.abs(ratio - targetRatio) > 0.02D)
      {
        Log.d("CameraUtils", "over ASPECT_TOLERANCE");
      }
      else {
        Log.i("CameraUtils", "under ASPECT_TOLERANCE");

        if (Math.abs(point.y - targetHeight) < minDiff) {
          Log.d("CameraUtils", "optimalSizeIndex = " + i);

          minDiff = Math.abs(point.y - targetHeight);
          Log.d("CameraUtils", "minDiff = " + minDiff);
          optimalSizeIndex = i;
        }
      }
    }
    // No size matches the ratio: fall back to the closest height
    if (optimalSizeIndex == -1) {
      Log.w("CameraUtils", "No preview size match the aspect ratio");
      minDiff = 1.7976931348623157E+308D;

      for (int i = 0; i < pointArray.length; i++) {
        point = pointArray[i];
        if (Math.abs(point.y - targetHeight) < minDiff) {
          optimalSizeIndex = i;
          minDiff = Math.abs(point.y - targetHeight);
        }
      }
    }

    Log.d("CameraUtils", "[getOptimalPictureSize] + END, optimalSizeIndex = " + optimalSizeIndex);

    return optimalSizeIndex;
  }

  /**
   * Returns max when x exceeds max, min when x is below min, and x otherwise; clamp(150, 0, 100)
   * is 100 and clamp(-5, 0, 100) is 0.
   */
  public static int clamp(int x, int min, int max) {
    if (x > max)
      return max;
    if (x < min) {
      return min;
    }
    return x;
  }
}
