package com.tencent.wework.enterprise.redenvelopes.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.wework.common.views.SuperListView;

/**
 * List of the red envelope pages: the header view with the envelope summary, one row per
 * receiver or record, and the footer the pages add.
 */
public class RedEnvelopReceiverListView extends SuperListView {

    public RedEnvelopReceiverListView(Context context) {
        super(context);
    }

    public RedEnvelopReceiverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
