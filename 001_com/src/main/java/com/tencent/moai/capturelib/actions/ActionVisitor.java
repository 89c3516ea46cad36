/*
 * Visitor over the action kinds: each concrete Action's process calls visit(this), so the overload
 * for that class runs and its boolean is returned; processAction accepts an Action of any kind.
 */
package com.tencent.moai.capturelib.actions;

public interface ActionVisitor {
	
	boolean visit(ClickAction clickAction);
	boolean visit(ItemClickAction itemClickAction);
	boolean visit(ScrollListAction scrollListAction);
	boolean visit(ScrollStateChangedAction scrollStateChangedAction);
	boolean visit(KeyAction keyAction);
	boolean visit(TouchAction touchAction);
	boolean visit(AssertAction assertAction);
	boolean visit(TextChangedAction textChangedAction);
	boolean visit(FocusAction focusAction);
	boolean visit(NewGenstureAction newGenstureAction);
	boolean visit(WebViewAction webViewAction);

	void processAction(Action gestureAction);
}
