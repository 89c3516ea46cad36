/*
 * Shows one reminder's content and time, received as a Parcelable Remind extra. When the reminder
 * links to a chat message, it also shows a row that leads back to that conversation. The
 * SuperActivity hooks set the layout, bind views, read the extra, wire the top bar and draw the
 * first view. Each onResume reloads the reminder by id from the remind service, and separately
 * looks up the linked message and its sender to fill the conversation row. Back closes the screen,
 * the right top-bar button opens RemindEditActivity with the current reminder, and tapping the row
 * opens the message list when both the conversation and the message are known.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.callback.IGetRemindByIdCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IPickMessageCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.Remind;
import com.tencent.weworklocal.foundation.model.User;

import java.util.Calendar;

public class RemindDetailActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
    /**
     * Both getRemindDetailIntent and initData use a literal with this same value.
     */
    private static final String EXTRA_KEY_REMIND_ITEM = "extra_key_remind_item";
    /**
     * Set by the PickMessage callback; onClick needs it to be non-null to open the conversation.
     */
    private Message mConvMsg = null;
    private Remind mRemind;
    private TextView mRemindContentTv;
    private CommonItemView mRemindConverItem;
    /**
     * Copied from the extra in initData so updateData can reload the reminder by id.
     */
    private long mRemindId;
    private TextView mRemindTimeTv;
    private TopBarView mTopbar;

    /**
     * Built with the application context, so openRemindDetail only adds the caller's context when
     * starting it.
     */
    public static Intent getRemindDetailIntent(Remind remindInfo) {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, RemindDetailActivity.class);
        intent.putExtra("extra_key_remind_item", remindInfo);
        return intent;
    }

    public static void openRemindDetail(Context context, Remind remindInfo) {
        context.startActivity(getRemindDetailIntent(remindInfo));
    }

    @Override // com.tencent.wework.common.controller.SuperActivity
    public View initLayout(LayoutInflater inflater) {
        // Sets the content view directly and returns null instead of handing a view back to
        // SuperActivity.
        setContentView(R.layout.reminder_detail_activity_layout);
        return null;
    }

    @Override // com.tencent.wework.common.controller.SuperActivity
    public void bindView() {
        super.bindView();
        this.mTopbar = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        this.mRemindContentTv = (TextView) findViewById(R.id.subject);
        this.mRemindTimeTv = (TextView) findViewById(R.id.remind_time);
        this.mRemindConverItem = (CommonItemView) findViewById(R.id.remind_conver);
        // Hidden until the sender lookup in updateRemindConverInfo succeeds.
        this.mRemindConverItem.setVisibility(View.GONE);
    }

    @Override // com.tencent.wework.common.controller.SuperActivity
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // If the extra is missing or is not a Remind, mRemind stays null and the id stays 0, yet
        // refreshView and updateData both read mRemind.
        Parcelable temp = getIntent().getParcelableExtra("extra_key_remind_item");
        if (temp instanceof Remind) {
            this.mRemind = (Remind) temp;
            this.mRemindId = this.mRemind.getInfo().remindId;
        }
    }

    @Override // com.tencent.wework.common.controller.SuperActivity
    public void refreshView() {
        super.refreshView();
        // The content is stored as UTF-8 bytes and decoded to a String here.
        this.mRemindContentTv.setText(StringUtil.getStringFromUTF8ByteString(this.mRemind.getInfo().content));
        Time time = new Time();
        // remindStamp is in seconds and Time.set takes milliseconds; for example, 90 becomes
        // 90000.
        time.set(((long) this.mRemind.getInfo().remindStamp) * 1000);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(this.mRemind.getInfo().remindStamp);
        // Time.month counts from 0, so January (0) is shown as 1.
        this.mRemindTimeTv.setText(WwUtil.getString(com.tencent.wework.setting.R.string.reminder_full_time_format, Integer.valueOf(time.year), Integer.valueOf(time.month + 1), Integer.valueOf(time.monthDay), Integer.valueOf(time.hour), Integer.valueOf(time.minute)));
    }

    @Override // com.tencent.wework.common.controller.SuperActivity
    public void initView() {
        super.initView();
        this.mTopbar.setOnButtonClickedListener(this);
        this.mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, -1);
        this.mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, com.tencent.wework.setting.R.string.reminder_detail);
        this.mTopbar.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, com.tencent.wework.setting.R.drawable.write, -1);
        this.mRemindConverItem.setOnClickListener(this);
        // The first draw uses the copy from the intent; updateData redraws once the fresh copy
        // arrives.
        refreshView();
    }

    @Override // com.tencent.wework.common.controller.SuperActivity
    public void updateData() {
        super.updateData();
        // Only a successful reply replaces mRemind and redraws, so a failure keeps the copy
        // already shown.
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetRemindService().GetRemindById(this.mRemindId, new IGetRemindByIdCallback() {
            @Override // com.tencent.weworklocal.foundation.callback.IGetRemindByIdCallback
            public void onResult(int errorCode, Remind remindInfo) {
                if (errorCode == 0) {
                    RemindDetailActivity.this.mRemind = remindInfo;
                    RemindDetailActivity.this.refreshView();
                }
            }
        });
        // Runs right away against the current mRemind, without waiting for the reload above.
        updateRemindConverInfo();
    }

    private void updateRemindConverInfo() {
        // Needs both a positive message id and a positive conversation id; otherwise the row keeps
        // its current state.
        if (this.mRemind.getInfo().messageid <= 0 || this.mRemind.getInfo().conversationid <= 0) {
            return;
        }
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().PickMessage(this.mRemind.getInfo().messageid, new IPickMessageCallback() {
            @Override // com.tencent.weworklocal.foundation.callback.IPickMessageCallback
            public void onResult(int errorCode, Message msg) {
                // Stored before errorCode is checked, so a failed pick also replaces the previous
                // message.
                RemindDetailActivity.this.mConvMsg = msg;
                if (errorCode == 0 && msg != null) {
                    // Looks up only the message's sender, in the context of that message's
                    // conversation type and id.
                    UserManager.getUserByIdWithConversation(new long[]{msg.getInfo().sender}, msg.getInfo().convType, msg.getInfo().conversationId, new IGetUserByIdCallback() {
                        @Override // com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
                        public void onResult(int errorCode, User[] users) {
                            if (users != null) {
                                // The row uses the first returned user's display name and becomes
                                // visible only here.
                                UserInfo userInfo = UserInfo.getUserNameFromUser(users[0]);
                                String convNameTitle = WwUtil.getString(com.tencent.wework.setting.R.string.reminder_back_to_conver);
                                String convName = WwUtil.getString(com.tencent.wework.setting.R.string.reminder_back_conver_from, userInfo.getDisplayName(false));
                                RemindDetailActivity.this.mRemindConverItem.setVisibility(View.VISIBLE);
                                RemindDetailActivity.this.mRemindConverItem.setContentInfo(convNameTitle);
                                RemindDetailActivity.this.mRemindConverItem.setButtonOne(WwUtil.getDrawable(R.drawable.setting_next_normal));
                                RemindDetailActivity.this.mRemindConverItem.setButtonTwo(convName);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override // com.tencent.wework.common.controller.SuperActivity, android.app.Activity
    public void onResume() {
        super.onResume();
        // Reloading on every resume lets edits made in RemindEditActivity show up on return.
        updateData();
    }

    @Override // com.tencent.wework.common.views.TopBarView.IOnButtonClickedListener
    public void onTopBarViewButtonClicked(View topBarView, int iID) {
        if (iID == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        } else if (iID == TopBarView.ButtonID.RIGHT_BUTTON1) {
            // Opens the editor with the reminder as last loaded, not necessarily the copy from the
            // intent.
            RemindEditActivity.startReminderEdit(this, this.mRemind);
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (v == this.mRemindConverItem) {
            // Maps the reminder's remote conversation id to a local conversation. If that
            // conversation or the picked message is missing, a failure toast is shown instead.
            ConversationItem conv = ConversationEngine.getInstance().getConversationItemByRemoteId(this.mRemind.getInfo().conversationid);
            if (conv != null && this.mConvMsg != null) {
                MessageListActivity.startActivityById(conv.getId(), this.mConvMsg.getInfo().id, false);
            } else {
                ToastUtil.showImageToast(WwUtil.getString(R.string.reminder_conver_not_exist), com.tencent.wework.setting.R.drawable.icon_fail);
            }
        }
    }
}
