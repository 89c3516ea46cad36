/*
 * Hooks an AbsListView's scroll listener: scroll callbacks record the first visible item as a
 * ScrollListAction and also store it in Utils, state changes become ScrollStateChangedAction, and
 * each call is forwarded to the original listener. When scrolling settles, ViewInjector.instance()
 * is told to refresh what it watches.
 */
package com.tencent.moai.capturelib.inject;

import android.widget.AbsListView;

import com.tencent.moai.capturelib.actions.ScrollListAction;
import com.tencent.moai.capturelib.actions.ScrollStateChangedAction;
import com.tencent.moai.capturelib.util.Utils;

/**
 * AbsListView.setOnScrollListener(this); 为AdapterView绑定滚动监听器，监听当前滚动的状态
 *
 * @see AbsListView.OnScrollListener#onScrollStateChanged(AbsListView, int)
 * @see AbsListView.OnScrollListener#onScroll(AbsListView, int, int, int)
 */
public final class ScrollListInjector extends ListenerInjector implements AbsListView.OnScrollListener {

    private int count;

    public ScrollListInjector(AbsListView view) {
        super(view, AbsListView.class, AbsListView.OnScrollListener.class);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
        // Same guard as the other injectors: a third nested onScroll returns early.
        if (count++ > 1) {
            return;
        }
        ScrollListAction action = new ScrollListAction();
        action.setView(view);
        action.setLine(firstVisibleItem);
        // Both Utils setters get firstVisibleItem before the view's index is computed and the
        // action is sent.
        Utils.setScrollCount(firstVisibleItem);
        Utils.setLastIndex(firstVisibleItem);
        action.setIndex(Utils.indexOfView(view));
        ViewInjector.instance().processAction(action);

        if (listener != null) {
            ((AbsListView.OnScrollListener) listener).onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
        count = 0;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Unlike onScroll, state changes have no reentrancy guard, so every change is recorded.
        ScrollStateChangedAction action = new ScrollStateChangedAction();
        action.setView(view);
        action.setScrollState(scrollState);
        ViewInjector.instance().processAction(action);

        if (listener != null) {
            ((AbsListView.OnScrollListener) listener).onScrollStateChanged(view, scrollState);
        }


        // Only on the idle state: the view's watched data is cleared, then a watch is requested
        // and run, after the original listener has seen the state change.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            //update view when scroll idle on ui.
            ViewInjector.instance().clearWatched(view);
            ViewInjector.instance().requestWatch();
            ViewInjector.instance().watch();
        }
    }
}
