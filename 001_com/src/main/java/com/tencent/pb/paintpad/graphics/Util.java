/*
 * Geometry helpers for a paint pad. Line intersection sorts each segment as vertical, horizontal,
 * sloped or zero-length, then solves with slope-intercept form y = kx + b. Point scaling, rotation
 * and transformation go through android.graphics.Matrix, and rotation angles arrive in radians.
 * Other helpers compute distances, angle conversions, rounding and one-pixel shadow copies.
 * Several methods reuse static buffers (sPoint, sMatrix, sRawMatrix) that each call overwrites.
 */
package com.tencent.pb.paintpad.graphics;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * 作画板中封装的一些工具类方法
 */
public class Util {
    /**
     * Scratch buffers shared by every static caller. sPoint holds one x,y pair, sMatrix is reset
     * before each use, and sRawMatrix receives the nine Matrix values.
     */
    private static float[] sPoint = new float[2];
    private static Matrix sMatrix = new Matrix();
    private static float[] sRawMatrix = new float[9];

    private static final int LINE_TYPE_VERTICAL = 1;   // 竖线
    private static final int LINE_TYPE_HORIZONTAL = 2; // 横线
    private static final int LINE_TYPE_NORMAL = 3;     // 普通线段
    private static final int LINE_TYPE_NOT_A_LINE = 4; // 第一个点和第二个点重合，不满足线段的判定条件

    /**
     * 求两条线段所在直线的交点
     *
     * @return 交点的坐标，平行、重合或长度为0时返回null
     */
    public static float[] getCrossPoint2(float line1_from_x, float line1_from_y, float line1_to_x, float line1_to_y, float line2_from_x, float line2_from_y, float line2_to_x, float line2_to_y) {

        // The result is the crossing of the infinite lines through the segments, so it may lie
        // outside both segments. Vertical and horizontal lines get their own branch because a
        // vertical line has no finite slope k.
        int line1_type = getLineType(line1_from_x, line1_from_y, line1_to_x, line1_to_y);

        int line2_type = getLineType(line2_from_x, line2_from_y, line2_to_x, line2_to_y);

        switch (line1_type) {
            case LINE_TYPE_VERTICAL:
                switch (line2_type) {
                    case LINE_TYPE_VERTICAL:
                        // 两条竖线
                        return null;
                    case LINE_TYPE_HORIZONTAL:
                        // 一条竖线，一条横线
                        return new float[]{line1_from_x, line2_from_y};
                    case LINE_TYPE_NORMAL:
                        return calculateCrossPointWithLineAndX(line2_from_x, line2_from_y, line2_to_x, line2_to_y, line1_from_x);
                    default:
                        return null;
                }
            case LINE_TYPE_HORIZONTAL:
                switch (line2_type) {
                    case LINE_TYPE_VERTICAL:
                        // 一条横线，一条竖线
                        return new float[]{line2_from_x, line1_from_y};
                    case LINE_TYPE_HORIZONTAL:
                        // 两条横线
                        return null;
                    case LINE_TYPE_NORMAL:
                        return calculateCrossPointWithLineAndY(line2_from_x, line2_from_y, line2_to_x, line2_to_y, line1_from_y);
                    default:
                        return null;
                }
            case LINE_TYPE_NORMAL:
                switch (line2_type) {
                    case LINE_TYPE_VERTICAL:
                        return calculateCrossPointWithLineAndX(line1_from_x, line1_from_y, line1_to_x, line1_to_y, line2_from_x);
                    case LINE_TYPE_HORIZONTAL:
                        return calculateCrossPointWithLineAndY(line1_from_x, line1_from_y, line1_to_x, line1_to_y, line2_from_y);
                    case LINE_TYPE_NORMAL:
                        return calculateCrossPointWithTwoLines(line1_from_x, line1_from_y, line1_to_x,
                                line1_to_y, line2_from_x, line2_from_y, line2_to_x, line2_to_y);
                    default:
                        return null;
                }
            // A zero-length first segment gives null here, and a zero-length second segment falls
            // to the default branches.
            case LINE_TYPE_NOT_A_LINE:
                // 长度为0，返回null
                return null;

        }

        return null;
    }

    private static float[] calculateCrossPointWithLineAndX(float line1_from_x, float line1_from_y, float line1_to_x, float line1_to_y, float known_x) {
        float[] line1_kb = getKB(line1_from_x, line1_from_y, line1_to_x, line1_to_y);
        // Puts known_x into y = kx + b. For the line (0,0)-(2,4), k = 2 and b = 0, so known_x 3
        // gives (3, 6).
        return new float[]{known_x, line1_kb[0] * known_x + line1_kb[1]};
    }

    private static float[] calculateCrossPointWithLineAndY(float line1_from_x, float line1_from_y, float line1_to_x, float line1_to_y, float known_y) {
        float[] line1_kb = getKB(line1_from_x, line1_from_y, line1_to_x, line1_to_y);
        // Solves x = (y - b) / k. Only sloped lines reach here, so k is not zero.
        return new float[]{(known_y - line1_kb[1]) / line1_kb[0], known_y};
    }

