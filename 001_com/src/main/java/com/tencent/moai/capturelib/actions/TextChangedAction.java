/*
 * Text change recorded under "text". When a view is set, the base toJSON writes that view's
 * on-screen text to the same key afterwards, replacing this value if it passes the uniqueness
 * check.
 */
package com.tencent.moai.capturelib.actions;

import org.json.JSONException;
import org.json.JSONObject;

public final class TextChangedAction extends Action {

	private String text;

	public TextChangedAction() {
		super(ActionType.TYPE_TEXT_CHANGED_ACTION);
	}
	
	public final String getText() {
		return text;
	}
	
	public final void setText(String text) {
		this.text = text;
	}

	@Override
	public final boolean process(ActionVisitor visitor) {
		return visitor.visit(this);
	}

	@Override
	protected JSONObject toJSON(JSONObject json) throws JSONException {
		json.put("class", "TextChangedAction");
		// A null text removes the key instead of writing a null value.
		json.put("text", text);
		return json;
	}

}
