/*
 * Horizontal scroll view that copies its scroll position onto one bound partner, keeping two label
 * rows aligned.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ConversationGroupLabelScrollView extends HorizontalScrollView {

    ConversationGroupLabelScrollView bindScrollView;

    public ConversationGroupLabelScrollView(Context context) {
        super(context);
    }

    public ConversationGroupLabelScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConversationGroupLabelScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindView( ConversationGroupLabelScrollView scrollView){
        this.bindScrollView = scrollView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (bindScrollView != null) {
            // Each change is pushed to the partner; when both views are bound to each other, the
            // echo stops because scrolling to an unchanged position reports no new scroll change.
            bindScrollView.scrollTo(l, t);
        }

    }
}
