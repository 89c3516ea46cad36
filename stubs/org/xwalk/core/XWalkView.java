package org.xwalk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Stand-in for the XWalk browser core's view: a frame holding an android.webkit.WebView, whose
 * settings it hands out.
 */
public class XWalkView extends FrameLayout {
    private final WebView webView;
    private XWalkSettings settings;

    public XWalkView(Context context) {
        this(context, null);
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public XWalkSettings getSettings() {
        if (settings == null) {
            settings = new XWalkSettings(webView.getSettings());
        }
        return settings;
    }
}
