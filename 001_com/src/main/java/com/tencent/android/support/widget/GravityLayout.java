/*
 * After its normal layout pass, the layout shifts every visible child so that the group sits at a
 * chosen spot relative to the display. Horizontal and vertical gravity come from XML attributes
 * and are clamped to -1..1. These values place the group's centre between the display's near edge
 * (-1), centre (0) and far edge (1). The display size is measured once, with the shorter side as
 * width, and cached. The layout stays unchanged when neither attribute is set.
 */
package com.tencent.android.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.tencent.android.support.view.R;

public class GravityLayout extends AbstractRelativeLayout {
	/**
	 * Sentinel for an unset attribute; an XML value of exactly -2 is treated as unset rather than
	 * clamped.
	 */
	private static final float NO_GRAVITY = -2.0f;
	private float hGravity = NO_GRAVITY;
	private float vGravity = NO_GRAVITY;
	private Rect displayWindow;

	/**
	 * Skips init, so both gravities stay unset and onLayout keeps the normal layout.
	 */
	public GravityLayout(Context context) {
		super(context);
	}

	public GravityLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GravityLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.GravityLayout, 0, 0);
		hGravity = a.getFloat(R.styleable.GravityLayout_horizontal_gravity,
				NO_GRAVITY);
		if (NO_GRAVITY != hGravity) {
			if (hGravity < -1.0f)
				hGravity = -1.0f;
			else if (hGravity > 1.0f)
				hGravity = 1.0f;
		}
		vGravity = a.getFloat(R.styleable.GravityLayout_vertical_gravity,
				NO_GRAVITY);
		if (NO_GRAVITY != vGravity) {
			if (vGravity < -1.0f)
				vGravity = -1.0f;
			else if (vGravity > 1.0f)
				vGravity = 1.0f;
		}
		a.recycle();

		// Setting only one axis centres the other, so the early return in onLayout applies only
		// when both are unset.
		if (NO_GRAVITY != hGravity && NO_GRAVITY == vGravity)
			vGravity = 0.0f;

		if (NO_GRAVITY != vGravity && NO_GRAVITY == hGravity)
			hGravity = 0.0f;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (NO_GRAVITY == hGravity && NO_GRAVITY == vGravity)
			return;

		if (null == displayWindow) {
			try {
				DisplayMetrics displayMetrics = new DisplayMetrics();
				Display display = null;
				try {
					display = getDisplay();
				} catch (java.lang.NoSuchMethodError ex) {
					display = ((WindowManager) getContext().getSystemService(
							Context.WINDOW_SERVICE)).getDefaultDisplay();
				}
				display.getMetrics(displayMetrics);
				int width = Math.min(displayMetrics.widthPixels,
						displayMetrics.heightPixels);
				int height = Math.max(displayMetrics.widthPixels,
						displayMetrics.heightPixels);
				displayWindow = new Rect(0, 0, width, height);
			} catch (Throwable th) {
				// Any failure falls back to the visible display frame of this view's window, which
				// is not swapped to put the shorter side first.
				displayWindow = new Rect();
				this.getWindowVisibleDisplayFrame(displayWindow);
			}
		}

		int[] location = new int[2];
		getLocationInWindow(location);

		// Example: a 1080x1920 display gives centerX 540; a 200px-wide view at window x 0 with
		// hGravity 0.5 gets l = 540 - 100 + 270 - 0 = 710, so its centre lands at 810, three
		// quarters across.
		l = (int) (displayWindow.centerX() - getWidth() / 2 + hGravity
				* displayWindow.centerX() - location[0]);
		t = (int) (displayWindow.centerY() - getHeight() / 2 + vGravity
				* displayWindow.centerY() - location[1]);

		int count = super.getChildCount();
		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);
			int visibility = child.getVisibility();
			if (visibility == View.GONE) {
				continue;
			}
			// Children keep their positions relative to each other; only GONE children are left
			// where they are.
			child.layout(child.getLeft() + l, child.getTop() + t, child.getRight() + l,
					child.getBottom() + t);
		}
	}

}
