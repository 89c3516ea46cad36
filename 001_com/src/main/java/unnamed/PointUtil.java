package unnamed;

import android.graphics.Point;

/**
 * Helpers for the four corners of a found document, as points or as a flat x, y array.
 */
public class PointUtil {

    /**
     * Points from x, y pairs, e.g. {1, 2, 3, 4} gives (1,2) and (3,4).
     */
    public static Point[] toPoints(int[] xy) {
        Point[] points = new Point[xy.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point(xy[i * 2], xy[i * 2 + 1]);
        }
        return points;
    }

    public static int[] toIntArray(Point[] points) {
        int[] xy = new int[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            xy[i * 2] = points[i].x;
            xy[i * 2 + 1] = points[i].y;
        }
        return xy;
    }

    /**
     * The crop corners as the x, y array the bitmap filters take.
     */
    public static int[] getCropPoints(Point[] points) {
        return toIntArray(points);
    }

    /**
     * Turns the corners found in a width x height frame (top-left first, clockwise) by the
     * clockwise rotation in degrees (0, 90, 180 or 270) that makes the frame upright; the array
     * then holds them in the same order on the upright frame.
     */
    public static void rotatePoints(Point[] points, int rotation, int width, int height) {
        int turns = (rotation % 360 + 360) % 360 / 90;
        Point[] turned = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            Point point = points[i];
            turned[(i + turns) % points.length] = point;
            int x = point.x;
            int y = point.y;
            switch ((rotation % 360 + 360) % 360) {
                case 90:
                    point.set(height - y, x);
                    break;
                case 180:
                    point.set(width - x, height - y);
                    break;
                case 270:
                    point.set(y, width - x);
                    break;
                default:
                    break;
            }
        }
        System.arraycopy(turned, 0, points, 0, points.length);
    }

    public static String pointsToString(Point[] points) {
        if (points == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < points.length; i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append('(').append(points[i].x).append(',').append(points[i].y).append(')');
        }
        return text.append(']').toString();
    }

    /**
     * Whether the four corners, in order around the shape, make a convex quadrilateral: every turn
     * goes the same way.
     */
    public static boolean isLegalShape(Point[] points) {
        if (points == null || points.length != 4) {
            return false;
        }
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            Point a = points[i];
            Point b = points[(i + 1) % 4];
            Point c = points[(i + 2) % 4];
            long cross = (long) (b.x - a.x) * (c.y - b.y) - (long) (b.y - a.y) * (c.x - b.x);
            if (cross == 0) {
                return false;
            }
            int turn = cross > 0 ? 1 : -1;
            if (sign == 0) {
                sign = turn;
            } else if (sign != turn) {
                return false;
            }
        }
        return true;
    }

    /**
     * The distance between two points, rounded down.
     */
    public static long distance(Point p1, Point p2) {
        long dx = p1.x - p2.x;
        long dy = p1.y - p2.y;
        return (long) Math.sqrt(dx * dx + dy * dy);
    }
}
