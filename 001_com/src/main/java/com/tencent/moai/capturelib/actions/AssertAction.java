/*
 * Assertion on a view: the view is given at construction, and only the class name is added here,
 * while the base toJSON supplies the view's id, text, screenshot and position.
 */
package com.tencent.moai.capturelib.actions;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class AssertAction extends Action {

	public AssertAction(View v) {
		super(ActionType.TYPE_ASSERT_ACTION);
		setView(v);
	}

	@Override
	public boolean process(ActionVisitor visitor) {
		return visitor.visit(this);
	}


	@Override
	protected JSONObject toJSON(JSONObject json) throws JSONException {
		json.put("class", "AssertAction");
		return json;
	}

}
