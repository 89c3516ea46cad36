/*
 * List scroll recorded by index and line under the class "ScrollListAction". index stays -1 until
 * setIndex is called, and the base toJSON can replace it when the target view's id repeats.
 */
package com.tencent.moai.capturelib.actions;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScrollListAction extends Action {

	private int index = -1;
	private int line;

	public ScrollListAction() {
		super(ActionType.TYPE_SCROLL_LIST);
	}

	public final void setIndex(int newIndex) {
		this.index = newIndex;
	}

	public final void setLine(int newLine) {
		this.line = newLine;
	}
	


	@Override
	public final boolean process(ActionVisitor visitor) {
		return visitor.visit(this);
	}

	@Override
	protected JSONObject toJSON(JSONObject json) throws JSONException {
		json.put("class", "ScrollListAction");
		json.put("index", index);
		json.put("line", line);
		return json;
	}

}
