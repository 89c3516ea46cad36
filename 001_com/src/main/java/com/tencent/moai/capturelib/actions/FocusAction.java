/*
 * Focus change whose boolean state goes into the JSON under "state". getView returns focusView,
 * set by setFocusView, but the base toJSON reads its own private view field directly. A view given
 * only through setFocusView therefore adds no id, text or screenshot to the JSON.
 */
package com.tencent.moai.capturelib.actions;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public final class FocusAction extends Action {

	private boolean state;
	private View focusView;
	
	public FocusAction() {
		super(ActionType.TYPE_FOCUS_ACTION);
	}
	
	@Override
	public final View getView() {
		return focusView;
	}
	
	public final void setFocusView(View view) {
		focusView = view;
	}
	
	public final void setState(boolean state) {
		this.state = state;
	}

	@Override
	public final boolean process(ActionVisitor visitor) {
		return visitor.visit(this);
	}

	@Override
	protected JSONObject toJSON(JSONObject json) throws JSONException {
		json.put("class", "FocusAction");
		json.put("state", state);
		return json;
	}

}
