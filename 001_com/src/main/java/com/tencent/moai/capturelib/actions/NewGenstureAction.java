/*
 * Gesture with its own type code but the class name "ClickAction", so in the JSON it differs from
 * a ClickAction by its type and the missing longClick key; its id is kept for callers only.
 */
package com.tencent.moai.capturelib.actions;

import org.json.JSONException;
import org.json.JSONObject;

public class NewGenstureAction extends Action {

	private String id;
	private boolean longClick;

	public NewGenstureAction() {
		super(ActionType.TYPE_GENSTURE);
	}

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}



	@Override
	public final boolean process(ActionVisitor visitor) {
		return visitor.visit(this);
	}

	@Override
	protected JSONObject toJSON(JSONObject json) throws JSONException {
		json.put("class", "ClickAction");
		return json;
	}

}
