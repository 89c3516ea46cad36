package com.tencent.moai.capturelib.actions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One touch event: its MotionEvent action, its portrait screen coordinates and its time.
 */
public class TouchAction extends Action {

	private long touchTime;
	private int actionType;
	private float x;
	private float y;

	public TouchAction() {
		super(ActionType.TYPE_TOUCH_ACTION);
	}

	public final long getTouchTime() {
		return touchTime;
	}

	public final void setTouchTime(long touchTime) {
		this.touchTime = touchTime;
	}

	public final int getActionType() {
		return actionType;
	}

	public final void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public final float getX() {
		return x;
	}

	public final void setX(float x) {
		this.x = x;
	}

	public final float getY() {
		return y;
	}

	public final void setY(float y) {
		this.y = y;
	}

	@Override
	public final boolean process(ActionVisitor visitor) {
		return visitor.visit(this);
	}

	@Override
	protected JSONObject toJSON(JSONObject json) throws JSONException {
		json.put("class", "TouchAction");
		json.put("x", x);
		json.put("y", y);
		json.put("touchTime", touchTime);
		json.put("actionType", actionType);
		return json;
	}
}
