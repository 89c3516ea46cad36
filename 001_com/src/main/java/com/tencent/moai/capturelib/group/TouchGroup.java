/*
 * Collects the touch samples of one gesture and, when the finger lifts, sorts it into a click on a
 * view that listens for clicks, a raw touch, a drag or a generic gesture, then forwards that one
 * record. Every touch sample is consumed, and the list is cleared after each up or cancel.
 */
package com.tencent.moai.capturelib.group;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.tencent.moai.capturelib.actions.ClickAction;
import com.tencent.moai.capturelib.actions.NewGenstureAction;
import com.tencent.moai.capturelib.actions.TouchAction;
import com.tencent.moai.capturelib.group.action.DragAction;
import com.tencent.moai.capturelib.inject.ViewInjector;
import com.tencent.moai.capturelib.util.Utils;
import com.tencent.moai.capturelib.util.WindowSize;

import java.util.ArrayList;
import java.util.List;

public class TouchGroup extends Grouper {
	private static final String TAG = "TouchGroup";

	/**
	 * Samples of the current gesture in arrival order, including the down and up events
	 * themselves.
	 */
	private final List<TouchAction> mTouchActions = new ArrayList<TouchAction>();

	public TouchGroup(Grouper grouper) {
		super(grouper);
	}

	@Override
	public boolean visit(TouchAction action) {
		mTouchActions.add(action);

		int what = action.getActionType();
		if (what == MotionEvent.ACTION_DOWN) {
			onTouchDown();
		} else if (what == MotionEvent.ACTION_CANCEL) {
			onTouchCancel();
		} else if (what == MotionEvent.ACTION_UP) {
			onTouchUp(action);
		}

		return true;
	}

	private void onTouchDown() {
		// Leftover samples from a gesture that never ended come before the new down; only the
		// oldest is dropped, so [A, B] plus down D becomes [B, D].
		if (mTouchActions.size() > 1) {
			mTouchActions.remove(0);
		}
		ViewInjector.instance().clear();
	}

	private void onTouchCancel() {
		clear();
	}

	public void onTouchUp(TouchAction action) {
		Log.d(TAG, "onTouchUp: " + mTouchActions.size());
		// The up event is already in the list, so one item means nothing came before it.
		if (mTouchActions.size() <= 1) {
			clear();
			return;
		}
		Log.d(TAG, "onTouchUp continue " + mTouchActions.size());

		final TouchAction firstAction = mTouchActions.get(0);
		final TouchAction lastAction = mTouchActions.get(mTouchActions.size() - 1);

		final View v = action.getView();
		View view = action.getView();
		int key = Utils.getViewKey(view);
		if (key == 2)// view 已经监听过点击事件
		{
			ClickAction clickAction = new ClickAction();
			clickAction.setId(Utils.getViewId(view));
			clickAction.setView(view);
			this.forwardActionToPlugin(clickAction.toJSON());
		}

		else {
			final double tDistance = distance(firstAction.getX(), firstAction.getY(), lastAction.getX(),
					lastAction.getY());
			final double touchLen = computeTouchLen(mTouchActions);
			// tDistance == 0 is tested before the ratio, so the division never runs on a zero
			// span; a ratio of exactly zero means a straight path, e.g. (0,0), (3,4), (6,8) gives
			// path and span both 10.
			if (mTouchActions.size() == 1 || tDistance == 0 || (((touchLen - tDistance) / tDistance) == 0)) {
				if ((key == 0 && !v.isClickable()) || (v.getClass().getName().endsWith("OverflowMenuButton"))) {
					action.setTouchTime(action.getTouchTime() - firstAction.getTouchTime());
					action.setView(view);
					this.forwardActionToPlugin(action.toJSON());
				}
			} else {
				// Extra path length relative to the span: (0,0), (3,4), (6,0) gives path 10 over
				// span 6, ratio 0.67, a drag; (0,0), (5,1), (10,0) gives about 10.2 over 10, ratio
				// 0.02, a gesture.
				if (((touchLen - tDistance) / tDistance) > 0.12) {
					DragAction drag = new DragAction();
					drag.setStepCount(mTouchActions.size());
					drag.setDragTime((int) (lastAction.getTouchTime() - firstAction.getTouchTime()));
					drag.setFromX(firstAction.getX());
					drag.setFromY(firstAction.getY());
					drag.setToX(lastAction.getX());
					drag.setToY(lastAction.getY());

					forwardActionToPlugin(drag.toString());
				} else {

					Log.d(TAG, "onTouchUp: " + v.getClass().getName());
					NewGenstureAction g = new NewGenstureAction();
					g.setView(v);

					forwardActionToPlugin(g.toJSON());

				}
			}
		}

		clear();
	}

	/**
	 * Counts as a click at no more than 120 ms and five samples, or else when the path is shorter
	 * than 3% of WindowSize.getSqrt().
	 */
	private boolean isClick() {
		final TouchAction firstAction = mTouchActions.get(0);
		final TouchAction lastAction = mTouchActions.get(mTouchActions.size() - 1);
		final long tDelta = lastAction.getTouchTime() - firstAction.getTouchTime();
		if (tDelta <= 120 && mTouchActions.size() <= 5) {
			return true;
		}

		double totalTouchLen = computeTouchLen(mTouchActions);
		return totalTouchLen < WindowSize.getSqrt() * 0.03;
	}

	private boolean isDrag() {
		final View v = mTouchActions.get(mTouchActions.size() - 1).getView();
		return (!v.isClickable() || (v instanceof WebView && !(v instanceof AbsListView)));

	}

	private double computeTouchLen(List<TouchAction> event) {
		double distance = 0.0;
		TouchAction last = null;
		for (TouchAction e : event) {
			if (last != null) {
				distance += distance(last.getX(), last.getY(), e.getX(), e.getY());
			}
			last = e;
		}
		return distance;
	}

	private static double distance(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;

		return Math.sqrt(x * x + y * y);
	}

	private void clear() {
		mTouchActions.clear();
	}

}
