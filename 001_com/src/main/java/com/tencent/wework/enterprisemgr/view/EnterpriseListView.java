package com.tencent.wework.enterprisemgr.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.wework.common.views.SuperListView;

/**
 * List of enterprises on the enterprise list, search result and login pages, with the header and
 * footer views those pages add.
 */
public class EnterpriseListView extends SuperListView {

    public EnterpriseListView(Context context) {
        super(context);
    }

    public EnterpriseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
