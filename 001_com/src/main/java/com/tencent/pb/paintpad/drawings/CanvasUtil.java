/*
 * Draws a control handle as two filled circles with the same centre: first a white disc of the
 * given size, then a disc with the control-point pen whose radius is 2dp divided by
 * Brush.canvasScale smaller, which leaves a white ring.
 */
package com.tencent.pb.paintpad.drawings;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import com.tencent.pb.paintpad.common.Brush;

public class CanvasUtil {
	public static void drawControlPoint(Canvas canvas, float x, float y, float size) {
		Paint pen = Brush.getPenForControlPoint();
		pen.setColor(Color.WHITE);
		pen.setStyle(Paint.Style.FILL);
		canvas.drawCircle(x, y, size, pen);
		pen = Brush.getPenForControlPoint();
		pen.setStyle(Paint.Style.FILL);
		canvas.drawCircle(x, y, size - CONTROL_POINT_WHITE_PADDING / Brush.canvasScale, pen);
	}

	/**
	 * 2dp is converted to pixels with the system display metrics, once when the class loads.
	 */
	private static final float CONTROL_POINT_WHITE_PADDING = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
			Resources.getSystem().getDisplayMetrics());
}
