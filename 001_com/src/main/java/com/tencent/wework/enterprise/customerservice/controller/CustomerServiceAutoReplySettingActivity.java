/*
 * Edits customer-service auto-reply settings. The screen has three switch rows, each paired with a
 * container holding an edit text, plus an auto-close row. Each switch is backed by a boolean field
 * that starts true. Tapping a switch flips its field, and the matching update method then pushes
 * the new value into the switch and shows or hides its container. The back button finishes without
 * setting a result.
 */
package com.tencent.wework.enterprise.customerservice.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.views.ConfigurableEditText;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.setting.views.CommonItemView;

public class CustomerServiceAutoReplySettingActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
    private TopBarView mTopBarView = null;
    private CommonItemView mBeforeJoinReplySwitch = null;
    private View mBeforeJoinReplyEditTextContainer = null;
    private ConfigurableEditText mBeforeJoinEditText = null;
    private CommonItemView mAfterJoinWelcomeSwitch = null;
    private View mAfterJoinWelcomeEditTextContainer = null;
    private ConfigurableEditText mAfterJoinWelcomeEditText = null;
    private CommonItemView mAfterJoinReplySwitch = null;
    private View mAfterJoinReplyEditTextContainer = null;
    private CommonItemView mConversationAutoClose = null;
    private ConfigurableEditText mAfterJoinReplyEditText = null;

    /**
     * Backing states for the three switches. The switches are first drawn checked from these
     * values in initUI, and only their click listeners change them afterwards.
     */
    private boolean mIsOpenBeforeJoinReplySwitch = true;
    private boolean mIsOpenAfterJoinWelcomeSwitch = true;
    private boolean mIsOpenAfterJoinReplySwitch = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_set_auto_reply);
        initUI();
    }

    private void initUI() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.cs_auto_reply_page_title);
        mTopBarView.setOnButtonClickedListener(this);
        mBeforeJoinReplySwitch = (CommonItemView) findViewById(R.id.cs_before_join_switch);
        mBeforeJoinReplySwitch.setContentInfo(getString(R.string.cs_auto_reply_setting_before_join_reply_label));
        // The listener flips the field before calling the update method, so the update sees the
        // new state. The welcome and after-join reply switches repeat this pattern.
        mBeforeJoinReplySwitch.setAccessoryChecked(mIsOpenBeforeJoinReplySwitch, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsOpenBeforeJoinReplySwitch = !mIsOpenBeforeJoinReplySwitch;
                updateBeforeJoinReply();
            }
        });
        // This container's visibility is set only by updateBeforeJoinReply, so until the first
        // toggle it keeps whatever the layout gives it; the other two containers behave the same
        // way.
        mBeforeJoinReplyEditTextContainer = findViewById(R.id.cs_before_join_reply_container);
        mBeforeJoinEditText = (ConfigurableEditText) findViewById(R.id.cs_before_join_reply_edit_text);
        mAfterJoinWelcomeSwitch = (CommonItemView) findViewById(R.id.cs_after_join_welcome_switch);
        mAfterJoinWelcomeSwitch.setContentInfo(getString(R.string.cs_auto_reply_setting_after_join_welcome_label));
        mAfterJoinWelcomeSwitch.setAccessoryChecked(mIsOpenAfterJoinWelcomeSwitch, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsOpenAfterJoinWelcomeSwitch = !mIsOpenAfterJoinWelcomeSwitch;
                updateAfterJoinWelcome();
            }
        });
        mAfterJoinWelcomeEditTextContainer = findViewById(R.id.cs_after_join_welcome_container);
        mAfterJoinWelcomeEditText = (ConfigurableEditText) findViewById(R.id.cs_after_join_welcome_edit_text);
        mAfterJoinReplySwitch = (CommonItemView) findViewById(R.id.cs_after_join_reply_switch);
        mAfterJoinReplySwitch.setContentInfo(getString(R.string.cs_auto_reply_setting_after_join_reply_label));
        mAfterJoinReplySwitch.setAccessoryChecked(mIsOpenAfterJoinReplySwitch, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsOpenAfterJoinReplySwitch = !mIsOpenAfterJoinReplySwitch;
                updateAfterJoinReply();
            }
        });
        mAfterJoinReplyEditTextContainer = findViewById(R.id.cs_after_join_reply_container);
        mConversationAutoClose = (CommonItemView) findViewById(R.id.cs_conversation_auto_close);
        mConversationAutoClose.setContentInfo(getString(R.string.cs_auto_reply_auto_close_label));
        // The auto-close row shows a fixed "5分钟" label and the detail icon; its clicks go to this
        // activity's onClick.
        mConversationAutoClose.setButtonTwo("5分钟");
        mConversationAutoClose.showDetailIcon(true);
        mConversationAutoClose.setOnClickListener(this);
        mAfterJoinReplyEditText = (ConfigurableEditText) findViewById(R.id.cs_after_join_reply_edit_text);
    }

    /**
     * Called by the switch listener to sync the switch with the field. The container is made
     * VISIBLE when the switch is on and GONE when it is off, so it also stops taking layout space.
     */
    public void updateBeforeJoinReply() {
        mBeforeJoinReplySwitch.setChecked(mIsOpenBeforeJoinReplySwitch);
        if (mIsOpenBeforeJoinReplySwitch) {
            mBeforeJoinReplyEditTextContainer.setVisibility(View.VISIBLE);
        } else {
            mBeforeJoinReplyEditTextContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Same sync as updateBeforeJoinReply, but for the welcome switch and its container.
     */
    public void updateAfterJoinWelcome() {
        mAfterJoinWelcomeSwitch.setChecked(mIsOpenAfterJoinWelcomeSwitch);
        if (mIsOpenAfterJoinWelcomeSwitch) {
            mAfterJoinWelcomeEditTextContainer.setVisibility(View.VISIBLE);
        } else {
            mAfterJoinWelcomeEditTextContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Same sync again, for the after-join reply switch and its container.
     */
    public void updateAfterJoinReply() {
        mAfterJoinReplySwitch.setChecked(mIsOpenAfterJoinReplySwitch);
        if (mIsOpenAfterJoinReplySwitch) {
            mAfterJoinReplyEditTextContainer.setVisibility(View.VISIBLE);
        } else {
            mAfterJoinReplyEditTextContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cs_conversation_auto_close:
        }
    }

    /**
     * Explicit intent for this screen; it carries no extras, and every switch starts from its
     * default value.
     */
    public static Intent obtainIntent(Context context) {
        Intent i = new Intent(context, CustomerServiceAutoReplySettingActivity.class);
        return i;
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int area) {
        switch (area) {
            // Back finishes without calling setResult, so the caller receives the default
            // cancelled result.
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            default:
                break;
        }
    }
}
