/*
 * Converts points between Cartesian and polar form (angle in radians from the positive x axis,
 * plus distance from the origin). The plain methods allocate a new result, while the _NCM variants
 * write into an object the caller passes in.
 */
package com.tencent.pb.paintpad.graphics;

import android.graphics.PointF;

/**
 * Class PolarPoint
 * <p/>
 * 极坐标下的点，只能用于和极坐标对应的直角坐标系
 */
public class PolarPoint {
    /**
     * 与X轴的夹角
     */
    public float angle;

    /**
     * 点到原点的距离
     */
    public float r;

    /**
     * Math.atan2 gives an angle in the range -π to π. For example, (0, 2) gives angle π/2 and r 2,
     * and (-1, 0) gives angle π.
     */
    public static PolarPoint parseFromPoint(float x, float y) {
        PolarPoint polarPoint = new PolarPoint();
        // atan2 接受的参数顺序是 (y, x)
        polarPoint.angle = (float) Math.atan2(y, x);
        polarPoint.r = (float) Math.sqrt(x * x + y * y);
        return polarPoint;
    }

    /**
     * Computes the same result as parseFromPoint, but overwrites pp instead of allocating, so pp
     * must not be null.
     */
    public static void parseFromPoint_NCM(PolarPoint pp, float x, float y) {
        pp.angle = (float) Math.atan2(y, x);
        pp.r = (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Inverse of parseFromPoint. For angle π/2 and r 2 it returns about (0, 2), since float cos
     * gives only a tiny residue for x.
     */
    public PointF toPoint() {
        PointF point = new PointF();
        point.x = r * (float) Math.cos(angle);
        point.y = r * (float) Math.sin(angle);
        return point;
    }

    public void toPoint_NCM(PointF p) {
        p.x = r * (float) Math.cos(angle);
        p.y = r * (float) Math.sin(angle);
    }

    @Override
    public String toString() {
        return "( angle: " + angle + ", r: " + r + ")";
    }
}
