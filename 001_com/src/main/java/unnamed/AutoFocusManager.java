/*
 * Runs camera autofocus one request at a time and turns a screen touch into focus and metering
 * areas. autoFocus raises the focusing flag, stores the caller's callback and starts the camera.
 * The shared autoFocusCallback records timing in AppConfig, forwards the result once to the stored
 * callback, then lowers the flag. focusArea builds two rectangles around the touch with
 * computeFocusRect and writes them into the camera parameters. It reports the start to the
 * selector and then runs autoFocus, whose callback maps the first focus area back to screen
 * coordinates through getFocusPoint.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.Log;

import java.util.Collections;

import moai.ocr.view.camera.BasicCameraPreview;

/**
 * Allows one autofocus run at a time. Every entry point checked by ThreadUtils must run on the
 * main thread.
 */
public final class AutoFocusManager {

	/**
	 * The caller's callback for the focus run in progress; autoFocus sets it, and it is cleared
	 * after autoFocusCallback invokes it once.
	 */
	private Camera.AutoFocusCallback pendingCallback;

	private Logger logger = LoggerFactory.getLogger("ocr");
	/**
	 * True from the start of autoFocus until the camera reports back or cancelAutoFocus runs;
	 * while it is set, autoFocus refuses new requests.
	 */
	private boolean focusing = false;

	/**
	 * Side in pixels of the square focus area, 80 dp converted for the device density; metering
	 * areas use 1.5 times this.
	 */
	private final int focusAreaSize;
	private final Camera camera;
	private Context context;

	public AutoFocusManager(Context context, Camera camera) {
		if (camera == null)
			throw new IllegalArgumentException("camera null");
		this.camera = camera;
		this.context = context;
		focusAreaSize = ViewUtil.dip2px(context, 80.0f);
	}

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// Runs for each request started through autoFocus; the start time set there and the
			// end time set here give the logged duration.
			ThreadUtils.checkMainThread();
			AppConfig.focusEndTime = System.currentTimeMillis();
			AppConfig.focusSuccess = success;
			Log.i("AutoFocusManager",
					"autoFocus: onAutoFocus: " + success + ", "
							+ (AppConfig.focusEndTime - AppConfig.focusStartTime));

