/*
 * Draws one tool button of a paint pad as an ImageView, with the picture chosen by the int type.
 * The constructors call init, which reads two colors and three names from XML attributes and
 * resolves the names to static fields of Config to fill the size fields, style and type. onDraw
 * paints the shape for the matching type inside the padded bounds, dims it to alpha 50 when
 * disabled and adds marks when selected or pressed. For every type except 17 it then lets
 * ImageView draw its drawable on top.
 */
package com.tencent.pb.paintpad;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.pb.paintpad.config.Config;
import com.tencent.wework.common.utils.ReflecterHelper;

public class PaintToolItemView extends ImageView
{
	/**
	 * Radius of the dot drawn for types 16 and 17, copied from the Config.Size named in XML.
	 */
	public float toolSize;
	public float textSize;
	public float borderWidth;
	/**
	 * Picks the branch in onDraw; if the XML name cannot be resolved it stays 0, which matches no
	 * branch, so only the ImageView drawable is drawn.
	 */
	public int type;
	/**
	 * Only the value 1 matters here: it makes the shapes of types 2, 3, 4 and 7 filled instead of
	 * outlined.
	 */
	public int style;
	public int color = 0xffff0000;
	public int fillColor = 0xffffffff;
	/**
	 * Padded content bounds, rebuilt on every draw; mTempRect holds an inset copy, so drawing
	 * allocates no rectangles.
	 */
	RectF mRectF = new RectF();
	RectF mTempRect = new RectF();
	
	/**
	 * One Paint shared by all branches; each branch sets the color, style and width it needs, and
	 * anything it leaves alone keeps its value from the earlier drawing.
	 */
	private Paint mPaint;

	public PaintToolItemView(Context context) {
		super(context);
		init(null, 0);
	}

