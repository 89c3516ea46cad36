package com.tencent.wework.setting.views.fingerprint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.wework.common.views.TopBarView;

/**
 * The root of a screen built in code: a vertical column whose first row is the top bar, added on
 * demand, with the screen's content below it.
 */
public class QMBaseView extends LinearLayout {

    private TopBarView mTopBar;

    public QMBaseView(Context context) {
        this(context, null);
    }

    public QMBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Adds the top bar as the first row the first time; later calls return the same bar.
     */
    public TopBarView addTopBar() {
        if (mTopBar == null) {
            mTopBar = new TopBarView(getContext(), null);
            // Built in code, so the inflation callback that binds its children does not run.
            mTopBar.bindView();
            mTopBar.initView();
            addView(mTopBar, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return mTopBar;
    }
}
