/*
 * Key press written as "keyCode" under the class "KeyAction"; nothing here sets a view, so without
 * setView the base JSON adds only the type and parentId.
 */
package com.tencent.moai.capturelib.actions;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyAction extends Action {

	private int keyCode;

	public KeyAction() {
		super(ActionType.TYPE_KEY_ACTION);
	}

	public final void setKeyCode(int keyCode) {
		this.keyCode = keyCode;
	}

	public int getKeyCode() {
		return this.keyCode;
	}

	@Override
	public final boolean process(ActionVisitor visitor) {
		return visitor.visit(this);
	}

	@Override
	protected JSONObject toJSON(JSONObject json) throws JSONException {
		json.put("class", "KeyAction");
		json.put("keyCode", keyCode);
		return json;
	}

}
