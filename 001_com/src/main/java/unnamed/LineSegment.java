package unnamed;

import android.graphics.Point;
import android.util.Log;

/**
 * Segment between two integer points, also treated as the infinite line y = slope * x + intercept.
 * A vertical segment is the only invalid one.
 */
public class LineSegment {
	public Point end, start;

	private boolean valid;
	private float slope;
	private int intercept;

	public LineSegment(int x1, int y1, int x2, int y2) {
		start = new Point(x1, y1);
		end = new Point(x2, y2);
		init();
	}

	public LineSegment(Point p1, Point p2) {
		start = new Point(p1.x, p1.y);
		end = new Point(p2.x, p2.y);
		init();
	}

	public void init() {
		// A vertical segment returns before slope and intercept are set, so they keep their
		// earlier values, which are 0 right after construction.
		if ((end.x - start.x) == 0 && end.y != start.y) {
			valid = false;
			return;
		}
		valid = true;
		slope = ((float) end.y - (float) start.y)
				/ ((float) end.x - start.x);
		// The intercept is truncated. Slope 0.5 through (3,4) gives 4 - 1.5 = 2.5, which is stored
		// as 2.
		intercept = (int) (end.y - slope * end.x);

		Log.i("Line", "k = " + slope + " b = " + intercept);
	}

	public boolean isValid() {
		return valid && slope != Integer.MAX_VALUE;
	}

	public float yAt(int x) {
		Log.i("Line", "valueYInX K " + slope);
		return slope * x + intercept;
	}

	/**
	 * Change in y along the line for a step in x. Slope 0.5 and a step of 10 give 5.
	 */
	public float yOffsetForX(int xOffset) {
		return slope * xOffset;
	}

	public float xOffsetForY(int yOffset) {
		return yOffset / slope;
	}

	public float getSlope() {
		return slope;
	}

	/**
	 * The length is truncated to whole pixels. (0,0)-(3,5) is 5.83 and returns 5.
	 */
	public long length() {
		return (long) Math.sqrt(Math.pow(start.x - end.x, 2)
				+ Math.pow(start.y - end.y, 2));
	}

	public long distanceBetween(Point a, Point b) {
		return (long) Math.sqrt(Math.pow(a.x - b.x, 2)
				+ Math.pow(a.y - b.y, 2));
	}

	public double distanceToSegment(int x, int y) {
		return pointToSegmentDistance(start.x, start.y, end.x, end.y, x, y);
	}

	public double distanceToStart(int x, int y) {
		return (long) Math.sqrt(Math.pow(start.x - x, 2)
				+ Math.pow(start.y - y, 2));
	}

	public double distanceToEnd(int x, int y) {
		return (long) Math.sqrt(Math.pow(end.x - x, 2) + Math.pow(end.y - y, 2));
	}

	/**
	 * p1 ~ p2 为线端， p为point
	 * 
	 * Calculate the distance between the point and the segment p1 --> p2.
	 * <p/>
	 * If the point lies beyond either end of the segment, the distance to the
	 * nearer end is returned. Otherwise the area s of the triangle formed by
	 * p1, p2 and the point is computed with Heron's formula, and the distance
	 * is 2 * s / |p1p2|.
	 */
	private double pointToSegmentDistance(int x1, int y1, int x2, int y2,
			int pointX, int pointY) {
		double length = pointDistance(x1, y1, x2, y2);
		double distanceToP1 = pointDistance(x1, y1, pointX, pointY);
		double distanceToP2 = pointDistance(x2, y2, pointX, pointY);

		// An exact sum match means the point lies on the segment.
		if (distanceToP2 + distanceToP1 == length) {
			return 0;
		}

		if (length <= 1e-6) {
			return distanceToP1;
		}

		// If the angle at p1 is right or obtuse, p1 is the nearest point of the segment. The next
		// check does the same for p2.
		if ((distanceToP2 * distanceToP2 >= (length * length + distanceToP1 * distanceToP1))) {
			return distanceToP1;
		}
		if (distanceToP1 * distanceToP1 >= (length * length + distanceToP2 * distanceToP2)) {
			return distanceToP2;
		}

		// Example: p1 (0,0), p2 (4,0), point (2,3). This gives distanceToP1 = distanceToP2 = 3.606
		// and p = 5.606, so s = 6 and the distance is 2 * 6 / 4 = 3.
		double p = (distanceToP1 + distanceToP2 + length) / 2.0;

		double s = Math.sqrt(p * (p - distanceToP1) * (p - distanceToP2) * (p - length));
		return 2.0 * s / length;
	}

	private double pointDistance(int x1, int y1, int x2, int y2) {
		int a = x1 - x2;
		int b = y1 - y2;
		return Math.sqrt(a * a + b * b);
	}

	/**
	 * Moves start 10 px in x, with y following the slope unless the segment is vertical, and
	 * returns new length minus old. For (0,0)-(20,0), start becomes (10,0) and the result is 10 -
	 * 20 = -10.
	 */
	public long extendStartLengthDelta() {
		long prev = length();
		int x = start.x + 10;
		int y = start.y;
		if (isValid()) {
			float offset = yOffsetForX(10);
			y = (int) (start.y + offset);
		}
		long now = distanceBetween(new Point(x, y), end);

		Log.i("Line", "isValid = " + isValid() + "oldLength = " + prev
				+ " newLength = " + now);
		return now - prev;
	}

	public long extendEndLengthDelta() {
		long prev = length();
		int x = end.x + 10;
		int y = end.y;
		if (isValid()) {
			float offset = yOffsetForX(10);
			y = (int) (end.y + offset);
		}
		long now = distanceBetween(start, new Point(x, y));
		return now - prev;
	}

	public Point intersectWith(LineSegment other) {
		if (!valid && !other.valid) {
			return null;
		}

		// Two valid segments with the same slope are parallel and never meet.
		if (valid && other.valid && slope == other.slope) {
			return null;
		}

		if (!valid && other.valid) {
			int x = start.x;
			int y = (int) other.yAt(x);
			return new Point(x, y);
		} else if (!other.valid && valid) {
			int x = other.start.x;
			int y = (int) yAt(x);
			return new Point(x, y);
		} else {
			// For y = x and y = 4 - x: x = (4 - 0) / (1 + 1) = 2 and y = 2. Both are truncated to
			// int.
			float x = (other.intercept - intercept) / (slope - other.slope);
			float y = slope * x + intercept;
			return new Point((int) x, (int) y);
		}
	}

	@Override
	public String toString() {
		return "Line{" + "end=" + end + ", start=" + start + '}';
	}
}
