/*
 * Scroll state change written as the integer "scrollState" under the class
 * "ScrollStateChangedAction". The value is stored as given, with no range check, and 0 is written
 * if it is never set.
 */
package com.tencent.moai.capturelib.actions;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScrollStateChangedAction extends Action {

	public ScrollStateChangedAction() {
		super(ActionType.TYPE_SCROLL_STATE_CHANGED);
	}

	private int scrollState;

	public final int getScrollState() {
		return scrollState;
	}

	public final void setScrollState(int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public final boolean process(ActionVisitor visitor) {
		return visitor.visit(this);
	}

	@Override
	protected JSONObject toJSON(JSONObject json) throws JSONException {
		json.put("class", "ScrollStateChangedAction");
		json.put("scrollState", scrollState);
		return json;
	}

}
