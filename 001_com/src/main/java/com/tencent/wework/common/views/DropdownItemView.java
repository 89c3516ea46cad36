/*
 * A fixed-height list row showing an icon and a label, with an optional divider. The constructor
 * inflates the layout and binds the views itself, so the row works when created in code, for
 * example by an adapter. initView gives it AbsListView layout params, so it is meant to sit inside
 * a list.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.android.support.view.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;

public class DropdownItemView extends RelativeLayout implements IUIInitialization {

    private TextView mTextView = null;
    private View mDivider;

    public DropdownItemView(Context context) {
        super(context);

        final LayoutInflater inflater = LayoutInflater.from(context);

        initLayout(inflater);
        bindView();
        initData(context, null);
        initView();
    }

    /**
     * The drawable resource goes on the left side of the label; passing 0 removes the icon.
     */
    public void setContent(int drawable, String text) {
        mTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        mTextView.setText(text);
    }

    public void showDivider(boolean showDivider) {
        ViewUtil.setViewVisibility(mDivider, showDivider);
    }

    // ------------------------------------------------------
    // implements IUIInitialization

    @Override
    public void initData(Context context, AttributeSet attrs) {
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dropdown_item_view, this);
    }

    @Override
    public void bindView() {
        mDivider = findViewById(R.id.dropdown_list_item_divider);
        mTextView = (TextView) findViewById(R.id.main_content);
    }

    @Override
    public void initView() {
        // Uses the dropdown_item_view_height dimension as a fixed height, which DropdownListView
        // relies on when it derives one row height for the whole list.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                WwUtil.getDimen(R.dimen.dropdown_item_view_height)));
        setBackgroundResource(R.drawable.dropdown_item_background_color);
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void updateData() {
    }

}
