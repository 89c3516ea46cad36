/*
 * A single row of the control-bar popup menu, which inflates its layout into itself on
 * construction and fills its title text view through setTitle.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;

public class AppControlBarPopMenuItemView extends RelativeLayout
    implements IUIInitialization {

    private TextView mTitleTV;

    /**
     * The IUIInitialization steps run in order, so mTitleTV is bound before setTitle can be
     * called. Hooks other than initLayout and bindView do nothing here.
     */
    public AppControlBarPopMenuItemView(Context context) {
        super(context);
        initData(context, null);
        initLayout(LayoutInflater.from(context));
        bindView();
        initView();
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {

    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.app_control_bar_pop_menu_item_layout, this);
    }

    @Override
    public void bindView() {
        mTitleTV = (TextView) this.findViewById(R.id.app_control_bar_pop_menu_item_title);
    }

    @Override
    public void initView() {
    }

    @Override
    public void updateData() {

    }

    @Override
    public void refreshView() {

    }

    public void setTitle(String title) {
        mTitleTV.setText(title);
    }
}
