/*
 * Action on WebView content: the base class captures it with the screencap command instead of the
 * drawing cache, skips the centre position, and writes the view text even when it repeats. The
 * flag is written as "first".
 */
package com.tencent.moai.capturelib.actions;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewAction extends Action {

	private int firstflag;
	public WebViewAction(View v) {
		super(ActionType.TYPE_WEBVIEW_ACTION);
		setView(v);
	}
	
	public final void setFirstFlag(int flag) {
		firstflag = flag;
	}
	
	public int getFirstFlag() {
		return firstflag;
	}

	@Override
	public boolean process(ActionVisitor visitor) {
		return visitor.visit(this);
	}


	@Override
	protected JSONObject toJSON(JSONObject json) throws JSONException {
		json.put("class", "WebView");
		json.put("first", firstflag);
		return json;
	}

}
