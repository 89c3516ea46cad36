/*
 * Renders an incoming merged call-record message in the conversation list and turns a tap on it
 * into a new one-to-one voice or camera call to the conversation. The invite type passed to
 * setPVMergeSingleMessageContent picks the icon and sets isTypeCamera. onClick later reads
 * isTypeCamera to choose which runtime permissions to request. The unread flag stored by
 * setVoiceUnRead decides whether the red point is shown. A tap goes through the permission check,
 * then a SaaS login check in cloud-service mode, then handlerVoipCall. handlerVoipCall runs a
 * chain of guards, any of which can stop the call, before locking the VoIP SDK and placing the
 * out-call to the collected member ids.
 */
package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.wework.voip.api.VoipUtil_EmRemoteCtrl;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MessageListPVMergeSingleIncomingItemView extends MessageListPVMergeSingleBaseItemView {

    /**
     * Looked up by id on the first updatePvMergeUnreadState call and cached for later calls.
     */
    private ImageView mUnreadRedPointView;
    /**
     * Unread state of the voice record, written by setVoiceUnRead and read when content is bound;
     * it starts as read.
     */
    private boolean mIsUnread = false;
    /**
     * True when the bound invite type is 1 or 3. It decides both the permission set requested on
     * tap and which warning string is shown on denial, and it stays false until
     * setPVMergeSingleMessageContent runs.
     */
    boolean isTypeCamera;

    public MessageListPVMergeSingleIncomingItemView(final Context context) {
        super(context);
    }

    @Override
    public View initLayout(final LayoutInflater inflater) {
        return inflater.inflate(R.layout.message_list_incoming_pvmerge_single_item_layout, this);
    }

    @Override
    public void setTime(String time) {
        super.setTime(time);
        // The time view is resolved once and reused, so repeated setTime calls skip the
        // findViewById lookup.
        if (mTimeItemView == null) {
            mTimeItemView =
                    (MessageListInfoItemView) MessageListPVMergeSingleIncomingItemView.this
                            .findViewById(R.id.message_time_view);
        }
        mTimeItemView.setContent(time);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only taps on the inner record container start a call; every other click target gets only
        // the base-class handling above.
        if (v.getId() == R.id.pvmerge_item_inner_container) {
            String[] permissions = new String[] {
                    "android.permission.RECORD_AUDIO"
            };
            // isTypeCamera reflects the last bound content, so a camera record asks for camera
            // plus microphone while any other record asks for the microphone alone.
            if (isTypeCamera) {
                permissions = new String[] {
                        "android.permission.CAMERA",
                        "android.permission.RECORD_AUDIO"
                };
            }
            PermissionUtils.checkDetailPermissions(new PermissionUtils.IPermissionCallback() {

                @Override
                public void call(boolean success) {
                    // In cloud-service mode the permission result is acted on only inside the SaaS
                    // login callback. A non-zero errCode there drops the tap, with no call and no
                    // permission warning.
                    if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
                        LoginSaasManager.getInstance().checkSaasLoginWithSence(getActivity(), 100,
                                new LoginSaasManager.ISaasLoginCallback() {

                                    @Override
                                    public void onResult(int errCode, int result, String rtx,
                                            LoginSaasParm saasLoginParm) {

                                        if (errCode != 0) {
                                            return;
                                        }

                                        if (success) {
                                            handlerVoipCall();
                                        } else {
                                            // The warning names the camera permission for camera
                                            // calls and the record permission otherwise, matching
                                            // the array that was requested.
                                            int permissionTip = R.string.running_permission_record;
                                            if (isTypeCamera) {
                                                permissionTip = R.string.running_permission_camera;
                                            }
                                            PermissionUtils.permissionWarn(getActivity(),
                                                    permissionTip, null);
                                        }
                                    }
                                });
                    } else {
                        // Outside cloud-service mode the permission result is handled at once,
                        // with the same success and warning branches.
                        if (success) {
                            handlerVoipCall();
                        }
                        else {
                            int permissionTip = R.string.running_permission_record;
                            if (isTypeCamera) {
                                permissionTip = R.string.running_permission_camera;
                            }
                            PermissionUtils.permissionWarn(getActivity(),
                                    permissionTip, null);
                        }
                    }
                }
            }, permissions);
        }
    }

    @Override
    public void setVoiceUnRead(boolean isUnread) {
        super.setVoiceUnRead(isUnread);
        WwLog.v("MessageListBaseItemView", "setVoiceUnRead isUnread: ", isUnread);
        // Only stored here; the red point is refreshed when setPVMergeSingleMessageContent next
        // calls updatePvMergeUnreadState.
        this.mIsUnread = isUnread;
    }

    /**
     * Shows the red point only when the record type qualifies and isUnread is true; every other
     * combination hides it, so the dot never outlives the state that set it. Example: mRecordType
     * 3 with isUnread false hides it, and mRecordType 2 hides it whatever isUnread is.
     */
    private void updatePvMergeUnreadState(boolean isUnread) {
        if (mUnreadRedPointView == null) {
            mUnreadRedPointView = (ImageView)findViewById(R.id.message_item_unread_red_point);
        }

        // only record types 3 and 1 show the unread red point
        if (mRecordType == 3
                || mRecordType == 1) {
            if (isUnread) {
                ViewUtil.setViewVisible(mUnreadRedPointView);
            } else {
                ViewUtil.setViewGone(mUnreadRedPointView);
            }
        } else {
            ViewUtil.setViewGone(mUnreadRedPointView);
        }
    }

    /**
     * Runs its guards in a fixed order and returns at the first one that fails: external chat not
     * allowed by the corp, VoIP unsupported, the member-deleted check, the VoIP permission check,
     * external VoIP hidden, no members or a non-positive id, a missing conversation item, and an
     * interrupting call state. The voice message is marked read right after the first two guards,
     * so it stays read even when a later guard stops the call.
     */
    private void handlerVoipCall() {
        if (ConversationEngine.getInstance().isExternal(mConversationId)
                && !EnterpriseManagerEngine.isCorpAllowOutFriend()) {
            DialogUtil.showCommonDialog(getContext(), WwUtil.getString(R.string.voip_message_send_in_open_contacts_persion_closed_v2),
                    null, WwUtil.getString(R.string.common_ok), null, null);
            return;
        }
        if (!WwUtil.isSupportVoip()) {
            WwLog.w("MessageListBaseItemView", "WARNING: No voip ablility!");
            DialogUtil.showCommonDialog(getContext(), WwUtil.getString(R.string.voip_switch_closed_by_admin),
                    null, WwUtil.getString(R.string.common_ok), null, null);
            return;
        }

        // 1. 设置语音信息已读
        MessageManager.getInstance().markVoiceMsgRead(mConversationId, mMessageId, mMessageSubId);

        // 2. 获取会话成员
        Set<ConversationItem.ConversationSimpleMember> memberSet = ConversationEngine
                .getInstance().getConversationMemberList(mConversationId);

        // Invite types 1 and 3 both count as camera. This flag picks the click counter below and
        // is passed into the invite type for outCall.
        boolean isCamera = mInvitetype == 3
                || mInvitetype == 1;

        // 3. 上报埋点数据
        if (isCamera) {
            StatisticsUtil.addCommonRecordCount(
                    StatisticsUtil.EmCountReportItem.SIGLE_CALLLOG_VIDEO_CLICK, 1);
        } else {
            StatisticsUtil.addCommonRecordCount(
                    StatisticsUtil.EmCountReportItem.SIGLE_CALLLOG_VOIP_CLICK, 1);
        }

        // 4. 判断发起会话者是否有权限进行音视频通话
        if (ConversationEngine.checkOtherMemberDeleted(mConversationId, VoipUtil.buildOnCheckOtherMemberDeletedCallback(getContext()))) {
            return;
        }
        if (ConversationEngine.getInstance().checkVoipPermission(getContext(), mConversationId)) {
            return;
        }

        if (ConversationEngine.getInstance().isExternal(mConversationId)
                && EnterpriseManagerEngine.needToHideVoip()) {
            // 对外聊天内容的音视频全关闭
            DialogUtil.showCommonDialog(getContext(),
                    WwUtil.getString(R.string.voip_message_send_in_open_contacts_closed),
                    null, WwUtil.getString(R.string.common_ok), null, null);
            return;
        }
        // 5. 收集成员id，含微信用户时使用对应的id类型
        List<Long> ids = new ArrayList<>();
        // Starts at 1 and switches to 2 as soon as any member id passes User.isWeixinXidUser, and
        // it never switches back. Example: members [internal, xid] give 2, while members that are
        // all internal keep 1.
        int idType = 1;
        for (ConversationItem.ConversationSimpleMember mem : memberSet) {
            ids.add(mem.getUserId());
            if (User.isWeixinXidUser(mem.getUserId())) {
                idType = 2;
            }
        }

        // Checked after the ids are collected, so an empty member set as well as a non-positive
        // conversation id ends in the call-failed toast.
        if (mConversationId <= 0 || ids.size() <= 0) {
            WwLog.w("MessageListBaseItemView", "WARNING: handlerVoipCall() invlaid parameters!",
                    mConversationId, ids.size());
            ToastUtil.showLongToastAtMainThread(R.string.pvmerge_call_failed);
            return;
        }

        ConversationItem conversationItem = ConversationEngine.getInstance()
                .getConversationItem(mConversationId);
        if (conversationItem == null) {
            WwLog.w("MessageListBaseItemView", "WARNING: handlerVoipCall() invlaid convItem!", mConversationId);
            ToastUtil.showLongToastAtMainThread(R.string.pvmerge_call_failed);
            return;
        }

        // 6. 需要音视频打断时中断并返回
        if (VoipUtil.shouldExceptionInterruptOutCall((Activity) getContext())) {
            return;
        }

        // If the lock for idType cannot be taken, the tap ends silently. Otherwise the call goes
        // to the conversation's remote id with an invite type built from isCamera, no remote
        // control, and all collected member ids.
        if (VoipSdkFactory.acquireLocked(idType)) {
            VoipSdkFactory.getVoipSdkapi().outCall((Activity) getContext(),
                    conversationItem.getRemoteId(),
                    VoipUtil.genInviteType(false, isCamera, VoipUtil_EmRemoteCtrl.NO), false, ids);
        }
    }

    @Override
    public void setPVMergeSingleMessageContent(int invitetype, int connectedTime, CharSequence messageText, int iconResouceId, String tag) {
        super.setPVMergeSingleMessageContent(invitetype, connectedTime,
                messageText, iconResouceId, tag);
        WwLog.v("MessageListBaseItemView", "setPVMergeSingleMessageContent2", mIsUnread,messageText);

        // Invite types 1 and 3 get the other-side camera icon and turn on the camera permission
        // path; every other value gets the voice-call icon and turns it off.
        if (1 == invitetype
                || 3 == invitetype) {
            getMessageIconView().setImageResource(R.drawable.voip_cameral_other_end);
            isTypeCamera = true;
        } else {
            getMessageIconView().setImageResource(R.drawable.voip_call_other_end);
            isTypeCamera = false;
        }

        // Applies the flag last stored by setVoiceUnRead, so setVoiceUnRead must run before this
        // call for the dot to match the current item.
        updatePvMergeUnreadState(mIsUnread);
    }

    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        // The unread flag is stored before delegating. If the base update rebinds content,
        // updatePvMergeUnreadState then sees this message's flag rather than the previous item's.
        setVoiceUnRead(messageItem.ismIsVoiceUnread());
        super.updateDataItem(conversationItem, messageItem);
    }

    @Override
    public int getType() {
        // Fixed view type for the incoming single call record; the outgoing view returns 37.
        return 38;
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }
}