    private static float[] calculateCrossPointWithTwoLines(float line1_from_x, float line1_from_y, float line1_to_x, float line1_to_y, float line2_from_x, float line2_from_y, float line2_to_x, float line2_to_y) {
        float[] line1_kb = getKB(line1_from_x, line1_from_y, line1_to_x, line1_to_y);
        float[] line2_kb = getKB(line2_from_x, line2_from_y, line2_to_x, line2_to_y);

        // Equal slopes mean parallel or identical lines. Both cases return null because they share
        // no single point.
        if (line1_kb[0] == line2_kb[0]) {
            // 两条平行线段
            return null;
        }
        float[] cross_point = new float[2];
        // Sets k1·x + b1 = k2·x + b2, so x = (b2 - b1) / (k1 - k2). For y = x and y = -x + 2, x =
        // (2 - 0) / (1 + 1) = 1 and y = 1.
        cross_point[0] = (line2_kb[1] - line1_kb[1]) / (line1_kb[0] - line2_kb[0]);
        cross_point[1] = (line1_kb[0] * cross_point[0] + line1_kb[1]);
        return cross_point;
    }

    // 计算直线 y = kx + b 的斜率k和截距b
    private static float[] getKB(float x1, float y1, float x2, float y2) {
        float[] ret = new float[2];
        // Needs x1 != x2, which the callers ensure by passing only sloped lines. For (1,3)-(3,7),
        // k = 4/2 = 2 and b = 3 - 2·1 = 1.
        ret[0] = (y2 - y1) / (x2 - x1);
        ret[1] = y1 - ret[0] * x1;
        return ret;
    }

    /**
     * 返回一个矩阵的变换的x坐标
     */
    public static float getTranslateX(Matrix m) {
        // getValues fills the 3×3 matrix in row-major order, so index 2 holds the x translation
        // and index 5 the y translation.
        m.getValues(sRawMatrix);
        return sRawMatrix[2];
    }

    /**
     * 获得一个矩阵的变换的y坐标
     */
    public static float getTranslateY(Matrix m) {
        m.getValues(sRawMatrix);
        return sRawMatrix[5];
    }

    public static void round(RectF r) {
        // Math.round on a float rounds halves upward, so 1.5 becomes 2 and -1.5 becomes -1.
        r.left = Math.round(r.left);
        r.top = Math.round(r.top);
        r.right = Math.round(r.right);
        r.bottom = Math.round(r.bottom);
    }

    public static void copyPoint_NCM(PointF dst, PointF src) {
        dst.x = src.x;
        dst.y = src.y;
    }

    public static float radian2degree(float radian) {
        // For example, π gives 180 and π/2 gives 90.
        return (radian * 180 / (float) Math.PI);
    }

    /**
     * 计算两点相对于旋转中心的角度
     *
     * @param pivotX 旋转中心
     * @param pivotY 旋转中心
     */
    public static float getAngle(float x1, float y1, float pivotX, float pivotY, float x2, float y2) {
        // The offsets are taken from the pivot, and dy is negated so that angles grow in the y-up
        // sense. With pivot (0,0), (10,0) and (0,-10), the angles are 0 and π/2, giving 90. The
        // absolute difference is not folded, so it can reach up to 360.
        float dx1 = x1 - pivotX;
        float dy1 = y1 - pivotY;
        float dx2 = x2 - pivotX;
        float dy2 = y2 - pivotY;
        PolarPoint polarPoint1 = PolarPoint.parseFromPoint(dx1, -dy1);
        PolarPoint polarPoint2 = PolarPoint.parseFromPoint(dx2, -dy2);
        // 获得相对于位移前的相交角度
        return (float) (Math.abs(polarPoint1.angle - polarPoint2.angle) / Math.PI * 180);
    }

    /**
     * 缩放点
     *
     * @param x      需要缩放的点的x坐标
     * @param y      需要缩放的点的y坐标
     * @param scaleX x方向的缩放比例
     * @param scaleY y方向的缩放比例
     * @param px     缩放中心x坐标
     * @param py     缩放中心y坐标
     */
    public static PointF scalePoint(float x, float y, float scaleX, float scaleY, float px, float py) {
        // Reset first so no earlier scale or rotation stays in the shared matrix. Scaling (12,10)
        // by 2 about (10,10) gives (14,10).
        sMatrix.reset();
        sMatrix.postScale(scaleX, scaleY, px, py);
        float[] location = new float[]{x, y};
        sMatrix.mapPoints(location);
        return new PointF(location[0], location[1]);
    }

    /**
     * rotateDegree is treated as radians and converted for postRotate, which takes degrees. With
     * pivot (0,0), π/2 maps (1,0) to (0,1).
     */
    public static PointF rotatePoint(float x, float y, float rotateDegree, float px, float py) {
        sMatrix.reset();
        sMatrix.postRotate(radian2degree(rotateDegree), px, py);
        float[] location = new float[]{x, y};
        sMatrix.mapPoints(location);
        return new PointF(location[0], location[1]);
    }

