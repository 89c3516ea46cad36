package unnamed;

import android.graphics.Point;
import android.util.Log;

public class RoiResult {
	private final Point[] points;
	private StringBuilder compareLog = new StringBuilder();

	/**
	 * Exactly four corners are required. The array is kept as given, not copied, so the caller's
	 * later changes show here.
	 */
	public RoiResult(Point[] points) {
		if (points == null || points.length != 4) {
			throw new IllegalArgumentException("points invalid: "
					+ ((points == null) ? null : points.length));
		}
		this.points = points;
	}

	/**
	 * Corners are paired by index, so both results must list them in the same order. The check
	 * fails at the first corner farther than similarDelta in truncated pixels. The compare log is
	 * rebuilt per call only when AppConfig.on is set, and it stops at that corner.
	 */
	public boolean isSimilarTo(RoiResult other, int similarDelta) {
		if (other == null || other.getPoints() == null) {
			return false;
		}
		Log.i("ROIResult", "similarCompareTo_beta");
		Point[] another = other.getPoints();
		if (AppConfig.on) {
			compareLog.delete(0, compareLog.length());
		}
		for (int i = 0; i < points.length; i++) {
			long dist = Math.abs(pointDistance(points[i], another[i]));
			String similarLog = "Compare the " + i + " point between "
					+ points[i] + " and " + another[i] + " dist == " + dist;
			if (AppConfig.on) {
				compareLog.append(dist)
						.append(i == points.length - 1 ? "" : ", ");
			}
			if (dist > similarDelta) {
				Log.i("ROIResult", "similar no delta = " + similarDelta + " "
						+ similarLog);
				return false;
			}
			Log.i("ROIResult", "similar yes delta = " + similarDelta + " "
					+ similarLog);
		}
		return true;
	}

	public String getCompareLog() {
		return compareLog.toString();
	}

	public Point[] getPoints() {
		return points;
	}

	private long pointDistance(Point a, Point b) {
		return (long) Math.sqrt(Math.pow(a.x - b.x, 2)
				+ Math.pow(a.y - b.y, 2));
	}

	/**
	 * Edges join consecutive corners, wrapping from 3 back to 0. Returns -1 only for fewer than
	 * four points.
	 */
	public long getShortestEdgeLength() {
		long min = -1;
		if (points == null || points.length < 4) {
			return -1;
		}

		for (int i = 0; i < points.length; i++) {
			Point a = points[i];
			Point b = points[(i + 1) % points.length];
			long dist = pointDistance(a, b);
			if (dist < min || min == -1) {
				min = dist;
			}
		}
		return min;
	}

	@Override
	public String toString() {
		return String.format("ROIResult [%d,%d][%d,%d][%d,%d][%d,%d]",
				points[0].x, points[0].y, points[1].x, points[1].y,
				points[2].x, points[2].y, points[3].x, points[3].y);
	}
}
