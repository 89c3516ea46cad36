/*
 * Renders an outgoing merged call-record message and lets a tap on it place the same kind of
 * one-to-one call again. The invite type bound through setPVMergeSingleMessageContent picks the
 * self-side icon and sets isTypeCamera. onClick uses isTypeCamera to choose the permission set and
 * the denial warning. After the permission check, and a SaaS login check in cloud-service mode,
 * handlerVoipCall runs its guard chain and places the out-call through the VoIP SDK. Unlike the
 * incoming view, it keeps no unread state, marks nothing read, and fills its content into an
 * outgoing container through a view stub.
 */
package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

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
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.wework.voip.api.VoipUtil_EmRemoteCtrl;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MessageListPVMergeSingleOutgoingItemView extends MessageListPVMergeSingleBaseItemView {

    /**
     * Camera flag of the last bound record. onClick and its callbacks read it, and every bind
     * resets it.
     */
    boolean isTypeCamera;

    public MessageListPVMergeSingleOutgoingItemView(final Context context) {
        super(context);
    }

    @Override
    public View initLayout(final LayoutInflater inflater) {
        // The outgoing container is inflated first, then the single call-record layout is placed
        // through the view stub inside it. The content views exist only after both steps.
        View view = inflater.inflate(R.layout.message_list_outgoing_item_container_layout, this);
        ViewUtil.findViewFromViewStub(this, R.id.vs_message_list_content_view,
                R.id.message_list_content_view,
                R.layout.message_list_outgoing_pvmerge_single_item_layout);
        return view;
    }

    @Override
    public void setPVMergeSingleMessageContent(int invitetype, int connectedTime, CharSequence messageText, int iconResouceId, String tag) {
        super.setPVMergeSingleMessageContent(invitetype, connectedTime,
                messageText, iconResouceId, tag);
        // Reset before the branch, so a view rebound from a camera record to a voice record does
        // not keep the old flag.
        isTypeCamera = false;
        if (1 == invitetype
                || 3 == invitetype) {
            getMessageIconView().setImageResource(R.drawable.voip_cameral_me_end);
            isTypeCamera = true;
        } else
            getMessageIconView().setImageResource(R.drawable.voip_call_me_end);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the inner container starts a call. Voice records request the microphone, and camera
        // records request the camera as well.
        if (v.getId() == R.id.pvmerge_item_inner_container) {
            String[] permissions = new String[]{
                    "android.permission.RECORD_AUDIO"
            };
            if (isTypeCamera) {
                permissions = new String[]{
                        "android.permission.CAMERA",
                        "android.permission.RECORD_AUDIO"
                };
            }
            PermissionUtils.checkDetailPermissions(new PermissionUtils.IPermissionCallback() {

                @Override
                public void call(boolean success) {

                    // In cloud-service mode the tap waits for the SaaS login check. A non-zero
                    // errCode ends it with no call and no warning; only after that is the
                    // permission result acted on.
                    if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
                        LoginSaasManager.getInstance().checkSaasLoginWithSence(getActivity(), 100, new LoginSaasManager.ISaasLoginCallback() {
                            @Override
                            public void onResult(int errCode, int result, String rtx, LoginSaasParm saasLoginParm) {
                                if (errCode != 0) {
                                    return;
                                }

                                if (success) {
                                    handlerVoipCall();
                                } else {
                                    // The denial warning follows isTypeCamera, so it names the
                                    // permission that was asked for.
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
                        // Outside cloud-service mode the same success and warning branches run at
                        // once, without the login check.
                        if (success) {
                            handlerVoipCall();
                        } else {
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

    /**
     * Runs the guards in a fixed order, like the incoming view, but never marks a message read.
     * Each failing guard shows a dialog, shows a toast or returns quietly. Only when all pass is
     * the SDK lock taken for the id type and the out-call placed to the collected member ids.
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

        // 1. 获取会话成员
        Set<ConversationItem.ConversationSimpleMember> memberSet = ConversationEngine
                .getInstance().getConversationMemberList(mConversationId);

        // Reads the base-class mInvitetype, so types 1 and 3 give a camera call and select the
        // video click counter; any other value selects the voice counter.
        boolean isCamera = mInvitetype == 3
                || mInvitetype == 1;

        // 2. 上报埋点数据
        if (isCamera) {
            StatisticsUtil.addCommonRecordCount(
                    StatisticsUtil.EmCountReportItem.SIGLE_CALLLOG_VIDEO_CLICK, 1);
        } else {
            StatisticsUtil.addCommonRecordCount(
                    StatisticsUtil.EmCountReportItem.SIGLE_CALLLOG_VOIP_CLICK, 1);
        }

        // 3. 判断发起会话者是否有权限进行音视频通话
        if (ConversationEngine.checkOtherMemberDeleted(mConversationId, VoipUtil.buildOnCheckOtherMemberDeletedCallback(getContext()))) {
            return;
        }
        if (ConversationEngine.getInstance().checkVoipPermission(getContext(), mConversationId)) {
            return;
        }
        if (ConversationEngine.getInstance().isExternal(mConversationId) && !EnterpriseManagerEngine.isCorpAllowOutFriend()) {
            DialogUtil.showCommonDialog(getContext(), WwUtil.getString(R.string.voip_message_send_in_open_contacts_persion_closed_v2),
                    null, WwUtil.getString(R.string.common_ok), null, null);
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
        // 4. 收集成员id，含微信用户时使用对应的id类型
        List<Long> ids = new ArrayList<>();
        // Starts at 1 and becomes 2 once any member's User reports isWeixinXidUser; the check goes
        // through the member's User object, not the bare id. Example: two members, one of them an
        // xid user, give 2.
        int idType = 1;
        for (ConversationItem.ConversationSimpleMember mem : memberSet) {
            ids.add(mem.getUserId());
            if (mem.getUser().isWeixinXidUser()) {
                idType = 2;
            }
        }

        // An empty member set or a non-positive conversation id ends in the call-failed toast
        // before any SDK call is made.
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

        // 5. 需要音视频打断时中断并返回
        if (VoipUtil.shouldExceptionInterruptOutCall((Activity) getContext())) {
            return;
        }

        // If the lock cannot be taken, the tap ends silently. Otherwise the call goes to the
        // conversation's remote id with an invite type built from isCamera, no remote control, and
        // the collected ids.
        if (VoipSdkFactory.acquireLocked(idType)) {
            VoipSdkFactory.getVoipSdkapi().outCall((Activity) getContext(),
                    conversationItem.getRemoteId(),
                    VoipUtil.genInviteType(false, isCamera, VoipUtil_EmRemoteCtrl.NO), false, ids);
        }
    }

    @Override
    public int getType() {
        // Fixed view type for the outgoing single call record; the incoming view returns 38.
        return 37;
    }
}
