/*
 * Keeps a history of detected corner quadrilaterals from preview frames and decides from it
 * whether the area is steady or lost. Newer entries go to index 0, and null marks a frame with no
 * area. checkSameArea compares the newest entry with the two before it and, on success, stores it
 * in previousResult. addPictureResult then runs adjustPicturePoints, which maps those preview
 * corners into picture coordinates and may write them over the corners found in the taken picture.
 * Most methods that read or change the list are synchronized on the queue.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class RoiResultQueue {

	private static final Logger logger = LoggerFactory.getLogger("ocr");

	/**
	 * Newest first; entries may be null and are removed only by clear.
	 */
	private ArrayList<RoiResult> results = new ArrayList<RoiResult>();
	/**
	 * Maximum distance in pixels per corner for two results to count as the same area;
	 * checkSameArea resets it to 13 before each use.
	 */
	private int similarDelta = 13;
	private int jumpyDelta = 60;

	/**
	 * Newest result from the last successful checkSameArea; adjustPicturePoints reads its corners.
	 */
	private RoiResult previousResult;
	private String lastCompareLog;

	public RoiResultQueue(Context context) {
		logger.i("ROIResultQueue", "similarDelta = " + similarDelta);
		logger.i("ROIResultQueue", "jumpyDelta = " + jumpyDelta);
	}

	/**
	 * Records a frame with no detected area so that checkJumpy can count it.
	 */
	public synchronized void addEmptyResult() {
		results.add(0, null);
	}

	public synchronized void addResult(RoiResult result) {
		results.add(0, result);
	}

	public String getLastCompareLog() {
		return lastCompareLog;
	}

	public synchronized boolean checkSameArea() {
		// Needs the newest result plus two earlier ones; any null among them makes the check fail,
		// since isSimilarTo returns false for a null argument.
		if (results.size() < 3) {
			Log.i("ROIResultQueue", "Not enough results");
			return false;
		}
		RoiResult last = peekLatest();
		if (last == null) {
			return false;
		}

		// The shortest edge is only logged; it does not change the threshold.
		long minLine = getMinEdgeLength(last);
		similarDelta = 13;
		Log.i("ROIResultQueue", "minLine = " + minLine);

		// Each corner of the newest result must lie within 13 pixels of the same corner in entries
		// 1 and 2; for example, a corner at (100,100) against (105,112) is 13 apart and still
		// passes.
		for (int i = 1; i < 3; i++) {
			boolean state = last.isSimilarTo(results.get(i), similarDelta);
			// Holds the per-corner distances of the last comparison made, which is the failing one
			// when the loop exits early.
			lastCompareLog = last.getCompareLog();
			if (!state) {
				Log.i("ROIResultQueue", "seemSameArea: not similar");
				return false;
			}
			Log.i("ROIResultQueue", "===seemSameArea: is similar");
		}

		Log.i("ROIResultQueue", "seemSameArea: is similar");

		// Set only on success, so it may hold an older result than the newest one in the queue.
		previousResult = last;
		return true;
	}

	public synchronized boolean checkJumpy() {
		if (results.size() < 3) {
			Log.i("ROIResultQueue", "jumpyArea not enough item");
			return false;
		}

		// Jumpy means each of the three newest entries is null, that is, three frames in a row
		// without an area.
		boolean jumpy = hasTooManyNulls(3, 3);
		if (jumpy) {
			Log.i("ROIResultQueue", "jumpyArea too much empty");
		} else {
			Log.i("ROIResultQueue", "jumpyArea not Too much empty");
		}
		return jumpy;
	}

	/**
	 * Counts nulls among the first all entries, the newest ones; having fewer entries than all
	 * gives false.
	 */
	public synchronized boolean hasTooManyNulls(final int all, int nullNum) {
		if (results.size() < all) {
			return false;
		}

		int count = 0;
		for (int i = 0; i < all; i++) {
			if (results.get(i) == null) {
				count++;
			}
		}
		Log.i("ROIResultQueue", "containTooMuchNull all = " + all + " nullNum ="
				+ nullNum);
		return count >= nullNum;
	}

	public RoiResult peekLatest() {
		// ArrayList.get(0) throws IndexOutOfBoundsException on an empty queue; checkSameArea calls
		// this only after checking for at least three entries.
		return results.get(0);
	}

	public void clear() {
		results.clear();
	}

	/**
	 * The corners found in the taken picture: when the last preview frames showed one steady area,
	 * they are moved onto that area, mapped into the picture.
	 */
	public synchronized void addPictureResult(Point[] picturePoints, ImageSize pictureSize,
			ImageSize previewSize, ImageSize cameraPreviewSize) {
		// The picture corners stay unchanged unless the last three preview results match.
		if (checkSameArea()) {
			adjustPicturePoints(picturePoints, pictureSize, previewSize, cameraPreviewSize);
		}
	}

	public void adjustPicturePoints(Point[] picturePoints,
			ImageSize pictureSize, ImageSize previewSize,
			ImageSize cameraPreviewSize) {
		// Changes nothing when adjustment is turned off in AppConfig.
		if (!AppConfig.adjustPictureEnabled) {
			return;
		}
		Log.i("ROIResultQueue", "pictureSize = " + pictureSize);
		Log.i("ROIResultQueue", "previewSize = " + previewSize);
		Log.i("ROIResultQueue", "max camera resolution = " + cameraPreviewSize);
		Log.i("ROIResultQueue", "picture point = "
				+ Arrays.toString(picturePoints));
		// copy the points of the last similar preview result
		Point[] previewPoints = new Point[4];
		// Copies are made so that mapping the points does not change the stored preview result.
		for (int i = 0; i < previewPoints.length; i++) {
			Point p = previousResult.getPoints()[i];
			previewPoints[i] = new Point(p.x, p.y);
		}
		Log.i("ROIResultQueue", "last preview points = "
				+ Arrays.toString(previewPoints));

		// map the preview points into picture coordinates, only when
		// picture and preview have the same aspect ratio
		float ratioResolution = cameraPreviewSize.getRatio();
		float ratioPreview = previewSize.getRatio();
		float ratioPicture = pictureSize.getRatio();
		logger.i("ROIResultQueue", "ratioPicture = " + ratioPicture);
		logger.i("ROIResultQueue", "ratioPreview = " + ratioPreview);
		logger.i("ROIResultQueue", "ratioResolution = " + ratioResolution);

		// Exact float comparison: only picture and preview sizes with identical ratios are mapped.
		if (ratioPicture != ratioPreview) {
			return;
		}

		for (int i = 0; i < previewPoints.length; i++) {
			adjustPoint(previewPoints[i], previewSize, pictureSize,
					cameraPreviewSize);
		}

		// The picture corners are kept only when both areas have similar diagonals but different
		// centres; in every other case, including a failed size match, the mapped preview corners
		// replace them.
		boolean sameAreaSize = isSameAreaSize(previewPoints, picturePoints);
		boolean sameAreaLocation = isSameAreaLocation(previewPoints,
				picturePoints);
		logger.i("ROIResultQueue", "sameAreaSize = " + sameAreaSize + " sameAreaLocation = " + sameAreaLocation);

		if (sameAreaSize && !sameAreaLocation) {
			return;
		}
		// replace the picture points with the mapped preview points
		for (int i = 0; i < picturePoints.length; i++) {
			// Writes into the caller's Point objects, so the change is visible through
			// picturePoints.
			picturePoints[i].x = previewPoints[i].x;
			picturePoints[i].y = previewPoints[i].y;
		}
		logger.i("ROIResultQueue", "after adjust picture point = "
				+ Arrays.toString(picturePoints));

	}

	/**
	 * Maps a preview point to picture space through the camera preview size: it scales preview to
	 * camera, then undoes the picture-to-camera scale, both fitted centred. For example, with
	 * preview 640x480, camera 1280x960 and picture 2560x1920, (100,50) becomes (200,100), then
	 * (400,200).
	 */
	public void adjustPoint(Point picturePoint, ImageSize previewSize,
			ImageSize pictureSize, ImageSize cameraPreviewSize) {
		RectF r_preview = new RectF(0, 0, previewSize.getWidth(),
				previewSize.getHeight());
		RectF r_picture = new RectF(0, 0, pictureSize.getWidth(),
				pictureSize.getHeight());
		RectF r_camera = new RectF(0, 0, cameraPreviewSize.getWidth(),
				cameraPreviewSize.getHeight());
		// A rectangle from the origin to the point lets mapRect carry the point; its right and
		// bottom edges are read back as the result.
		RectF point = new RectF(0, 0, picturePoint.x, picturePoint.y);
		Matrix m = new Matrix();

		m.setRectToRect(r_preview, r_camera, Matrix.ScaleToFit.CENTER);
		m.mapRect(point);

		m.setRectToRect(r_picture, r_camera, Matrix.ScaleToFit.CENTER);
		// invert writes the inverse of the picture-to-camera matrix back into m.
		m.invert(m);
		m.mapRect(point);

		picturePoint.set((int) point.right, (int) point.bottom);
	}

	public long getMinEdgeLength(RoiResult roiResult) {
		if (roiResult == null) {
			return -1;
		}
		return roiResult.getShortestEdgeLength();
	}

	private boolean isSameAreaSize(Point[] a, Point[] b) {
		if (a == null || b == null || a.length != b.length || a.length == 0) {
			return false;
		}
		// Compares the diagonals 0-2 and 1-3 of each quadrilateral; both length differences must
		// stay under 200 pixels.
		LineSegment left1 = new LineSegment(a[0], a[2]);
		LineSegment right1 = new LineSegment(a[1], a[3]);

		LineSegment left2 = new LineSegment(b[0], b[2]);
		LineSegment right2 = new LineSegment(b[1], b[3]);

		long diffLeft = Math.abs(left1.length() - left2.length());
		long diffRight = Math.abs(right1.length() - right2.length());
		Log.i("ROIResultQueue", "sameAreaSize diffLeft = " + diffLeft);
		Log.i("ROIResultQueue", "sameAreaSize diffRight = " + diffRight);

		return diffLeft < 200 && diffRight < 200;
	}

	// 判断两个区域对角线的交点（中心点）是否相近
	private boolean isSameAreaLocation(Point[] a, Point[] b) {
		if (a == null || b == null || a.length != b.length || a.length == 0) {
			return false;
		}

		// Each quadrilateral's centre is where its diagonals cross; the two centres must be under
		// 30 pixels apart.
		LineSegment line1 = new LineSegment(a[0], a[2]);
		LineSegment line2 = new LineSegment(a[1], a[3]);
		Point p1 = line1.intersectWith(line2);

		LineSegment line3 = new LineSegment(b[0], b[2]);
		LineSegment line4 = new LineSegment(b[1], b[3]);
		Point p2 = line3.intersectWith(line4);
		long diff = PointUtil.distance(p1, p2);
		Log.i("ROIResultQueue", "sameAreaLocation DIFF = " + diff);

		return diff < 30;
	}

	public String debugInfo() {
		return "";
	}
}
