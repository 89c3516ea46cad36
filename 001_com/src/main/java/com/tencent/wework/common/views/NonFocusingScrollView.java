package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

// ScrollView that hides its focusables and ignores child focus requests while blocked;
// the block starts lifted and is held only while fling starts the scroll.
public class NonFocusingScrollView extends ScrollView {

	private boolean mBlockRequestFocusOnFling = false;

	public NonFocusingScrollView(Context context) {
		super(context);
	}

	public NonFocusingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NonFocusingScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * While blocked, ScrollView sees no focusables, so focus does not move to a child during the
	 * fling.
	 */
	@Override
    public ArrayList<View> getFocusables(int direction) {
        if (mBlockRequestFocusOnFling) {
            return new ArrayList<View>();
        }
        return super.getFocusables(direction);
    }

	@Override
	public void requestChildFocus(View child, View focused) {
		if (!mBlockRequestFocusOnFling) {
			super.requestChildFocus(child, focused);
		}
	}

	@Override
	public void fling(int velocityY) {
		mBlockRequestFocusOnFling = true;
		super.fling(velocityY);
		// Cleared as soon as super.fling returns, not when the scroll animation ends.
		mBlockRequestFocusOnFling = false;
	}

}
