/*
 * Click or long click on a list item, writing index, line and longClick under the class
 * "ItemClickAction". The base toJSON runs afterwards and can replace "index" with the view's own
 * index when its id repeats on screen.
 */
package com.tencent.moai.capturelib.actions;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemClickAction extends Action {

	/**
	 * -1 is written if setIndex is never called.
	 */
	private int index = -1;
	private boolean longClick;
	private int line;

	public ItemClickAction() {
		super(ActionType.TYPE_ITEM_CLICK);
	}

	public final void setIndex(int index) {
		this.index = index;
	}
	
	public final int getLine() {
		return line;
	}
	
	public final void setLine(int line) {
		this.line = line;
	}
	
	public final void setLongClick(boolean longClick) {
		this.longClick = longClick;
	}

	@Override
	public boolean process(ActionVisitor visitor) {
		return visitor.visit(this);
	}

	@Override
	protected JSONObject toJSON(JSONObject json) throws JSONException {
		json.put("class", "ItemClickAction");
		json.put("index", index);
		json.put("line", line);
		json.put("longClick", longClick);

		return json;
	}

}
