/*
 * Integer codes that each Action subclass passes to its base constructor, written as "type";
 * screenshot and toJSON compare against the WebView and assert codes to choose how to capture and
 * where to place position.
 */
package com.tencent.moai.capturelib.actions;

public class ActionType {

	public static final int TYPE_UNSET = 0;
	public static final int TYPE_CLICK = 1;
	public static final int TYPE_ITEM_CLICK = 2;
	public static final int TYPE_SCROLL_LIST = 3;
	public static final int TYPE_SCROLL_STATE_CHANGED = 4;
	public static final int TYPE_KEY_ACTION = 5;
	public static final int TYPE_TOUCH_ACTION = 6; 
	public static final int TYPE_ASSERT_ACTION = 7;
	public static final int TYPE_TEXT_CHANGED_ACTION = 8;
	public static final int TYPE_FOCUS_ACTION = 9;
	public static final int TYPE_TEXT_ENTER = 10;
	public static final int TYPE_GENSTURE = 11;
	public static final int TYPE_WEBVIEW_ACTION = 7;
	

}
