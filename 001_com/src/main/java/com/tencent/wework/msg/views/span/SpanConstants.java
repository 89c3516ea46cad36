/*
 * Shared link styling, tap timing and auto-link settings for the message span views. The sender
 * colors are read from app resources during class initialization, so WwUtil.APPLICATION_CONTEXT
 * must already be set when this class is first touched.
 */
package com.tencent.wework.msg.views.span;

import android.graphics.Color;
import android.text.util.Linkify;
import android.view.ViewConfiguration;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

import java.util.HashSet;
import java.util.Set;

public class SpanConstants {
    public final static int LINKIFY_SPAN_FORE_COLOR_SENDOR = WwUtil.APPLICATION_CONTEXT.getResources().getColor(R.color.msg_link_color);
    public final static int LINKIFY_SPAN_BACK_COLOR_SENDOR = WwUtil.APPLICATION_CONTEXT.getResources().getColor(R.color.msg_link_press_bg);
    public final static int LINKIFY_SPAN_FORE_COLOR_RECEIVER = Color.BLACK;
    public final static int LINKIFY_SPAN_BACK_COLOR_RECEIVER = Color.TRANSPARENT;

    // Longest press, in ms, that still counts as a tap on a link
    public final static long TAP_TIMEOUT = 180;
    /**
     * Read once from the platform's view configuration.
     */
    public final static long DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    public static int AUTO_LINK_MASK_REQUIRED = Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS;
    /**
     * Lowercase link schemes whose clicks SpanEditText delays and dispatches itself; other schemes
     * are left to default handling.
     */
    public static Set<String> AUTO_LINK_SCHEME_INTERRUPTED = new HashSet<String>();

    static {
        AUTO_LINK_SCHEME_INTERRUPTED.add("tel");
        AUTO_LINK_SCHEME_INTERRUPTED.add("mailto");
        AUTO_LINK_SCHEME_INTERRUPTED.add("http");
        AUTO_LINK_SCHEME_INTERRUPTED.add("https");
        AUTO_LINK_SCHEME_INTERRUPTED.add("zipapp");
    }
}