	public PaintToolItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}
	
	public PaintToolItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs, defStyleAttr);
	}
	
	/**
	 * Initialize the control. This code is in a separate method so that it can be
	 * called from all constructors.
	 */
	private void init(AttributeSet attrs, int defStyle) {
		// Load attributes
		final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PaintToolItemView, defStyle, 0);

		// Indices 0 to 4 are positions in the R.styleable.PaintToolItemView array; a missing color
		// keeps the field default above, and a missing string comes back null.
		color = typedArray.getColor(1, color);
		fillColor = typedArray.getColor(0, fillColor);
		String styleName = typedArray.getString(2);
		String sizeName = typedArray.getString(3);
		String typeName = typedArray.getString(4);
		typedArray.recycle();
		
		try {
			// The size name is looked up as a static Config field holding a Config.Size; any
			// Throwable from the lookup, the cast or a null result is swallowed before anything is
			// assigned, so the three sizes stay 0.
			Config.Size size = (Config.Size) ReflecterHelper.getStaticProperty(Config.class.getName(), sizeName);
			textSize = size.textSize;
			borderWidth = size.borderWidth;
			toolSize = size.toolSize;
		} catch (Throwable e) {
		}
		
		try {
			// Same lookup for style and type, but the fields hold Integers; a failure leaves the
			// field at 0.
			style = (Integer) ReflecterHelper.getStaticProperty(Config.class.getName(), styleName);
		} catch (Throwable e) {			
		}
		
		try {
			type = (Integer) ReflecterHelper.getStaticProperty(Config.class.getName(), typeName);
		} catch (Throwable e) {			
		}
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
		int pl = getPaddingLeft();
		int pt = getPaddingTop();
		int pr = getPaddingRight();
		int pb = getPaddingBottom();
		// For a 120x120 view with 10 px padding on each side this is (10,10)-(110,110), width 100.
		mRectF.set(pl, pt, getWidth() - pr, getHeight() - pb);
		
		
		if(type == 15){
			mPaint.setStyle(Style.FILL_AND_STROKE);
			
			mPaint.setColor(color);
			if (!isEnabled()) {
				mPaint.setAlpha(50);
			} else {
				mPaint.setAlpha(255);
			}
			// With width 100 the disc radius is 100/2 - 4 = 46.
			canvas.drawCircle(mRectF.centerX(), mRectF.centerY(), mRectF.width() / 2 - 4, mPaint);
			
			
			// When the color equals the black tool color, a 3 px ring in a separate border color
			// is stroked at the same radius, so the dark disc keeps a visible edge.
			if (color == getResources().getColor(R.color.sdk_paintpad_tool_black)) {
				mPaint.setColor(getResources().getColor(R.color.sdk_paintpad_tool_color_black_border));
				mPaint.setStrokeWidth(3);
				mPaint.setStyle(Style.STROKE);
				
				if (!isEnabled()) {
					mPaint.setAlpha(50);
				} else {
					mPaint.setAlpha(255);
				}
				
				canvas.drawCircle(mRectF.centerX(), mRectF.centerY(), mRectF.width() / 2 - 4, mPaint);
			} else {
				// Style is still FILL_AND_STROKE from the fill step, so this paints a second disc
				// of the same color at radius 48 instead of 46.
				mPaint.setColor(color);
				mPaint.setStrokeWidth(3);
				
				if (!isEnabled()) {
					mPaint.setAlpha(50);
				} else {
					mPaint.setAlpha(255);
				}
				
				canvas.drawCircle(mRectF.centerX(), mRectF.centerY(), mRectF.width() / 2 - 2, mPaint);
			}
			
			// 等时加上透明黑色框+白色框
			if (isSelected() || isPressed()) {
				// Two 2 dp rings, black at alpha 33 and then white, at radius width/2 - 8 and
				// width/2 - 3, so 42 and 47 for width 100; the opaque setColor for white also sets
				// alpha back to 255.
				mPaint.setColor(0xff000000);
				mPaint.setAlpha(33);
				
				mPaint.setStyle(Style.STROKE);
				mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, Resources.getSystem().getDisplayMetrics()));
				canvas.drawCircle(mRectF.centerX(), mRectF.centerY(), mRectF.width() / 2 - 8, mPaint);
				
				mPaint.setColor(0xffffffff);
				mPaint.setStyle(Style.STROKE);
				mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, Resources.getSystem().getDisplayMetrics()));
				canvas.drawCircle(mRectF.centerX(), mRectF.centerY(), mRectF.width() / 2 - 3, mPaint);
			}
		}
		
		if(type == 16){
			mPaint.setColor(0xffffffff);
			mPaint.setStyle(Style.FILL_AND_STROKE);
			if (!isEnabled()) {
				mPaint.setAlpha(50);
			} else {
				mPaint.setAlpha(255);
			}
			// The radius is toolSize, not tied to the view size.
			canvas.drawCircle(mRectF.centerX(), mRectF.centerY(), toolSize, mPaint);
			
			if (isSelected() || isPressed()) {
			}
		}
		
		if(type == 3){
			mPaint.setColor(0xffffffff);
			mPaint.setStrokeWidth(2.5f);
			mPaint.setStyle(style == 1 ? Style.FILL_AND_STROKE : Style.STROKE);
			mTempRect.set(mRectF);
			// Types 3, 4, 2 and 7 all inset by a quarter of the width and height: the 100x100 area
			// from (10,10) becomes a centered 50x50 square from (35,35) to (85,85).
			mTempRect.inset(mRectF.width() / 4, mRectF.height() / 4);
			canvas.drawRect(mTempRect, mPaint);
			
			//修改时选中状态显示
			if (isSelected() || isPressed()) {
				
				// Redraws the same shape with the same settings over the first pass.
				mPaint.setStyle(style == 1 ? Style.FILL_AND_STROKE : Style.STROKE);
				mPaint.setStrokeWidth(2.5f);
				mPaint.setColor(0xffffffff);
				
				mTempRect.set(mRectF);
				mTempRect.inset(mRectF.width() / 4, mRectF.height() / 4);
				canvas.drawRect(mTempRect, mPaint);
			}
		}
		
		if(type == 4){
			mPaint.setColor(0xffffffff);
			mPaint.setStrokeWidth(2.5f);
			mPaint.setStyle(style == 1 ? Style.FILL_AND_STROKE : Style.STROKE);
			mTempRect.set(mRectF);
			mTempRect.inset(mRectF.width() / 4, mRectF.height() / 4);
			canvas.drawRoundRect(mTempRect, 10, 10, mPaint);
			
			//修改时选中状态显示
			if (isSelected() || isPressed()) {
				
				mPaint.setStyle(style == 1 ? Style.FILL_AND_STROKE : Style.STROKE);
				mPaint.setStrokeWidth(2.5f);
				mPaint.setColor(0xffffffff);
				
				mTempRect.set(mRectF);
				mTempRect.inset(mRectF.width() / 4, mRectF.height() / 4);
				canvas.drawRoundRect(mTempRect, 10, 10, mPaint);
			}
		}
		
		if(type == 2){
			mPaint.setColor(0xffffffff);
			mPaint.setStrokeWidth(3.0f);
			mPaint.setStyle(style == 1 ? Style.FILL_AND_STROKE : Style.STROKE);
			mTempRect.set(mRectF);
			mTempRect.inset(mRectF.width() / 4, mRectF.height() / 4);
			// The inset square's width is the diameter, so the 50x50 square gives radius 25.
			canvas.drawCircle(mTempRect.centerX() , mTempRect.centerY(), mTempRect.width() / 2, mPaint);
			
			//修改时选中状态显示
			if (isSelected() || isPressed()) {
				mPaint.setStyle(style == 1 ? Style.FILL_AND_STROKE : Style.STROKE);
				mPaint.setStrokeWidth(3.0f);
				mPaint.setColor(0xffffffff);
				
				mTempRect.set(mRectF);
				mTempRect.inset(mRectF.width() / 4, mRectF.height() / 4);
				canvas.drawCircle(mTempRect.centerX(), mTempRect.centerY(), mTempRect.width() / 2, mPaint);
			}
		}
		
		if(type == 7){
			mPaint.setColor(0xffffffff);
			mPaint.setStrokeWidth(3.0f);
			mPaint.setStyle(style == 1 ? Style.FILL_AND_STROKE : Style.STROKE);
			mTempRect.set(mRectF);
			mTempRect.inset(mRectF.width() / 4, mRectF.height() / 4);
			// Goes from the bottom-left to the top-right of the inset square; Canvas ignores the
			// paint style for lines.
			canvas.drawLine(mTempRect.left, mTempRect.bottom, mTempRect.right, mTempRect.top, mPaint);
			
			//修改时选中状态显示
			if (isSelected() || isPressed()) {
				mPaint.setStyle(style == 1 ? Style.FILL_AND_STROKE : Style.STROKE);
				mPaint.setStrokeWidth(3.0f);
				mPaint.setColor(0xffffffff);
				
				mTempRect.set(mRectF);
				mTempRect.inset(mRectF.width() / 4, mRectF.height() / 4);
				canvas.drawLine(mTempRect.left, mTempRect.bottom, mTempRect.right, mTempRect.top, mPaint);
			}
		}
		
		if(type == 17) { 
			mPaint.setStrokeWidth(5.0f);
			mPaint.setStyle(Style.FILL_AND_STROKE);
			mPaint.setColor(0x00000000);
			canvas.drawCircle(mRectF.centerX(), mRectF.centerY(), mRectF.width() / 2, mPaint);
			// Without a drawable, a dot in the configured color with radius toolSize is drawn.
			if(getDrawable() == null){
				mPaint.setColor(color);
				canvas.drawCircle(mRectF.centerX(), mRectF.centerY(), toolSize, mPaint);
			}
			else {
				// The cast needs a BitmapDrawable; any other drawable type throws
				// ClassCastException here.
				Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
				canvas.save();
				// Scales about the view center by 2*toolSize over the bitmap size: toolSize 12
				// with a 48 px bitmap gives 0.5; save and restore keep the scale out of later
				// drawing.
				canvas.scale(toolSize * 2 / bitmap.getWidth(), toolSize * 2 / bitmap.getHeight(), getWidth() / 2, getHeight() / 2);
				super.onDraw(canvas);
				canvas.restore();
			}
			
			mPaint.setStyle(Style.STROKE);
			mPaint.setColor(0x00000000);
			canvas.drawCircle(mRectF.centerX(), mRectF.centerY(), mRectF.width() / 2, mPaint);
			
			// Returns so the unscaled ImageView drawing in the else branch is not run for type 17.
			return;
		}
		else {
			// 调用父函数
			super.onDraw(canvas);
			return;
		}
	}
	
}
