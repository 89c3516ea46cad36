/*
 * Shows a vertical footer with a title and a subtitle set by callers. Through BaseLinearLayout's
 * hooks, initLayout inflates the footer layout into this view, bindView finds the two text views,
 * and initView stacks them vertically. The setters write to the views found by bindView.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.BaseLinearLayout;

public class MoreApplicationFooterView1 extends BaseLinearLayout {
    private TextView mSubTitleTextView;
    private TextView mTitleTextView;

    public MoreApplicationFooterView1(Context context) {
        super(context);
    }

    public MoreApplicationFooterView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindView() {
        super.bindView();
        this.mTitleTextView = (TextView) findViewById(R.id.more_application_footer1_title_text_view);
        this.mSubTitleTextView = (TextView) findViewById(R.id.more_application_footer1_sub_title_text_view);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.more_application_footer1_layout, this);
    }

    @Override
    public void initView() {
        super.initView();
        // 1 is the value of LinearLayout.VERTICAL.
        setOrientation(1);
    }

    public void setSubTitle(CharSequence subTitle) {
        this.mSubTitleTextView.setText(subTitle);
    }

    public void setTitle(CharSequence title) {
        this.mTitleTextView.setText(title);
    }
}
