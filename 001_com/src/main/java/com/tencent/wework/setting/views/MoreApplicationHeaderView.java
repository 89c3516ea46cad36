/*
 * Shows a single title in a vertical header. Through BaseLinearLayout's hooks, initLayout inflates
 * the header layout into this view, bindView finds the title view that setTitle writes to, and
 * initView sets vertical orientation.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.BaseLinearLayout;

public class MoreApplicationHeaderView extends BaseLinearLayout {
    private TextView mTextView;

    public MoreApplicationHeaderView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        super.bindView();
        this.mTextView = (TextView) findViewById(R.id.more_application_header1_title);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.more_application_header1_layout, this);
    }

    @Override
    public void initView() {
        super.initView();
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setTitle(CharSequence text) {
        this.mTextView.setText(text);
    }
}
