/*
 * Movement method that turns touches on a TextView into ClickableSpan clicks. Each event first
 * goes to a LinkTouchDecorHelper. Down and up events are then mapped to a text offset, and the
 * span found there decides the result. There are two lazily created shared instances, which differ
 * only in the helper's transparent-highlight flag.
 */
package com.tencent.wework.msg.views.span;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tencent.wework.common.utils.linkify.LinkTouchDecorHelper;
import com.tencent.wework.common.utils.linkify.LinkTouchMovementMethod;

public class MyLinkTouchMovementMethod extends  LinkTouchMovementMethod {
	private static LinkMovementMethod sHelperTransparentHighlight;
	private static LinkMovementMethod sInstance;
	
	private final LinkTouchDecorHelper myHelper;	
	
	private MyLinkTouchMovementMethod(boolean transparentHighlight) {
		this.myHelper = new LinkTouchDecorHelper(transparentHighlight);
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		// Runs for every action, including moves and cancels, before the down/up check.
		this.myHelper.onTouchEvent(widget, buffer, event);
			int action = event.getAction();

			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// Shifts view coordinates to layout coordinates. For example, a touch at x=50 with
				// 10 px left padding and scrollX 20 lands at layout x=60.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

				if (link.length != 0) {
					// A down over a span is consumed without clicking; only the up fires onClick,
					// on the first span found at the offset.
					if (action == MotionEvent.ACTION_UP) {
						link[0].onClick(widget);
					} 

					return true;
				} else {

					return false;
				}
			} else {

				return false;
			}
	}

	public static MovementMethod getInstance() {
		if (sHelperTransparentHighlight == null)
			sHelperTransparentHighlight = new MyLinkTouchMovementMethod(true);
			return sHelperTransparentHighlight;
	}

	public static MovementMethod getHighlightInstance() {
		if (sInstance == null)
			sInstance = new MyLinkTouchMovementMethod(false);
			return sInstance;
	}	
	
}
