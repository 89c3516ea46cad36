/*
 * Hosts one row of a recycler list: it holds a content view and an optional hidden placeholder,
 * draws a divider strip along its bottom edge, and relays press and touch-release events. Press
 * handling reads itemState.swipe. When the swipe is opened, finishPress and cancelPress call
 * overridable hooks. Otherwise they drive the swipe object directly, and in either case they
 * release or reset it afterwards. An ACTION_UP touch tells the owning RecyclerView that a pull
 * ended, and setEnabled(false) makes the row swallow all touch dispatch.
 */
package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.UiFramework;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.animation.view.ViewPropertyHelper;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.util.SdkVersion;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.recyclerview.RecyclerEvent;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.recyclerview.RecyclerView;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.PlaceholderView;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.touch.TouchTarget;

public class ContentFrameLayout extends QBFrameLayout implements TouchTarget {
		/**
		 * Initial value of both cachedWidthSpec and cachedHeightSpec: an EXACTLY spec built from
		 * Integer.MAX_VALUE.
		 */
		static final int MAX_EXACTLY_SPEC = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE, View.MeasureSpec.EXACTLY);
		public View contentView = null;
		public PlaceholderView placeholderView;
		protected boolean animating;
		protected Drawable dividerDrawable;
		protected com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.refresh.SwipeRecyclerBase.DividerInfo dividerInfo;
		public com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.refresh.SwipeRecyclerBase.ItemState itemState;
		public View extraView;
		int cachedWidthSpec = MAX_EXACTLY_SPEC;
		int cachedHeightSpec = MAX_EXACTLY_SPEC;
		protected RecyclerView recyclerView;

		public ContentFrameLayout(Context context, RecyclerView recyclerView,
				boolean recycleContent) {
			super(context, recycleContent);
			// Below API 11 the animation drawing cache for children is switched off. From
			// Honeycomb on, the platform default is kept.
			if (SdkVersion.getSdkInt() < Build.VERSION_CODES.HONEYCOMB) {
				setAnimationCacheEnabled(false);
			}
			this.recyclerView = recyclerView;
		}

		public SwipeRecyclerBase.DividerInfo getDividerInfo() {
			return this.dividerInfo;
		}

		public int getDividerHeight() {
			// Returns 0 when no divider is set, so callers get a usable height without a null
			// check.
			if (this.dividerInfo == null) {
				return 0;
			}
			return this.dividerInfo.height;
		}

		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
		}

		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
		}

		public void addPlaceholderView() {
			// The placeholder starts GONE and non-focusable under id 100001. If construction
			// throws, placeholderView keeps its previous value and nothing is added. An
			// OutOfMemoryError shows a tip instead of propagating.
			try {
				this.placeholderView = new PlaceholderView(getContext(),
						ListConstants.PLACEHOLDER_STYLE);
				this.placeholderView.setVisibility(View.GONE);
				this.placeholderView.setId(100001);
				this.placeholderView.setFocusable(false);
				addView(this.placeholderView);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				UiFramework.getInstance().showTip("uifw_oom_tip");
			}
		}

		public void onContentAttached(View view) {
		}

		public void onIndexChanged(int index) {
		}

		/**
		 * True only while super.onLayout runs, so children's callbacks can tell they are inside
		 * this row's layout pass.
		 */
		boolean inLayout = false;

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			this.inLayout = true;
			super.onLayout(changed, l, t, r, b);

			this.inLayout = false;
		}

		public void onProgress(float progress, int viewType,
				boolean open) {
		}

		public void onScrollStateChanged(int viewType, boolean open) {
		}

		public void onStateChanged(int viewType, boolean scrolling,
				boolean checked) {
			// Nothing in this class clears animating again.
			this.animating = true;
		}

		@Override
		public void onThemeChanged() {
			super.onThemeChanged();
			// The ColorDrawable is rebuilt from the stored color name so the divider picks up the
			// new theme's color. The redraw is posted even when there is no divider.
			if (this.dividerInfo != null) {
				this.dividerDrawable = new ColorDrawable(
						ResourceManager.getColor(this.dividerInfo.color));
			}
			postInvalidate();
		}

		/**
		 * Precondition: itemState and itemState.swipe are non-null. With the swipe opened, the
		 * press goes to onPressChanged and true is returned; otherwise the swipe receives it and
		 * false is returned. release() runs in both cases.
		 */
		public final boolean finishPress(boolean pressed) {
			boolean handled = false;
			if (this.itemState.swipe.opened) {
				onPressChanged(pressed);
				handled = true;
			} else {
				this.itemState.swipe.press(pressed);
			}
			this.itemState.swipe.release();
			return handled;
		}

		public void onPressChanged(boolean pressed) {
		}

		/**
		 * Same shape as finishPress. With the swipe closed, the row view is un-pressed and the
		 * swipe cancelled. reset() always runs last, and true means the opened-swipe hook handled
		 * it.
		 */
		public final boolean cancelPress() {
			boolean handled = false;
			if (this.itemState.swipe.opened) {
				onPressed();
				handled = true;
			} else {
				this.itemState.view.setPressed(false);
				this.itemState.swipe.cancel();
			}
			this.itemState.swipe.reset();
			return handled;
		}

		public void onPressed() {
		}

		public boolean handleEvent(
				com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.recyclerview.RecyclerEvent event) {
			// Every event type falls to default and is reported as handled.
			switch (event.type) {
			default:
				return true;
			}

		}

		/**
		 * Coordinates are local to this view, with the right and bottom edges exclusive. For
		 * example, at width 100 the value x=99.5 is inside and x=100 is outside.
		 */
		public final boolean isInside(float x, float y) {
			return (x >= 0.0F)
					&& (x < getRight() - getLeft())
					&& (y >= 0.0F)
					&& (y < getBottom() - getTop());
		}

		public void setContentView(View view, boolean paramBoolean) {
			// A null view is ignored and the earlier contentView stays. A non-null view is
			// stretched to fill the row and tagged with id 100003.
			if (view != null) {
				this.contentView = view;
				LayoutParams layoutParams = new LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				this.contentView.setLayoutParams(layoutParams);
				this.contentView.setId(100003);
				addView(contentView);
			}
		}

		public View getContentView() {
			return contentView;
		}

		/**
		 * Mirror of the enabled flag, read by dispatchTouchEvent.
		 */
		boolean enabled = true;

		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			this.enabled = enabled;
		}

		protected void dispatchDraw(Canvas canvas) {
			super.dispatchDraw(canvas);
			// Drawn after the children so the strip lies on top of them, and clipped so it cannot
			// spill out. It relies on setDividerInfo having built dividerDrawable. For example,
			// with width 720, height 100 and info {height 2, left 30, right 0}, the rect is (30,
			// 98, 720, 100).
			if (this.dividerInfo != null) {
				canvas.save();
				canvas.clipRect(this.dividerInfo.left, getHeight()
						- this.dividerInfo.height, getWidth()
						- this.dividerInfo.right, getHeight());
				this.dividerDrawable.setBounds(this.dividerInfo.left,
						getHeight() - this.dividerInfo.height, getWidth()
								- this.dividerInfo.right, getHeight());
				this.dividerDrawable.draw(canvas);
				canvas.restore();
			}
		}

		public void setDividerInfo(
				com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.refresh.SwipeRecyclerBase.DividerInfo info) {
			// The fields are copied into a new DividerInfo, so later edits to the caller's object
			// do not reach this row. Passing null leaves the old drawable in place, but
			// dispatchDraw then skips it.
			if (info == null) {
				this.dividerInfo = null;
			} else {
				this.dividerInfo = new SwipeRecyclerBase.DividerInfo(
						info.height, info.color,
						info.left, info.right);
				this.dividerDrawable = new ColorDrawable(
						ResourceManager.getColor(this.dividerInfo.color));
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The recycler is told about the pull end before the normal touch handling runs.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (recyclerView != null)
					recyclerView.onPullEnd(this);
			}
			return super.onTouchEvent(event);
		}

		public boolean dispatchTouchEvent(MotionEvent event) {
			// While disabled, every event is consumed here, so neither this view nor its children
			// see it.
			if (!enabled)
				return true;
			else
				return super.dispatchTouchEvent(event);
		}

		public void setBackgroundDrawable(Drawable drawable) {
			super.setBackgroundDrawable(drawable);
		}

		@Override
		public boolean shouldInterceptTouch(int direction) {
			return false;
		}

		/**
		 * Returns 0 when no content view is set.
		 */
		float getContentViewTranslationX() {
			if (this.contentView != null) {
				return ViewPropertyHelper.getTranslationX(contentView);
			} else
				return 0;
		}

		@Override
		public boolean canPullDown(int gesture) {

			// 判断有没有打开菜单
			if (getContentViewTranslationX() != 0)
				return true;

			if (recyclerView == null || itemState == null
					|| itemState.swipe == null)
				return false;

			if (itemState.swipe.isActive() && gesture > 0)
				return true;
			else
				return false;

		}

	}
