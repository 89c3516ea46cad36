/*
 * Tab for the receipt detail screen that shows a count and a description and changes its look when
 * active. The constructor itself runs initData, initLayout, bindView and initView in that order;
 * bindView must follow initLayout so that its lookups find the inflated views. setTitle and
 * setUnreadNumber both write mCount, so the last call decides the number shown.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.CommonTabView;

public class MessageReceiptionDetailTabView extends CommonTabView {

    private TextView mNumberTV = null;
    private TextView mDescTV = null;
    private View mActiveIdentification = null;
    private View mUnderLineView = null;
    private int mCount = 0;
    private String mDesc = null;

    public MessageReceiptionDetailTabView(Context context) {
        super(context);
        initData(context, null);
        initLayout(LayoutInflater.from(context));
        bindView();
        initView();
    }

    public void setTitle(int number, String desc) {
        this.mCount = number;
        this.mDesc = desc;
        this.setNumber();
        this.setDesc();
    }

    /**
     * The null checks cover calls made before bindView has found the text views.
     */
    private void setNumber() {
        if (mNumberTV == null) {
            return;
        }
        mNumberTV.setText(String.valueOf(mCount));
    }

    private void setDesc() {
        if (mDescTV == null) {
            return;
        }
        mDescTV.setText(mDesc);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.message_receipt_detail_tab_layout, this);
    }

    @Override
    public void bindView() {
        mNumberTV = (TextView) findViewById(R.id.message_receiption_detail_tab_title_number);
        mDescTV = (TextView) findViewById(R.id.message_receiption_detail_tab_title_desc);
        mActiveIdentification = findViewById(R.id.message_receiption_detail_tab_active_identification);
        mUnderLineView = findViewById(R.id.message_receiption_detail_tab_under_divider);
        backLayout = (LinearLayout)findViewById(R.id.message_receiption_detail_tab_title_view);
    }

    /**
     * Declared here but assigned in bindView; it is null until then, so active must not be called
     * earlier.
     */
    private LinearLayout backLayout = null;

    @Override
    public void active(boolean active) {
        // The active tab shows its marker on a white background with no underline; an inactive tab
        // hides the marker, uses the switch-tab background and shows the underline.
        if (active) {
            ViewUtil.setViewVisible(mActiveIdentification);
            backLayout.setBackgroundColor(getResources().getColor(com.tencent.R.color.white));
            ViewUtil.setViewGone(mUnderLineView);
        } else {
            ViewUtil.setViewGone(mActiveIdentification);
            backLayout.setBackgroundColor(getResources().getColor(R.color.msg_recepition_switchtab_bg));
            ViewUtil.setViewVisible(mUnderLineView);
        }
    }

    @Override
    public void setUnreadNumber(int cnt) {
        this.mCount = cnt;
        setNumber();
    }

    @Override
    public int getUnreadNumberCnt() {
        return 0;
    }

    @Override
    public void setImage(int resId) {

    }

    @Override
    public void initData(Context context, AttributeSet attrs) {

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

    @Override
    public void setTitle(String title) {

    }

}
