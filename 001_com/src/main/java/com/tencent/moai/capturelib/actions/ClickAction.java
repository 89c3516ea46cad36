/*
 * Click or long click: the longClick flag chooses the class name "LongClickAction" or
 * "ClickAction" and is also written as a boolean. The id field is kept for callers but never put
 * into the JSON.
 */
package com.tencent.moai.capturelib.actions;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickAction extends Action {

	private boolean longClick;
	private String id;
	
	public ClickAction() {
		super(ActionType.TYPE_CLICK);
	}

	public final String getId() {
		return id;
	}
	
	public final void setId(String id) {
		this.id = id;
	}
	
	public final void setLongClick(boolean longClick) {
		this.longClick = longClick;
	}

	@Override
	public final boolean process(ActionVisitor visitor) {
		return visitor.visit(this);
	}

	@Override
	protected JSONObject toJSON(JSONObject json) throws JSONException {
		if (longClick) {
			json.put("class", "LongClickAction");
		} else {
			json.put("class", "ClickAction");
		}
		json.put("longClick", longClick);
		return json;
	}

}
