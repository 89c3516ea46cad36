/*
 * Opens the screen that lists the mail conversation's messages. The static starters obtain a
 * conversation id from ConversationEngine for remote id 10004L, or take a caller's id, and pack it
 * into an intent, optionally with a serialized NewMailTips. initData reads those extras back and,
 * when the id is below 1, looks the conversation up by remote id, finishing with a toast if none
 * exists. If a tip was passed it opens ReadMailActivity on top straight away. initView then hosts
 * a MailMessageListFragment in fragment_container that receives the id and all intent extras.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.mail.controller.ReadMailActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.setting.model.MailAppUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.pb.WwMail;

public class MailMessageListActivity extends SuperActivity {
    private static final String EXTRA_MAIL_CONVERSATION_ID = "extra_mail_conversation_id";
    private static final String EXTRA_MAIL_CONVERSATION_REMOTE_ID = "extra_mail_conversation_remote_id";
    /**
     * A value of -1 means no id was passed; initData treats any value below 1 as missing.
     */
    private long mMailConversationId = -1;
    /**
     * Read from the intent extra and later handed to isNeedOpenNotificationPage when back is
     * pressed.
     */
    private boolean isFromConvList = false;

    public static void startMailMessageListActivity(final boolean isFromConvList) {
        // The result code ret is not consulted, so the activity starts with whatever id comes
        // back; an id below 1 is handled later by initData's lookup by remote id.
        ConversationEngine.createSpecialConversation(3,
                10004L,
                new ConversationEngineDefine.IConversationCreateCallBack() {
                    @Override
                    public void onCreateConverResult(int ret, long id) {
                        doStartMailMessageListActivity(id, isFromConvList);
                    }
                });
    }

    public static void startMailMessageListActivity() {
        startMailMessageListActivity(false);
    }

    private static void doStartMailMessageListActivity(long id, boolean isFromConvList) {
        Intent intent = getStartIntent(id, null, 0, isFromConvList);
        // The remote id travels as a fallback, so initData can still resolve the conversation when
        // the created id is below 1.
        intent.putExtra(EXTRA_MAIL_CONVERSATION_REMOTE_ID, 10004L);
        WwUtil.startActivitySafely(intent);
    }

    /**
     * Shared by the special-conversation path, which passes a null tip, and by callers that pass a
     * tip. NEW_TASK is needed because the intent is started from the application context rather
     * than from an activity, and CLEAR_TOP brings an existing instance forward by finishing what
     * is above it.
     */
    public static Intent getStartIntent(long id, WwMail.NewMailTips mailTip, long mailMessageLocalId, boolean isFromConvList) {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, MailMessageListActivity.class);
        intent.putExtra(EXTRA_MAIL_CONVERSATION_ID, id);
        intent.putExtra("extra_key_is_from_conv_list", isFromConvList);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (mailTip != null) {
            WwLog.d("MailMessageListActivity", mailTip.mailid);
            // NewMailTips is a nano protobuf message, so it is stored as bytes; initData rebuilds
            // it with NewMailTips.parseFrom.
            intent.putExtra("extra_mail_tips", MessageNano.toByteArray(mailTip));
            intent.putExtra("extra_message_id", mailMessageLocalId);
        }
        return intent;
    }


    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // Only the container layout is set here; the list itself comes from the fragment added in
        // initFragment.
        setContentView(R.layout.fragment_container);
        return null;
    }

    @Override
    public void bindView() {

    }

    @Override
    public int getTopBarBackgroundColor() {
        return WwUtil.getColor(com.tencent.R.color.custom_color_topbar_conversation);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        mMailConversationId = getIntent().getLongExtra(EXTRA_MAIL_CONVERSATION_ID, -1);
        isFromConvList = getIntent().getBooleanExtra("extra_key_is_from_conv_list", false);
        // Example: a caller of getStartIntent passes id 0 and sets no remote-id extra, so remoteId
        // defaults to 0. If no conversation matches, the user sees a toast and the activity
        // finishes, and the early return skips everything that follows.
        if (mMailConversationId < 1) {
            long remoteId = getIntent().getLongExtra(EXTRA_MAIL_CONVERSATION_REMOTE_ID, 0);
            ConversationItem conversationItem = ConversationEngine.getInstance()
                    .getConversationItemByRemoteId(remoteId);
            if (conversationItem == null) {
                ToastUtil.showLongToastAtMainThread(R.string.message_list_no_mail_enterprise_service);
                finish();
                return;
            }
            mMailConversationId = conversationItem.getId();
        }
        MailAppUtil.fetchMailStatus();

        try {
            // Any exception from parsing the bytes or starting the mail screen is caught here, so
            // the list screen still opens.
            if (getIntent().hasExtra("extra_mail_tips")) {
                WwMail.NewMailTips tip = WwMail.NewMailTips.parseFrom(getIntent().getByteArrayExtra("extra_mail_tips"));
                ReadMailActivity.startReadMailActivity(tip, getIntent().getLongExtra("extra_message_id", 0), null);
            }
        } catch (Throwable throwable) {

        }
        MailAppUtil.sBackToMainAfterUnbind = true;
    }

    @Override
    public void initView() {
        super.initView();
        initFragment();
    }

    private void initFragment() {

        // The id is set explicitly because it may have been resolved by remote id. The extras are
        // passed too, so the fragment also sees the tip and the from-conversation-list flag.
        MailMessageListFragment fragment = new MailMessageListFragment();
        fragment.setConversationId(mMailConversationId);
        if (getIntent() != null) {
            fragment.setArguments(getIntent().getExtras());
        }
        addFragment(fragment,
                R.id.fragment_container);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Results are forwarded to the top fragment, and any exception this throws is caught.
            getTopFragment().onActivityResult(requestCode, resultCode, data);
        } catch (Throwable e) {

        }
    }
    @Override
    public boolean shouldShowWaterMask() {
        return EnterpriseManagerEngine.isMailboxWatermarkEnabled();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed: bResult becomes true, so super.onKeyDown is never reached for
        // it. Every other key falls through to super.
        boolean bResult = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                WeworkUtil.isNeedOpenNotificationPage(getApplicationContext(), 10034L, isFromConvList);
                bResult = true;
                onBackClick();
                break;
            default:
                break;
        }
        return bResult || super.onKeyDown(keyCode, event);
    }
}
