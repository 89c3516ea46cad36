/*
 * Shows a three-way choice for where enterprise messages are received and keeps it in step with
 * the value stored through OpenApiEngine. bindView looks up the top bar and the three item views,
 * and initView registers this fragment as their click listener and draws the current state. Each
 * tap writes a type code to the engine and then re-reads it in refreshView, so the ticks always
 * show what the engine returns rather than what was tapped.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.views.CommonItemView;

public class EnterpriseMessageReceiveTypeFragment extends SuperFragment implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "EnterpriseMessageReceiveTypeFragment";

    private TopBarView mTopBar;
    private CommonItemView mAllReceiveItem;
    private CommonItemView mOnlyReceiveByWework;
    private CommonItemView mOnlyReceiveByWechat;

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.enterprise_message_receive_type_layout, null);
    }

    @Override
    public void bindView() {
        super.bindView();

        mTopBar = (TopBarView) ViewUtil.findView(getRootView(), R.id.top_bar_view);
        mAllReceiveItem = (CommonItemView) ViewUtil.findView(getRootView(), R.id.enterprise_message_all_receive_item_view);
        mOnlyReceiveByWework = (CommonItemView) ViewUtil.findView(getRootView(), R.id.enterprise_message_only_receive_by_wework_item_view);
        mOnlyReceiveByWechat = (CommonItemView) ViewUtil.findView(getRootView(), R.id.enterprise_message_only_receive_by_wechat_item_view);
    }

    @Override
    public void initView() {
        // Uses the fields filled in by bindView, so bindView has to run before this; the closing
        // refreshView call gives the items their first ticks.
        super.initView();
        mTopBar.setDefaultStyle(R.string.enterprise_message_receive_type_title);
        mTopBar.setOnButtonClickedListener(this);
        mAllReceiveItem.setOnClickListener(this);
        mOnlyReceiveByWework.setOnClickListener(this);
        mOnlyReceiveByWechat.setOnClickListener(this);
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // The stored code picks which single item is ticked; for example a value of 2 ticks only
        // mOnlyReceiveByWework.
        int type = OpenApiEngine.getEnterpriseMessageReceiveType();
        boolean allReceive = false;
        boolean onlyReceiveByWework = false;
        boolean onlyReceiveByWechat = false;

        // 1: WeChat only, 2: WeWork only, 3: both
        switch(type) {
            case 1:
                allReceive = false;
                onlyReceiveByWework = false;
                onlyReceiveByWechat = true;
                break;
            case 2:
                allReceive = false;
                onlyReceiveByWework = true;
                onlyReceiveByWechat = false;
                break;
            case 3:
                allReceive = true;
                onlyReceiveByWework = false;
                onlyReceiveByWechat = false;
                break;
            // Any other code, such as 0, leaves all three items unticked.
            default:
                allReceive = false;
                onlyReceiveByWework = false;
                onlyReceiveByWechat = false;
                break;
        }

        // All three items are set on every refresh, so an item ticked earlier is cleared when the
        // code changes.
        mAllReceiveItem.setTicked(allReceive);
        mOnlyReceiveByWework.setTicked(onlyReceiveByWework);
        mOnlyReceiveByWechat.setTicked(onlyReceiveByWechat);
    }

    @Override
    public void onClick(View view) {
        // Item ids map to the codes that refreshView reads: all-receive writes 3, WeWork-only
        // writes 2 and WeChat-only writes 1.
        switch (view.getId()) {
            case R.id.enterprise_message_all_receive_item_view:
                OpenApiEngine.setEnterpriseMessageReceiveType(3);
                break;
            case R.id.enterprise_message_only_receive_by_wework_item_view:
                OpenApiEngine.setEnterpriseMessageReceiveType(2);
                break;
            case R.id.enterprise_message_only_receive_by_wechat_item_view:
                OpenApiEngine.setEnterpriseMessageReceiveType(1);
                break;
            default:
                break;
        }
        // Runs for every click, including ids not matched above, so the view is redrawn from the
        // stored value rather than from the tapped item.
        refreshView();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        // Only the first left button is handled, and it closes the fragment; other buttons are
        // ignored.
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
        }
    }
}