    public static PointF rotatePoint(PointF pointF, float rotateDegree, float px, float py) {
        sMatrix.reset();
        sMatrix.postRotate(radian2degree(rotateDegree), px, py);
        float[] location = new float[]{pointF.x, pointF.y};
        sMatrix.mapPoints(location);
        return new PointF(location[0], location[1]);
    }

    public static void rotatePointF_NCM(PointF pointF, float rotateDegree, float px, float py) {
        // Uses a fresh local Matrix rather than sMatrix, and writes the rotated coordinates back
        // into pointF.
        Matrix temp = new Matrix();
        temp.postRotate(radian2degree(rotateDegree), px, py);
        float[] location = new float[]{pointF.x, pointF.y};
        temp.mapPoints(location);
        pointF.x = location[0];
        pointF.y = location[1];
    }

    /**
     * 变换点
     *
     * @param src    变换源点，变换结果写回此点
     * @param matrix 变换矩阵
     */
    public static void transformPoint_NCM(PointF src, Matrix matrix) {
        // Copies into the shared sPoint because mapPoints works on a float array in place. The
        // result is then copied back into src.
        sPoint[0] = src.x;
        sPoint[1] = src.y;
        matrix.mapPoints(sPoint);
        src.x = sPoint[0];
        src.y = sPoint[1];
    }

    public static PointF transformPoint(PointF src, Matrix matrix) {
        sPoint[0] = src.x;
        sPoint[1] = src.y;
        matrix.mapPoints(sPoint);
        return new PointF(sPoint[0], sPoint[1]);
    }

    public static float getTwoPointsDistance(PointF pointA, PointF pointB) {
        // The order of the arguments does not matter. For example, (0,0) and (3,4) give hypot(3,4)
        // = 5.
        float a = Math.abs(pointA.x - pointB.x);
        float b = Math.abs(pointA.y - pointB.y);
        return getHypotenuseLength(a, b);
    }

    public static float getTwoPointsDistance(float x1, float y1, float x2, float y2) {
        float a = Math.abs(x1 - x2);
        float b = Math.abs(y1 - y2);
        return getHypotenuseLength(a, b);
    }

    public static float getHypotenuseLength(float a, float b) {
        return (float) Math.hypot(a, b);
    }

    public static PointF reversalY(PointF point) {
        PointF result = new PointF();
        result.x = point.x;
        // Mirrors across the x axis into a new point and leaves the input unchanged.
        result.y = -point.y;
        return result;
    }

    public static void reversalY_NCM(PointF dst, PointF src) {
        dst.x = src.x;
        dst.y = -src.y;
    }

    public static RectF getShadowRect(RectF original) {
        RectF shadowRect = new RectF();
        // Returns a new rectangle moved one unit right and one down. The width and height stay the
        // same and the original is unchanged.
        shadowRect.left = original.left + 1;
        shadowRect.top = original.top + 1;
        shadowRect.bottom = original.bottom + 1;
        shadowRect.right = original.right + 1;
        return shadowRect;
    }

    public static Path getShadowPath(Path original) {
        // The copy constructor lets the one-unit translation change only destPath, not original.
        Path destPath = new Path(original);
        Matrix shadowMatrix = new Matrix();
        shadowMatrix.postTranslate(1, 1);
        destPath.transform(shadowMatrix);
        return destPath;
    }

    /**
     * 判断一个点到(cx, cy)的x、y方向距离是否都小于diameter
     *
     * @param cx 中心x坐标
     * @param cy 中心y坐标
     * @return true: 点在范围内  false: 点在范围外
     */
    public static boolean circleContainsPoint(float pointX, float pointY, float cx, float cy, float diameter) {
        // Tests a square, not a circle, with strict bounds, and uses diameter as the half-width.
        // With center (0,0) and diameter 5, the point (4,4) counts as inside even though its
        // distance is about 5.66.
        return Math.abs(pointX - cx) < diameter && Math.abs(pointY - cy) < diameter;
    }

    public static float computeAngle(float x, float y) {
        // Returns radians with the sign flipped. For example, (0,1) gives -π/2.
        return -(float) (Math.atan2(y, x));
    }

    private static int getLineType(float aline_from_x, float aline_from_y, float aline_to_x, float aline_to_y) {
        int aline1_type;
        // The coincident-point check must run first, or a zero-length segment would also match the
        // vertical test and be treated as a line.
        if (aline_from_x == aline_to_x && aline_from_y == aline_to_y) {
            aline1_type = LINE_TYPE_NOT_A_LINE;
        } else if (aline_from_x == aline_to_x) {
            // 线段是竖直线
            aline1_type = LINE_TYPE_VERTICAL;
        } else if (aline_from_y == aline_to_y) {
            // 线段是水平线
            aline1_type = LINE_TYPE_HORIZONTAL;
        } else {
            // 普通的线段
            aline1_type = LINE_TYPE_NORMAL;
        }

        return aline1_type;
    }
}
