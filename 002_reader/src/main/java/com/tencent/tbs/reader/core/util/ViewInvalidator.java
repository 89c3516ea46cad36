package com.tencent.tbs.reader.core.util;

import android.os.Build;
import android.view.View;

/**
 * SDK version based view layout direction and invalidation
 */
public final class ViewInvalidator {

	/**
	 * Changes layout direction for target view
	 * 
	 * @param view
	 *            Target view
	 * @param direction
	 *            Direction to set: LAYOUT_DIRECTION_LTR or
	 *            LAYOUT_DIRECTION_RTL. If direction is LAYOUT_DIRECTION_LTR
	 *            then layout of views and locale for texts will be from left to
	 *            right, If it is LAYOUT_DIRECTION_RTL, then layout will be from
	 *            right to left (RTL)
	 */
	public static void setLayoutDirection(View view, int direction) {
		strategy.setLayoutDirection(view, direction);
	}

	/**
	 * Resets layout direction for target view
	 * 
	 * @param view
	 *            Target view
	 */
	public static void resetLayoutDirection(View view) {
		// Below API 17 the strategy ignores the direction, so this has no effect there.
		setLayoutDirection(view, View.LAYOUT_DIRECTION_LTR);
	}

	/**
	 * Causes target view to be redrawn
	 * 
	 * @param view
	 *            Target view
	 */
	public static void invalidate(View view) {
		strategy.invalidate(view);
	}

	static interface LayoutStrategy {
		void setLayoutDirection(View view, int layoutDirection);

		void invalidate(View view);
	}

	static class DefaultLayoutStrategy implements LayoutStrategy {

		@Override
		public void setLayoutDirection(View view, int layoutDirection) {
		}

		@Override
		public void invalidate(View view) {
			// Redraws after a fixed delay instead of right away.
			view.postInvalidateDelayed(getInvalidateDelay());
		}

		/**
		 * Delay in milliseconds passed to postInvalidateDelayed.
		 */
		protected int getInvalidateDelay() {
			return 10;
		}
	}

	static class GingerbreadLayoutStrategy extends DefaultLayoutStrategy {
	}

	static class HoneycombLayoutStrategy extends GingerbreadLayoutStrategy {
	}

	static class IceCreamLayoutStrategy extends GingerbreadLayoutStrategy {
	}

	static class JellyBeanLayoutStrategy extends IceCreamLayoutStrategy {

		@Override
		public void invalidate(View view) {
			// From API 16, the redraw is scheduled for the next animation frame instead of after a
			// fixed delay.
			view.postInvalidateOnAnimation();
		}
	}

	static class JellyBeanMr1LayoutStrategy extends JellyBeanLayoutStrategy {

		@Override
		public void setLayoutDirection(View view, int layoutDirection) {
			// View.setLayoutDirection exists only from API 17. Every strategy below this one
			// leaves the direction untouched.
			view.setLayoutDirection(layoutDirection);
		}
	}

	private static LayoutStrategy strategy;

	static {
		// The strategy is chosen once, when the class loads. The Gingerbread, Honeycomb and
		// IceCream variants behave exactly like the default.
		final int version = Build.VERSION.SDK_INT;
		if (version >= 17) {
			strategy = new JellyBeanMr1LayoutStrategy();
		} else if (version >= 16) {
			strategy = new JellyBeanLayoutStrategy();
		} else if (version >= 14) {
			strategy = new IceCreamLayoutStrategy();
		} else if (version >= 11) {
			strategy = new HoneycombLayoutStrategy();
		} else if (version >= 9) {
			strategy = new GingerbreadLayoutStrategy();
		} else {
			strategy = new DefaultLayoutStrategy();
		}
	}

}
