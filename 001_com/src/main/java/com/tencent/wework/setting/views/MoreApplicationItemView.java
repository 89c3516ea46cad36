/*
 * Shows one horizontal item row in which a single text view carries both the label and, as its
 * left compound drawable, an icon. BaseLinearLayout's hooks inflate the item layout, find that
 * text view and set horizontal orientation.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.BaseLinearLayout;

public class MoreApplicationItemView extends BaseLinearLayout {
    private TextView mMainTextView;

    public MoreApplicationItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        super.bindView();
        this.mMainTextView = (TextView) findViewById(R.id.more_application_item_main_text_view);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.more_application_item_view, this);
    }

    @Override
    public void initView() {
        super.initView();
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setLeftIcon(int resId) {
        // A resId of 0 removes the icon, and the other three drawable sides are always cleared.
        this.mMainTextView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setMainText(CharSequence text) {
        this.mMainTextView.setText(text);
    }
}
