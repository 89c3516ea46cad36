/*
 * Runs a mini-program share through the normal message-forward flow and returns the chosen target
 * to the caller. onPreCreate registers one static send delegate under type 78 and sets a temporary
 * message whose WeAppMessage carries the intent's appid and username plus the MOCK_APPID marker.
 * During the forward, the delegate recognises that marker and can block the send, showing a
 * dialog, when an external member or external conversation is involved and the app id may not be
 * shared out. onComplete turns the pick into a result intent, and onDestroy unregisters the
 * delegate. The delegate and its two LRU caches are one static instance shared by every instance
 * of this activity.
 */
package com.tencent.wework.transition.appbrand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.LruCache;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.DialogActivityUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.CommonSelectActivity;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.LinkMessageUtil;
import com.tencent.wework.msg.model.MessageForwardHelper;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.foundation.logic.AppBrandNativeService;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 小程序转发到会话.
 * 使用 mock 的小程序消息走正常的 forward 流程, 完成时通过 setResult 回传选中的会话.
 */
public class ForwardMessageUIProxy_JsApiShareAppMessage extends ForwardMessageUIProxy {

    private static final String TAG = "ForwardMessageUIProxy_JsApiShareAppMessage";

    /**
     * 该值仅在程序内用于激活 {@link SendMiniprogarmDelegate} 代码, 不会遍布使用
     */
    private static final int MOCK_APPID = 0xdeadbeaf;
    /**
     * Suffix for chat room results in onComplete, so chat room vid 123 is returned as
     * "123@chatroom".
     */
    public static final String TAG_CHATROOM = "@chatroom";