			// The stored callback runs before focusing is cleared, so a call to autoFocus from
			// inside it returns false.
			if (pendingCallback != null) {
				pendingCallback.onAutoFocus(success, camera);
				pendingCallback = null;
			}
			focusing = false;
		}
	};

	public boolean autoFocus(Camera.AutoFocusCallback callback) {
		ThreadUtils.checkMainThread();
		Log.i("AutoFocusManager", "autoFocus: " + focusing + ", "
				+ AppConfig.focusStartTime);

		// Only one run at a time: a second request while focusing returns false, and its callback
		// is dropped, not queued.
		if (focusing) {
			return false;
		}

		try {
			AppConfig.focusStartTime = System.currentTimeMillis();
			focusing = true;

			// Stored before camera.autoFocus so that the result can reach the caller through
			// autoFocusCallback.
			pendingCallback = callback;
			camera.autoFocus(autoFocusCallback);
		} catch (RuntimeException re) {
			Log.i("AutoFocusManager", "autofocus failed", re);
			// camera.autoFocus threw, so no callback will come; clearing the flag lets the next
			// request start.
			focusing = false;
			return false;
		}
		return true;
	}

	/**
	 * Cancels any autofocus in progress and clears the focusing flag.
	 */
	public void cancelAutoFocus() {
		ThreadUtils.checkMainThread();
		camera.cancelAutoFocus();
		if (focusing) {
			focusing = false;
		}
	}

	/**
	 * Sets the focus mode on the camera parameters and applies them if it is
	 * supported.
	 * 
	 * @param focusMode
	 */
	public void setFocusMode(String focusMode) {
		Camera.Parameters cameraParameters = camera.getParameters();
		// Look for the given focus mode
		if (cameraParameters.getSupportedFocusModes().contains(focusMode)) {
			cameraParameters.setFocusMode(focusMode);
			camera.setParameters(cameraParameters);
		} else {
			// An unsupported mode leaves the parameters unchanged and is only logged.
			Log.e("AutoFocusManager", "Focus mode :  " + focusMode
					+ " not supported");
		}
	}

	public boolean isFocusing() {
		return focusing;
	}

	/**
	 * <p>
	 * Focuses the camera on a given spot on the screen by setting
	 * {@link Camera.Parameters#setFocusAreas}. Focus areas here is an
	 * rectangle in screen coordinates.
	 * </p>
	 * <p>
	 * screen coord 必须为Point(0,0)-Point(width, height) will be transformed to
	 * camera coord before passed to the camera service. Camera coord is based
	 * on 2000x2000 grids - top-left is (-1000,-1000) and bottom-right is
	 * (1000,1000).
	 * </p>
	 * */
	public void focusArea(final Point screenTouchEventPoint,
			final Point screenCoordMax/* previewsize */,
			final BasicCameraPreview.FocusAreaSelecter selecter) {
		// Both ratios are 1, so the focus rect is focusAreaSize wide and the metering rect is 1.5
		// times that, both centred on the touch.
		float widthRatio = 1.0f;
		float heightRatio = widthRatio;
		final Rect focusAreaRect = computeFocusRect(screenCoordMax,
				screenTouchEventPoint.x, screenTouchEventPoint.y, widthRatio);

		final Rect meteringAreaRect = computeFocusRect(screenCoordMax,
				screenTouchEventPoint.x, screenTouchEventPoint.y,
				heightRatio * 1.5f);

		Camera.Parameters cameraParameters = camera.getParameters();
		// Touch focus needs the auto mode; areas are set only when the camera reports support for
		// at least one, each with the highest weight of 1000.
		cameraParameters.setFocusMode("auto");
		if (cameraParameters.getMaxNumFocusAreas() > 0) {
			Log.i("AutoFocusManager", "TouchFocus setFocusAreas");
			cameraParameters.setFocusAreas(Collections.singletonList(new Camera.Area(
					focusAreaRect, 1000)));
		}
		if (cameraParameters.getMaxNumMeteringAreas() > 0) {
			Log.i("AutoFocusManager", "TouchFocus setMeteringAreas");
			cameraParameters.setMeteringAreas(Collections.singletonList(new Camera.Area(
					meteringAreaRect, 1000)));
		}

		// A failure to apply the parameters is swallowed, and focusing still starts with whatever
		// parameters the camera kept.
		try {
			camera.setParameters(cameraParameters);
		} catch (Exception e) {
			// do nothing;
		}

		if (selecter != null) {
			selecter.selectFocusAreaStarted(screenTouchEventPoint,
					focusAreaSize);
		}

		// If a run is already active, autoFocus returns false and this callback is never called,
		// so selectFocusAreaFinished is skipped for this touch.
		autoFocus(new Camera.AutoFocusCallback() {

			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				// The point is read back from the camera's current focus area, not from the touch,
				// so it reflects the clamped rectangle.
				Point focusPoint = getFocusPoint(screenCoordMax);
				if (focusPoint != null && selecter != null) {
					selecter.selectFocusAreaFinished(success, focusPoint,
							focusAreaSize);
				}
			}
		});
	}

	/**
	 * 获取当会点击聚焦的那个点坐标
	 */
	private Point getFocusPoint(Point screenCoordMax) {
		if (camera.getParameters().getMaxNumFocusAreas() <= 0) {
			return null;
		}

		Camera.Area area = camera.getParameters().getFocusAreas().get(0);
		if (area == null || area.rect == null) {
			return null;
		}

		// Shifts camera coordinates from -1000..1000 to 0..2000 before scaling to the screen; for
		// example, a centre of (0,0) on a 1000x2000 screen gives (500,1000).
		float x = area.rect.exactCenterX() + 1000;
		float y = area.rect.exactCenterY() + 1000;
		final float screenX = (x / 2000) * screenCoordMax.x;
		final float screenY = (y / 2000) * screenCoordMax.y;

		return new Point(new Point((int) screenX, (int) screenY));
	}

	private Rect computeFocusRect(Point screenCoordMax, float touchEventPointX,
			float touchEventPointY, float ratio) {
		// Example with focusAreaSize 200, screen 1000x2000, touch (500,1000) and ratio 1: the
		// top-left is clamped to (400,900), giving left -200 and top -100. The camera height is
		// 200 and the width 400, so the rect is (-200,-100,200,100), centred at camera (0,0).
		int ratioSize = Float.valueOf(focusAreaSize * ratio).intValue();
		int ratioSizeDiv2 = ratioSize / 2;
		// 以touch point 为中心的区域左上角，限制在屏幕范围内
		int touchSurfacePointX = clamp((int) touchEventPointX - ratioSizeDiv2,
				0, screenCoordMax.x - ratioSize);
		int touchSurfacePointY = clamp((int) touchEventPointY - ratioSizeDiv2,
				0, screenCoordMax.y - ratioSize);

		// 将左上角坐标转化为camera coord (-1000 ~ 1000)

		int leftX = (int) (((float) touchSurfacePointX / (float) screenCoordMax.x)
				* 2000 - 1000);
		int topY = (int) (((float) touchSurfacePointY / (float) screenCoordMax.y)
				* 2000 - 1000);

		// 计算区域在camera coord 中的高度和宽度
		int bottom = Float.valueOf(
				((float) ratioSize / (float) screenCoordMax.y) * 2000)
				.intValue();

		// right and bottom here are sizes, not edges, and are added to leftX and topY below. Width
		// and height scale by different screen sides, so a square on screen becomes a non-square
		// camera rect.
		int right = Float.valueOf(
				((float) ratioSize / (float) screenCoordMax.x) * 2000)
				.intValue();
		final RectF rect = new RectF(leftX, topY, leftX + right, topY + bottom);

		Log.i("AutoFocusManager", "matrix rectf " + rect.toString());

		return new Rect(Math.round(rect.left), Math.round(rect.top),
				Math.round(rect.right), Math.round(rect.bottom));
	}

	public boolean isAutoFocusSupported() {
		Camera.Parameters parameters = camera.getParameters();
		// Checks only that the camera returns a focus-mode list, not that auto is in it, together
		// with the system autofocus feature.
		boolean is_focus_mode_auto_available = null != parameters
				.getSupportedFocusModes();
		PackageManager pm = context.getPackageManager();
		boolean has_feature = pm
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
		return is_focus_mode_auto_available && has_feature;
	}

	private int clamp(int x, int min, int max) {
		// max is checked first, so when the area is larger than the screen and max falls below
		// min, the result is max, a negative offset.
		if (x > max) {
			return max;
		}
		if (x < min) {
			return min;
		}
		return x;
	}
}
