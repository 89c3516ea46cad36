/*
 * Last link of the grouper chain: it forwards clicks, item clicks, keys, asserts and web view
 * actions unchanged and consumes them. Action types it does not override return false, and with no
 * next grouper they stop here.
 */
package com.tencent.moai.capturelib.group;

import com.tencent.moai.capturelib.actions.AssertAction;
import com.tencent.moai.capturelib.actions.ClickAction;
import com.tencent.moai.capturelib.actions.ItemClickAction;
import com.tencent.moai.capturelib.actions.KeyAction;
import com.tencent.moai.capturelib.actions.WebViewAction;
import com.tencent.moai.capturelib.inject.ViewInjector;

public final class ViewGrouper extends Grouper {
	public ViewGrouper() {
		super(null);
	}

	@Override
	public final boolean visit(ClickAction action) {

		forwardActionToPlugin(action.toJSON());
		// After each click or item click ViewInjector is asked to watch; the touch grouper clears
		// it on every down.
		ViewInjector.instance().requestWatch();
		return true;
	}

	@Override
	public final boolean visit(ItemClickAction action) {

		this.forwardActionToPlugin(action.toJSON());
		ViewInjector.instance().requestWatch();
		return true;
	}

	@Override
	public boolean visit(KeyAction action) {
		forwardActionToPlugin(action.toJSON());
		return true;
	}

	@Override
	public boolean visit(AssertAction action) {
		forwardActionToPlugin(action.toJSON());
		return true;
	}

	@Override
	public boolean visit(WebViewAction action) {
		this.forwardActionToPlugin(action.toJSON());
		return true;
	}
}
