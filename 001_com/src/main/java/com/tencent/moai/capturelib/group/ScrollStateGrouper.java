/*
 * Holds the latest list scroll and forwards it, tagged with the scroll count from Utils, once the
 * list comes to rest; both action types are consumed here.
 */
package com.tencent.moai.capturelib.group;

import android.widget.AbsListView.OnScrollListener;

import com.tencent.moai.capturelib.actions.ScrollListAction;
import com.tencent.moai.capturelib.actions.ScrollStateChangedAction;
import com.tencent.moai.capturelib.util.Utils;

public final class ScrollStateGrouper extends Grouper {
	private ScrollListAction scrollListAction;

	public ScrollStateGrouper(Grouper grouper) {
		super(grouper);
	}

	@Override
	public final boolean visit(ScrollStateChangedAction action) {
		if (action.getScrollState() == OnScrollListener.SCROLL_STATE_IDLE && scrollListAction != null) {
			scrollListAction.setLine(Utils.getScrollCount());
			// Reset after reading so the next scroll counts afresh; the stored scroll is kept, so
			// a later idle state sends it again.
			Utils.InitScrollCount();
			this.forwardActionToPlugin(scrollListAction.toJSON());

		}

		return true;
	}

	@Override
	public final boolean visit(ScrollListAction action) {
		scrollListAction = action;
		return true;
	}
}
