/*
 * Paints the text twice, first as a rounded outline in a settable color and then filled in the
 * current text color, and then frames the field with a blue border. All three passes share the
 * TextView's own paint, so color and style are reset before each one.
 */
package com.tencent.pb.paintpad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.tencent.pb.paintpad.common.Brush;

public class PaintPadEditText extends EditText {
	// 描边颜色
	private int stroleColor=Color.WHITE;

    public PaintPadEditText(Context context) {
		super(context);
	}
	
	public PaintPadEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PaintPadEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}   

	@Override
	protected void onDraw(Canvas canvas) {		
		//设置描边的颜色
		getPaint().setColor(stroleColor);
        getPaint().setStyle(Paint.Style.STROKE);
        // The outline width follows the text size, so 40 px text gives an 8 px stroke.
        getPaint().setStrokeWidth(getTextSize() / 5);
        //设置画笔转弯的地方为圆角
        getPaint().setStrokeJoin(Paint.Join.ROUND);
        //设置笔触为圆角
        getPaint().setStrokeCap(Paint.Cap.ROUND);
        //绘制描边
		canvas.save();
		// The layout draws relative to the text area, so shift past the padding and gravity offset.
		canvas.translate(getCompoundPaddingLeft(), getTotalPaddingTop());
		getLayout().draw(canvas);
		canvas.restore();
		
		//绘制文字本身
		getPaint().setColor(getCurrentTextColor());
		getPaint().setStyle(Paint.Style.FILL);
		// This runs after the outline, so the fill covers the stroke's inner half and only the
		// outer half stays visible.
		super.onDraw(canvas);

		//绘制编辑框外框
		canvas.save();
		// Cancels the scroll offset, so the border stays on the view bounds while the text
		// scrolls.
		canvas.translate(getScrollX(), getScrollY());
		getPaint().setStyle(Paint.Style.STROKE);
		getPaint().setColor(0xFF4CB3F3);
		float paintWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				3, Resources.getSystem().getDisplayMetrics()) * Brush.canvasScale * Brush.brushScale;
		getPaint().setStrokeWidth(paintWidth);
		canvas.drawRect(0, 0, getRight() - getLeft(),
				getBottom() - getTop(), getPaint());
		canvas.restore();
    }
	
	/**
	 * The new color takes effect on the next draw, because no redraw is requested here.
	 */
	public void setStrokeColor(int color) {
		stroleColor = color;
	}

}
