package com.tencent.wework.common.utils.linkify;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link handling for text views whose links show a press highlight.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {

    private static LinkTouchMovementMethod sInstance;
    private static LinkTouchMovementMethod sHighlightInstance;

    private final LinkTouchDecorHelper mHelper;

    protected LinkTouchMovementMethod() {
        this(true);
    }

    private LinkTouchMovementMethod(boolean transparentHighlight) {
        mHelper = new LinkTouchDecorHelper(transparentHighlight);
    }

    /** The instance whose pressed links are not highlighted. */
    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LinkTouchMovementMethod(true);
        }
        return sInstance;
    }

    /** The instance whose pressed links show the text view's highlight colour. */
    public static MovementMethod getHighlightInstance() {
        if (sHighlightInstance == null) {
            sHighlightInstance = new LinkTouchMovementMethod(false);
        }
        return sHighlightInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        mHelper.onTouchEvent(widget, buffer, event);
        return super.onTouchEvent(widget, buffer, event);
    }
}
