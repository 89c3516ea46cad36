/*
 * An EditText for a dial pad that is not editable by default and shows no context menu. A tap
 * moves the cursor to the touched character. On Ice Cream Sandwich and later, a horizontal drag
 * scrolls the text; on older versions it moves the cursor instead.
 */
package com.tencent.pb.pstn.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.widget.EditText;

import com.tencent.wework.common.utils.WwUtil;

public class DialerEditText extends EditText {

	private boolean mAvailableSDK = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	private float mStart;
	/**
	 * Set only by the two-argument constructor, so it stays 0 when the one-argument constructor is
	 * used.
	 */
	private int screenWidth;
	private int off;

	public DialerEditText(Context context) {
		super(context);
	}

	public DialerEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		screenWidth = WwUtil.getScreenWidth();
	}

	private void initView() {
	}

	@Override public boolean getDefaultEditable() {
		return false;
	}

	@Override protected void onCreateContextMenu(ContextMenu menu) {
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) @Override public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		Layout layout = getLayout();
		if (action == MotionEvent.ACTION_DOWN) {
			setCursorVisible(true);
		}
		boolean flag = super.onTouchEvent(event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			int line = layout.getLineForVertical(getScrollY() + (int) event.getY());
			off = layout.getOffsetForHorizontal(line, (int) (event.getX() + getScrollX()));
			mStart = event.getX();
			Selection.setSelection(getEditableText(), off);
			requestFocus();
			flag = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mAvailableSDK) {
				float dist = mStart - event.getX();
				mStart = event.getX();
				int btn = getScrollX();
				int query = (int) dist;
				btn += query;
				int length = (int) layout.getPrimaryHorizontal(0);
				int pos = (int) layout.getPrimaryHorizontal(getEditableText().length());
				// Scrolls only while the new offset keeps the visible screen-width window between
				// the first character and the end of the text.
				if (btn >= length && btn + screenWidth <= pos) {
					setScrollX(getScrollX() + query);
				}
				requestFocus();
			} else {
				int moveLine = layout.getLineForVertical(getScrollY() + (int) event.getY());
				int offset = layout.getOffsetForHorizontal(moveLine, (int) (event.getX() + getScrollX()));
				Selection.setSelection(getEditableText(), offset);
			}
			break;
		case MotionEvent.ACTION_UP:
			requestFocus();
			flag = true;
			break;
		}
		return flag;
	}
}