    /**
     * The same instance is passed to add and remove, so onDestroy removes exactly what onPreCreate
     * registered.
     */
    private static SendMiniprogarmDelegate sendMessageDelegate = new SendMiniprogarmDelegate();

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);

        // intent 可能为空, 此时不做处理
        if(getIntent() == null) return;

        // Keyed by 78, the same type mockMessageItem builds its message with.
        MessageManager.addSendMessageDelegate(78, sendMessageDelegate);
        // 设置 mock 的转发消息
        MessageForwardHelper.getInstance().setForwardMessage(mockMessageItem());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MessageManager.removeSendMessageDelegate(78, sendMessageDelegate);
    }

    /**
     * Requires the intent to hold a HashMap under "appbrand_params" with String values for
     * "username" and "appid". The returned item is temporary and is only used as the forward
     * payload.
     */
    private MessageItem mockMessageItem() {
        HashMap paramsMap = (HashMap) getIntent().getSerializableExtra("appbrand_params");
        WwRichmessage.WeAppMessage msg = new WwRichmessage.WeAppMessage();
        msg.username = (String) paramsMap.get("username");
        msg.appid = (String) paramsMap.get("appid");
        msg.type = MOCK_APPID; // 标记, 无实际意义

        WwRichmessage.LinkMessage linkMsg = new WwRichmessage.LinkMessage();
        // get() in the delegate reads this extension back through LinkMessageUtil.getWeAppMessage
        // to find the marker.
        linkMsg.setExtension(WwRichmessage.wEAPPMESSAGE, msg);
        Message message = MessageManager.buildMessage(78, linkMsg);
        return MessageItem.buildTemp(message);
    }

    /**
     * A nonzero chatRoomVid wins over contractID, which wins over the given name. A name is kept
     * only if it has at least two characters. For example, vid 0 with contact 42 returns "42",
     * while vid 0, contact 0 and name "a" gives RESULT_CANCELED.
     */
    @Override
    protected void onComplete(long chatRoomVid, long contractID, String selectUserName, Bundle extra) {
        // 按群聊、联系人、用户名的顺序兜底
        if(0 != chatRoomVid) {
            selectUserName = chatRoomVid + TAG_CHATROOM;
        }else if (0 != contractID) {
            selectUserName = String.valueOf(contractID);
        } else if(StringUtil.isNullOrEmpty(selectUserName) || selectUserName.length() <= 1) {
            selectUserName = null;
        }

        if(selectUserName != null) {
            Intent intent = new Intent();
            intent.putExtra("Select_Conv_User", selectUserName);
            // The extra bundle is passed through unchanged, even when it is null.
            intent.putExtra("custom_extra", extra);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
    }

    /**
     * 拦截 mock 小程序消息向外部成员或外部会话的转发.
     */
    public static class SendMiniprogarmDelegate implements MessageManager.ISendMessageDelegate {

        /**
         * Maps a conversation remote id to the last checkExternalConv result, keeping up to 20
         * entries. Only a cached true skips the full check.
         */
        LruCache<Long, Boolean> fastCheck = new LruCache<>(20);
        /**
         * Keyed by message.hashCode() and holding two entries, so repeated filter, abort and
         * checkFail calls on one message parse it once.
         */
        LruCache<Integer, WwRichmessage.WeAppMessage> tmpCache = new LruCache<>(2); // 缓存 get 的解析结果

        /**
         * Returning true blocks the send. Only single-select sends of messages carrying MOCK_APPID
         * reach checkFail.
         */
        @Deprecated
        @Override
        public boolean abort(Message message, Conversation conversation, Collection<User> selectedMember, boolean multiSelect) {
            // 多选不拦截
            if(multiSelect) return false;

            WwRichmessage.WeAppMessage linkMessage = get(message);
            if(linkMessage == null) return false;

            if(linkMessage.type != MOCK_APPID) return false;

            return checkFail(message, conversation, selectedMember, multiSelect, /*forward to many*/false);
        }

        /**
         * The checks run in this order. An empty appid allows the send. If any selected member is
         * external and doF forbids the appid, the send is blocked. For a single target, a null
         * conversation allows the send, a non-external conversation is cached as false and
         * allowed, and an external one is cached as true and left to doF. multiSelect is passed on
         * as doF's flag, which picks the dialog text.
         */
        private boolean checkFail(Message message, Conversation conversation, Collection<User> selectedMember, boolean multiSelect, boolean forwardToMulti) {
            WwRichmessage.WeAppMessage linkMessage = get(message);
            if(linkMessage == null) return false;

            // appid 检查
            if(TextUtil.isNullOrEmptyWithTrim(linkMessage.appid)) {
                WwLog.w(TAG, "abort false, empty appid");
                return false;
            }

            // 选中成员中有其他企业的用户
            if(checkUserExternal(selectedMember)) {
                // 检查小程序是否允许
                if(this.doF(linkMessage.appid, multiSelect)) return true;
            }

            // abort passes false here, so calls from abort always run the conversation check.
            if(!forwardToMulti) {
                // 取不到必要对象
                if(conversation == null) {
                    WwLog.w(TAG, "abort false, null conv");
                    return false;
                }

                // 检查外部联系人
                long convRemoteId = ConversationItem.getConvsationRemoteId(conversation);
                if(!checkExternalConv(linkMessage, conversation)) {
                    fastCheck.put(convRemoteId, false);
                    return false;
                }
                fastCheck.put(convRemoteId, true);
            }

            //检查小程序是否允许
            return this.doF(linkMessage.appid, multiSelect);
        }

        /**
         * Returns true to block when AppBrandNativeService forbids sharing this appId out. With no
         * context, the dialog is raised through DialogActivityUtil.pop.
         */
        private boolean doF(String appId, boolean forwardToMulti) {
            // 检查小程序是否允许
            if(AppBrandNativeService.getService().IsAppIdShareForbidOut(appId)) {
                showForwardUnsupportedDialog(null, forwardToMulti);
                return true;// BLOCK
            }
            return false;
        }

        /**
         * First clears the single selection of any open CommonSelectActivity. Errors there are
         * swallowed so the dialog still shows. An Activity context shows the dialog directly;
         * anything else, null included, gets a SuperActivity from DialogActivityUtil.pop.
         */
        public static void showForwardUnsupportedDialog(Context context, boolean forwardToMulti) {
            try {
                CommonSelectActivity commonSelectActivity = (CommonSelectActivity) WwActivityManager.getInstance().getActivityByClass(CommonSelectActivity.class);
                if (commonSelectActivity != null) {
                    commonSelectActivity.clearSingleSelect();
                }
            } catch (Exception e) {
            }

            if (context != null && context instanceof Activity) {
                DialogUtil.showCommonDialog(context, null, WwUtil.getString(forwardToMulti ? R.string.external_wechat_message_miniprogram_unsupported_multi : R.string.external_wechat_message_miniprogram_unsupported), WwUtil.getString(R.string.common_sure), "");
            } else {
                DialogActivityUtil.pop(new DialogActivityUtil.DialogActivityCallbacks() {
                    @Override
                    public void onDialogShow(SuperActivity activity) {
                        DialogUtil.showCommonDialog(activity, null, WwUtil.getString(forwardToMulti ? R.string.external_wechat_message_miniprogram_unsupported_multi : R.string.external_wechat_message_miniprogram_unsupported), WwUtil.getString(R.string.common_sure), "");
                    }
                });
            }
        }

        /**
         * Returns true at the first member whose corp id differs from the account's. For example,
         * with account corp 10 and members 10 and 11, it is true at the second member. A null or
         * empty collection gives false.
         */
        private boolean checkUserExternal(Collection<User> selectedMember) {
            if(selectedMember == null) return false;

            long corp = AccountHelper.getCorpId();
            Iterator<User> iterator = selectedMember.iterator();
            while (iterator.hasNext()) {
                User next = iterator.next();
                if(next.getCorpId() != corp) return true;
            }

            return false;
        }

        /**
         * True means the conversation counts as external. That is the case for a cached true, an
         * external group, a WeChat-type conversation, an out-contact, or any other conversation
         * whose item has an external member.
         */
        private boolean checkExternalConv(WwRichmessage.WeAppMessage linkMessage, Conversation conversation) {
            // fast check
            long convRemoteId = ConversationItem.getConvsationRemoteId(conversation);
            WwLog.w(TAG, "checkExternalConv convid, appid=", convRemoteId, linkMessage.appid);
            if (Boolean.TRUE.equals(fastCheck.get(convRemoteId))) return true;

            // 非外部群、非微信、非外部联系人会话时检查是否含外部成员
            if(!ConversationItem.isExternalGroup(conversation) && !ConversationItem.isWechat(conversation) && !conversation.getIsOutContact()) {
                // When the engine holds no item for this conversation, one is created from it so
                // hasExternalMember can still be asked.
                ConversationItem item = ConversationEngine.getInstance().getConversationItem(ConversationItem.ConversationID.getTemp(conversation));
                if(item == null) item = ConversationItem.create(conversation);
                return item.hasExternalMember();
            }else {
                return true;
            }
        }

        /**
         * Selects only the mock messages built by this proxy, recognised by the MOCK_APPID marker.
         */
        @Override
        public boolean filter(Message message) {
            WwRichmessage.WeAppMessage linkMessage = get(message);
            if(linkMessage == null) return false;
            return linkMessage.type == MOCK_APPID;
        }

        @Nullable
        private WwRichmessage.WeAppMessage get(Message message) {
            try {
                int hashCode = message.hashCode();
                WwRichmessage.WeAppMessage ret = tmpCache.get(hashCode);
                if(ret != null) return ret;

                ret = LinkMessageUtil.getWeAppMessage(MessageItem.buildTemp(message).getLinkMessage());
                tmpCache.put(hashCode, ret);
                return ret;
            } catch (Throwable ignored) {
                return null;
            }
        }

    }
}
