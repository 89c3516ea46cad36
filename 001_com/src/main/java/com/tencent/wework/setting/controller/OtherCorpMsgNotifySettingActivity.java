/*
 * Shows a settings screen for other-corp messages. It has a switch row for whether such messages
 * appear in the conversation list and, while the switch is on, one row per logged-in profile that
 * opens a picker for that profile's notify type. Setup reads the stored switch value into
 * mNotifyEnable and queues a refresh through mHandler. refreshView rebuilds the row list from
 * mNotifyEnable and the profile list and hands it to OtherCorpMsgSettingListAdapter. Switch
 * toggles and picker results write the setting first and then call refreshView, so the rows are
 * rebuilt from the values just written.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.Callback1;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.setting.controller.OtherCorpMsgSettingListAdapter.ArrowItemData;
import com.tencent.wework.setting.controller.OtherCorpMsgSettingListAdapter.ItemData;
import com.tencent.wework.setting.controller.OtherCorpMsgSettingListAdapter.ShiftItemData;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示其他企业消息的activity
 */

public class OtherCorpMsgNotifySettingActivity extends SuperActivity implements
        View.OnClickListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "OtherCorpMsgNotifySettingActivity";

    public static class MsgCode {
        public static final int MSG_CODE_DATA_FETCH = 0x0101;

    }

    private RecyclerView mRecycleListView;
    private OtherCorpMsgSettingListAdapter mListAdapter;
    private TopBarView mTopBarView = null;
    /**
     * Local copy of the stored other-corp switch: loaded in initData, flipped on each switch
     * toggle, and read by buildData to decide whether profile rows are listed. It stays false
     * until initData runs.
     */
    private boolean mNotifyEnable = false;

    /**
     * Returns null when no host activity is given, so callers must check before starting it.
     */
    public static Intent obtainIntent(Activity hostActivity) {
        return (hostActivity == null) ? null : new Intent(hostActivity, OtherCorpMsgNotifySettingActivity.class);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        final Application app = Application.getInstance();
        // The switch value is loaded before the refresh is queued, so the first list built shows
        // the stored state.
        mNotifyEnable = app.GetSettingManager().getOtherCorpNotifyEnable();
        // The refresh is queued rather than run here, so buildData and bindData happen on a later
        // pass of the handler's looper, not within initData.
        doRefreshData();
    }

    public void doRefreshData() {
        // Dropping any pending fetch first collapses several quick refresh requests into a single
        // rebuild.
        mHandler.removeMessages(MsgCode.MSG_CODE_DATA_FETCH);
        mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_FETCH);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.other_corp_msg_notify_setting_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
        mRecycleListView = findViewById(R.id.recycler_list_view);
    }

    @Override
    public void initView() {
        initTopBarView();
        initListView();
    }

    private void initTopBarView() {
        // 1: left button, 2: center title
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, getString(R.string.other_corp_title));
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void initListView() {
        mListAdapter = new OtherCorpMsgSettingListAdapter(this);
        mRecycleListView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleListView.setAdapter(mListAdapter);
        // Row clicks and switch toggles from the adapter come back through mOnItemClickListener
        // below.
        mListAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // A fresh list is built on every call; the adapter takes this list and rebinds all rows.
        List<ItemData> dataList = buildData();
        mListAdapter.bindData(dataList);
    }
    /**
     * Handles queued refresh requests; only MSG_CODE_DATA_FETCH is acted on, and it ends in
     * refreshView.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgCode.MSG_CODE_DATA_FETCH: {
                    requestData();
                    break;
                }
            }
        }
    };
    private void requestData() {
        refreshView();
    }
    /**
     * Row 0 is always the switch, and profile rows follow only while the switch is on. For
     * example, with the switch on and two logged-in profiles A and B, the list is [switch, A with
     * the list header, B without a header]; with the switch off, the list holds just the switch.
     */
    private List<ItemData> buildData() {
        List<ItemData> dataList = new ArrayList<>();
        ShiftItemData item = new ShiftItemData();
        item.leftMainContent = WwUtil.getString(R.string.setting_enterprise_other_corp_msg_show_in_conversation);
        item.checked = mNotifyEnable;
        item.footerTips = WwUtil.getString(R.string.setting_enterprise_other_corp_msg_show_in_conversation_tips);
        dataList.add(item);
        if (mNotifyEnable) {
            final List<Profile> profileList = Application.getInstance().GetProfileManager().GetLoginProfileList();
            for (int i = 0; i < profileList.size(); i++) {
                Profile profile = profileList.get(i);
                ArrowItemData arrowItem = new ArrowItemData();

                arrowItem.leftMainContent = profile.getCorpInfo().name;
                // The right-side text shows the profile's current notify type, as mapped by
                // getCorpMsgStateStr.
                arrowItem.rightContent = getCorpMsgStateStr(profile);
                arrowItem.profile = profile;
                // Only the first profile row carries the section header; the adapter hides the
                // header on rows where it is null.
                if (i == 0)
                    arrowItem.headerTitle = WwUtil.getString(R.string.setting_enterprise_other_corp_msg_list_header_title);
                else
                    arrowItem.headerTitle = null;

                dataList.add(arrowItem);
            }
        }

        return dataList;
    }

    OtherCorpMsgSettingListAdapter.OnItemClickListener mOnItemClickListener = new OtherCorpMsgSettingListAdapter.OnItemClickListener() {
        @Override
        public boolean onItemLongClick(int type, int position, View view, View mainView, OtherCorpMsgSettingListAdapter.ItemData itemData) {
            return false;
        }

        @Override
        public void onItemCheckStateChanged(int type, int position, OtherCorpMsgSettingListAdapter.ItemData itemData) {
            // The new state comes from flipping the cached flag, not from itemData, so
            // mNotifyEnable must match what the switch showed before the tap.
            mNotifyEnable = !mNotifyEnable;
            Application.getInstance().GetSettingManager().setOtherCorpNotifyEnable(mNotifyEnable);
            // A fixed conversation is looked up. When the switch goes off it is removed from the
            // conversation list, and when the switch goes on it is pushed back into the
            // conversation cache. If the lookup returns null, only the setting changes.
            ConversationItem conversation = ConversationEngine.getInstance().getConversationItem(3, 11000L);
            if (conversation != null) {
                if (!mNotifyEnable)
                    ConversationEngine.getInstance().removeConversation(conversation.getLocalId());
                else {
                    ConversationEngine.getInstance().updateConversationCache(new Conversation[]{conversation.getConversation()}, true);
                }
            }
            // Rebuilding adds or removes the profile rows to match the new switch state.
            refreshView();
        }

        @Override
        public void onItemClick(int type, int position, View view, View mainView, OtherCorpMsgSettingListAdapter.ItemData itemData) {
            if (itemData == null) {
                return;
            }
            // Only profile rows open the picker; a tap on the switch row's body does nothing here.
            if (itemData instanceof OtherCorpMsgSettingListAdapter.ArrowItemData) {
                final OtherCorpMsgSettingListAdapter.ArrowItemData arrowItemData = (OtherCorpMsgSettingListAdapter.ArrowItemData) itemData;
                // The picker shows the labels from getPickKey paired by index with the values from
                // getPickValue, with the profile's stored type preselected. The chosen value is
                // written through setOtherMsgNotifySetting.
                SettingCommonPickerActivity.showValuePicker(WwUtil.getString(R.string.top_bar_back), getPickKey(), getPickValue(), getCurrentSettingValue(arrowItemData.profile),
                        "", new Callback1<Integer>() {
                            @Override
                            public boolean call(Integer data) {
                                setOtherMsgNotifySetting(arrowItemData.profile, data);
                                return true;
                            }
                        });
            }
        }
    };

    /**
     * Type 1 maps to the none-notify label, and every other value, including 0, maps to the
     * notify-always label, matching the two picker entries.
     */
    private String getCorpMsgStateStr(Profile profile) {
        if (profile.getSettings().GetOtherCorpMsgNotifyType() == 1) {
            return WwUtil.getString(R.string.setting_enterprise_other_corp_msg_none_notity);
        } else {
            return WwUtil.getString(R.string.setting_enterprise_other_corp_msg_notity_always);
        }

    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonType) {
        switch (buttonType) {
            // Only the back button is handled; it closes the screen.
            case TopBarView.ButtonID.LEFT_BUTTON1: {
                finish();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            default:
                break;
        }
    }

    private void setOtherMsgNotifySetting(Profile profile, Integer value) {
        // The value is written to the profile's settings and the list is rebuilt, so that
        // profile's right-side text shows the new choice.
        profile.getSettings().SetOtherCorpMsgNotifyType(value);
        refreshView();
    }

    private int getCurrentSettingValue(Profile profile) {
        int type = profile.getSettings().GetOtherCorpMsgNotifyType();
        return type;
    }

    /**
     * Values are index-aligned with getPickKey: index 0 holds 0 for the notify-always label, and
     * index 1 holds 1 for the none-notify label.
     */
    private int[] getPickValue() {
        return new int[]{0, 1};
    }

    private String[] getPickKey() {
        return new String[]{WwUtil.getString(R.string.setting_enterprise_other_corp_msg_notity_always),
                WwUtil.getString(R.string.setting_enterprise_other_corp_msg_none_notity)};
    }
}
