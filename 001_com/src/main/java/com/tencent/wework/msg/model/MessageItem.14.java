package com.tencent.wework.msg.model;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.Hash;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkStringUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.wework.enterprise.attendance.controller.Attendances;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IMessageObserver;
import com.tencent.weworklocal.login.model.AccountHelper;
import java.util.Collection;
import java.util.List;

public class MessageItem<T extends MessageNano> extends QuotableMessageItem implements UnitFactory.MainUnitInfoInterface, IMessageObserver {
    @FileState
    protected int mFileState;
    private CharSequence mReceiptStatusInfo;
    private boolean mReceiptAllRead;
    private int mPhotoDefaultResId = 0;

    // 发送消息失败的错误码
    private long mSendErrorCode = 0;
    private byte[] mAppInfo = null;
    private User mUser;

    private boolean mHasReceiption = false;
    private boolean mIsVoiceUnread = false;
    private int mReceiptionAckSendState;
    private int mSentReceiptionUnreadCount = -1;
    private long mDevInfo = 0;
    private int mObserverState = -1;
    private WwMessage.ExtraSourceApp mSourceApp;
    protected WwMessage.ExtraInviteRoomMessage mInviteRoomMsg;

    //消息已读回执按钮显示类型
    private int mReceiptEntryType = 0;
    //回执消息默认显示图标
    private int mDefaultIcon = 0;

    private long mReceiverId = -1;

    /**
     * Only the corp name is returned when the user name is empty or the conversation is VIP. A
     * conversation that can't be found counts as not VIP.
     */
    private static CharSequence formatExternalUserInfo(CharSequence userName, String corpName, long conversationId) {
        final CharSequence nonEmptyUserName = StringUtil.getUnemptyString(userName);
        final CharSequence nonEmptyCorpName = StringUtil.toString(corpName);

        boolean isVipBoss = false;

        final ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
        if (null != conversationItem) {
            isVipBoss = conversationItem.isVip();
        }

        if (TextUtils.isEmpty(nonEmptyUserName) || isVipBoss) {
            return nonEmptyCorpName;
        }

        return TextUtils.concat(WwUtil.getString(R.string.message_user_names_with_corp1), WwUtil.getString(R.string.blank_space), nonEmptyUserName,
                WwUtil.getString(R.string.message_user_names_with_corp2), WwUtil.getString(R.string.blank_space), nonEmptyCorpName,
                WwUtil.getString(R.string.blank_space));
    }

    private static String getMsgSendName(long conversationId, long senderId) {
        String fromName = ConversationEngine.getInstance().getUserName(senderId, conversationId);
        // The login user always shows as "you", whatever name was looked up.
        if(isLoginUser(senderId)) {
            fromName = WwUtil.getString(R.string.you);
        } else if (!TextUtils.isEmpty(fromName) && EnterpriseManagerEngine.isOtherCrossDeploy(senderId, conversationId)) {
            fromName = TextUtils.concat(WwUtil.getString(R.string.cross_deploy_member), fromName).toString();
        }
        return fromName;
    }

    private static boolean isExternal(long vid) {
        ConversationEngineDefine.UserAbstract userAbstract = ConversationEngine.getInstance().getUser(vid);
        // An unknown user counts as not external.
        if(userAbstract != null) {
            return userAbstract.isExternal();
        }
        return false;
    }

    /**
     * Builds a display list of user names from numeric id strings. Returns "" for null or empty
     * input. Ids in sourceNoCared and ids with no name are left out.
     */
    private static String parseSystemMsgUserName(String[] ids, long conversationId, Collection<Long> sourceNoCared, Boolean isExternal) {
        WwLog.v("MessageItem", "parseSystemMsgUserName", "conversationId",conversationId, "content", WwUtil.toList(ids), "exceptUserIds", sourceNoCared);

        if (ids == null || ids.length == 0) {
            return "";
        }

        // A single id that is the login user is shown as "you" alone, before any filtering.
        if (ids.length == 1 && isLoginUser(Long.valueOf(ids[0])))
        {
            return WwUtil.getString(R.string.you);
        }

        final StringBuffer localTempUserNames = new StringBuffer();
        final StringBuilder crossDeployMember = new StringBuilder();
        final String pause = WwUtil.getString(R.string.punctuation_pause);
        boolean loginFlag = false;
        String loginUserName = "";
        for(int i = 0 ; i < ids.length; i++) {
            // At most the first 20 ids are examined. With 25 ids, indices 0 to 19 are read and the
            // rest are covered by the "more than" suffix.
            if(i == 20) {
                break;
            }

            String id = ids[i];
            if (!StringUtil.isNumeric(id)) {
                continue;
            }

            final long remoteId = Long.valueOf(id);
            if (WwUtil.contain(sourceNoCared, remoteId)) {
                continue;
            }
            // With a non-null isExternal, ids whose external state equals it are skipped. So true
            // keeps non-external users and false keeps external ones. Unknown users count as
            // non-external.
            if (null != isExternal && isExternal.booleanValue() == isExternal(remoteId)) {
                continue;
            }

            if(isLoginUser(remoteId)) {
                loginFlag = true;
                loginUserName = WwUtil.getString(R.string.and_you);
                continue;
            }

            final String userName = ConversationEngine.getInstance().getUserName(remoteId, conversationId);
            if (userName == null || userName.equals("")) {
                continue;
            }
            if (EnterpriseManagerEngine.isOtherCrossDeploy(remoteId, conversationId)) {
                crossDeployMember.append(userName).append(pause);
            } else {
                // Every name but the last one examined gets the pause resource in front of it. The
                // last one is at index length-1, or index 19 when there are more than 20 ids. Its
                // separator goes through the else branch instead.
                if (i < ids.length - 1 && i < 20 - 1) {
                    // 最后一个不要逗号，另外最多就显示19个
                    if (!TextUtils.isEmpty(localTempUserNames)) {
                        localTempUserNames.append(WwUtil.getString(R.string.punctuation_pause));
                    }
                    localTempUserNames.append(userName);
                } else if (i == ids.length - 1 || (ids.length > 20 && i == 20 - 1 )) {
                    if (!TextUtils.isEmpty(localTempUserNames)) {
                        localTempUserNames.append("\u3001");
                    }
                    localTempUserNames.append(userName);
                }
            }
            // Reached only by iterations that did not `continue`, so the loop stops after the
            // first name added once the login user has been seen. With 25 ids and the login user
            // at index 3, names come from indices 0, 1, 2 and 4 only.
            if (ids.length > 20 && loginFlag == true) {//超过20名时，登录账号只会出现一次
                break;
            }
        }

        if (crossDeployMember.length() > 0) {
            if (localTempUserNames.length() > 0) {
                localTempUserNames.append(WwUtil.getString(R.string.cross_deploy_and_member));
            } else {
                localTempUserNames.append(WwUtil.getString(R.string.cross_deploy_member));
            }
            // Drops the last character, which is the separator appended after the final
            // cross-deploy name.
            localTempUserNames.append(crossDeployMember.substring(0, crossDeployMember.length() - 1));
        }

        // The suffix is added only when more than 20 ids came in and at least one name or
        // cross-deploy member was written.
        if (!TextUtils.isEmpty(localTempUserNames) && ids.length > 20) {
            localTempUserNames.append(WwUtil.getString(R.string.more_than_str));
        }
        // The "and you" text always goes last, after the suffix. A list whose only resolvable id
        // is the login user returns just this text.
        localTempUserNames.append(loginUserName);
        return localTempUserNames.toString();
    }

    private void updateNameAndPhotoUrl() {
        if (isAnonymousMessage()) {
            WwUtil.getString(R.string.message_list_anonymous_message_title);
        } else {
            updateNameFromUserAbstract();
        }

        // The first matching branch wins, so anonymous beats attendance, and so on. Only the
        // incoming app-conversation branch and the final branch take a URL; the others clear it
        // and pick a default drawable.
        String photoUrl = "";
        if (isAnonymousMessage()) {
            photoUrl = "";
            mPhotoDefaultResId = R.drawable.message_list_anonymous_user;
        } else if (Attendances.isAttendanceMessage(mMessage)) {
            photoUrl = "";
            mPhotoDefaultResId = R.drawable.icon_sign_in;
        } else if (ConversationItem.isAppAdmin(getConversationType(), getRemoteConversationId())) {
            photoUrl = "";
            mPhotoDefaultResId = R.drawable.mytip;
        } else if (isServiceNotification()) {
            photoUrl = "";
            mPhotoDefaultResId = R.drawable.service_notificaton_avatar;
        } else if (ConversationItem.isConvAppItem(getConversationType(), getRemoteConversationId(), 10041L)) {
            photoUrl = "";
            mPhotoDefaultResId = R.drawable.work_log_logo;
        } else if (isAppConversation() && !isOutgoing()) {
            photoUrl = ConversationEngine.getInstance().getConversationSelfAvatarUrl(getConversationId(), false);
            mPhotoDefaultResId = R.drawable.app_conv_avatar;
        } else if (isRTXTeam()) {
            photoUrl = "";
            mPhotoDefaultResId = R.drawable.svg_avatar_team;
        } else if(ConversationItem.isMeetingAppoint(getConversationType(),getRemoteConversationId())){
            photoUrl = "";
            mPhotoDefaultResId = R.drawable.item_icon_meeting_appoint;
        } else {
            // mPhotoDefaultResId is not set here and keeps whatever value it had.
            photoUrl = ConversationEngine.getInstance().getUserPhotoUrl(mSenderId, getConversationId());
        }

        setPhotoUrl(photoUrl);

        // The login user object comes from AccountHelper only on the main thread. Elsewhere even
        // the login user goes through updateUser.
        boolean isloginUser = isLoginUser(getSenderId()) && Threads.isOnMainThread();
        mUser = isloginUser? AccountHelper.getLoginUser(): ConversationEngine.getInstance().updateUser(mSenderId, new UserSceneType(getConversationId()), false);
    }
    /** 判断uin 是否为自己 */
    public static boolean isLoginUser(long uin) {
        // Either the login user id or the account vid counts as self.
        return (AccountHelper.getLoginUserId() == uin) || (AccountUtil.getVid() == uin);
    }

    private void updateNameFromUserAbstract() {
        final ConversationEngineDefine.UserAbstract user = ConversationEngine.getInstance().getUser(mSenderId, getConversationId());

        // With no user found, title and corp stay as they were.
        if (user != null) {
            final String userName = user.getDisplayName(getConversationID(), true);
            setFromCorp(user.getCorpId());
            setTitle(userName);
        }
    }

    private boolean isRTXTeam() {
        return mSenderId == 1688852792312821L; // RTXTeam.RTXTEAM
    }

    private static boolean isUserItem(WwMessage.Message message) {
        if (message == null) {
            return false;
        }
        return isUserItem(message.contentType);
    }

    public static boolean isNewUserItem(WwMessage.Message message) {
        if (message == null) {
            return false;
        }
        return isNewUserItem(message.contentType);
    }

    private static boolean isSystemItem(WwMessage.Message message) {
        if(message == null) {
            return false;
        }
        return isSystemItem(message.contentType);
    }

    private static boolean isChatApplyMessageItem(WwMessage.Message message) {
        if(message == null) {
            return false;
        }
        return isChatApplyMessageItem(message.contentType);
    }

    private int getFileTypeImageResource(String filename) {
        return WeworkUtil.getFileTypeImageResource(filename);
    }

    @Override
    public long getSenderId() {
        return mSenderId;
    }

    public long getDevInfo() {
        return mDevInfo;
    }

    public void setDevInfo(long dev) {
        mDevInfo = dev;
    }

    private boolean isNeedObserver(Message msg) {
        final int contentType = getMessageType(msg);
        // Only user items and content type 1029 get an observer.
        return isUserItem(msg)  || 1029 == contentType;
    }

    /**
     * 更新数据内容
     */
    private void updateOriginalMessage(Message msg) {
        if (mMessage != msg) {
            mObserverState = -1;
            mMessage = msg;
        }
        // Messages in this conversation are stored but never observed.
        if (-342354L == getConversationId()) {
            //该内容，不需要监听
            return;
        }
        // Registers at most once per message. After removeObserver sets 0, a later call with the
        // same message does not register again.
        if (mMessage != null && mObserverState < 0 && isNeedObserver(msg)) {
            mMessage.AddObserver(this);
            mObserverState = 1;
        }

    }

    private void removeObserver() {
        // Removes only a registration this item made.
        if (mMessage != null && mObserverState > 0) {
            mMessage.RemoveObserver(this);
            mObserverState = 0;
        }
    }

    private void updateMessageExtraReceiveId() {
        if (mMessage == null) {
            return;
        }

        final WwMessage.Message sinfo = mMessage.getInfo();

        if (sinfo == null) {
            return;
        }

        final WwMessage.MessageExtras extras = sinfo.extras;

        if (extras == null) {
            return;
        }

        mReceiverId = extras.receiver;
    }

    public WwMessage.MessageExtras getMessageExtra() {
        if (null != mMessage && null != mMessage.getInfo()) {
            return mMessage.getInfo().extras;
        }
        return null;
    }

    public WwMessage.ExtraContent getMessageExtraContent() {
        if (null != mMessage && null != mMessage.getInfo()) {
            return mMessage.getInfo().extraContent;
        }
        return null;
    }

    // 通过pb深拷贝创建新的ExtraContent
    public static WwMessage.ExtraContent generateExtraContentFromMessage(MessageItem item) {
        // Null when the item has no extra content or the reparse throws. A null item throws.
        final WwMessage.ExtraContent extraContent = item.getMessageExtraContent();

        if (null == extraContent) {
            return null;
        }

        final byte[] extraContentByteArray = WwMessage.ExtraContent.toByteArray(extraContent);

        try {
            return WwMessage.ExtraContent.parseFrom(extraContentByteArray);
        } catch (Exception exp) {
            return null;
        }
    }

    public com.tencent.wework.foundation.model.pb.WwMessage.ExtraContent getSaasMessageExtraContent(){
        if (null != mMessage && null != mMessage.getSaasMessage() && null != mMessage.getSaasMessage().getInfo()) {
            return mMessage.getSaasMessage().getInfo().extraContent;
        }
        return null;
    }

    /**
     * 获取message的原始内容
     */
    public static byte[] getOriginalContent(WwMessage.Message info) {
        // Never returns null; null info or content gives an empty array.
        final byte[] content = (null != info) ? info.content : null;

        return (content != null) ? content : new byte[0];
    }

    public static byte[] getOriginalContent(Message msg) {
        // Same rule as above for a Message wrapper: null in, empty array out.
        final byte[] content = (null != msg) ? getOriginalContent(msg.getInfo()) : null;

        return (content != null) ? content : new byte[0];
    }

    /**
     * 获取MessageItem 对应的Message
     * @param isNeedContent 为true时，文件消息的内容会写回Message
     */
    public Message getOriginalMessage(boolean isNeedContent, boolean isFromQyDisk) {
        // The message comes back untouched unless content is requested, file content exists and
        // this is a file message.
        if (!isNeedContent || mMessage == null || getFileContent() == null || !isFileMessage()) {
            return mMessage;
        }

        // Rewrites the stored message's info in place, so later readers of mMessage see the new
        // type and content.
        final WwMessage.Message info = mMessage.getInfo();
        // From the disk the type and content are always rewritten. Otherwise they are rewritten
        // only when the stored type differs.
        if (isFromQyDiskFileMessage() || isFromQyDisk) {
            info.contentType = 15;
            info.content = WwRichmessage.FileMessage.toByteArray(getFileContent());
            mMessage.setInfo(info);
        } else {
            if (info.contentType != getContentType()) {
                info.contentType = getContentType();
                info.content = WwRichmessage.FileMessage.toByteArray(getFileContent());
                mMessage.setInfo(info);
            }
        }
        return mMessage;
    }

    public long getMessageReceiver(){
        return mReceiverId;
    }

    private int getSentReceiptionUnreadCount() {
        return mSentReceiptionUnreadCount;
    }

    private List<Long> mSentReceiptionUnreadUserIdList = null;
    private List<Long> mSentReceiptionReadUserIdList = null;

    private int getSentReceiptionReadCount() {
        return WwUtil.getSize(mSentReceiptionReadUserIdList);
    }


    /**
     * 更新Extra数据
     */
    public void updateMessageExtra()
    {
        if(mMessage == null)
        {
            return;
        }
        WwMessage.Message info = mMessage.getInfo();

        if(info == null)
        {
            return;
        }

        WwMessage.MessageExtras extras = info.extras;

        if(extras == null){
            return;
        }
        mSendErrorCode = extras.sendErrorCode;
        setDecryptRet(extras.decryptRet);

        // Reset before recomputing so values from an earlier call don't survive when the receipt
        // branches below set nothing.
        mSentReceiptionUnreadCount = -1;
        mReceiptAllRead = false;

        mDefaultIcon = 0;

        mSentReceiptionUnreadUserIdList.clear();
        mSentReceiptionReadUserIdList.clear();

        if(mHasReceiption){

            boolean supportReadNum = false;

            SpannableStringBuilder receiptSummary = new SpannableStringBuilder();
            int receiptTextColor = 0;
            if (isOutgoing()) {
                // 自己发的，未读/已读人数
                ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(getConversationID());
                // Ids are kept only when the conversation item exists and has them as members. If
                // the item is missing, the count becomes 0 and the all-read branch follows.
                if(extras.unreaduins != null) {
                    for (Long uUin : extras.unreaduins)
                        if ((conversationItem != null && conversationItem.hasMember(uUin)))
                            mSentReceiptionUnreadUserIdList.add(uUin);
                    mSentReceiptionUnreadCount = WwUtil.getSize(mSentReceiptionUnreadUserIdList);
                }

                if(extras.readuins != null) {
                    for (Long uUin : extras.readuins)
                        if ((conversationItem != null && conversationItem.hasMember(uUin)))
                            mSentReceiptionReadUserIdList.add(uUin);
                }
                supportReadNum = EnterpriseManagerEngine.isSupportForceContinuousReceipt() || EnterpriseManagerEngine.isSupportAttachmentContinuousReceipt();//默认回执已读人数和未读人数 support_force_continuous_receipt
                // Unread count is -1 when extras carried no unread list. Then neither branch runs
                // and the summary stays empty.
                if(getSentReceiptionUnreadCount() > 0) {
                    // Unread people but nobody read yet, with a continuous-receipt mode on. Force
                    // mode shows "unread" in blue; attachment mode shows "receipt message" in
                    // gray.
                    if (supportReadNum && getSentReceiptionReadCount() == 0) { //未读人数不为零，已读人数为零
                        if (EnterpriseManagerEngine.isSupportForceContinuousReceipt()) {
                            receiptSummary.append(WwUtil.getString(R.string.unread));
                            receiptTextColor = WwUtil.getColor(R.color.common_receipt_blue_text_color);
                        } else {
                            receiptSummary.append(WwUtil.getString(R.string.receipt_message));
                            receiptTextColor = WwUtil.getColor(R.color.common_receipt_gray_text_color);
                        }
                        mDefaultIcon = R.drawable.message_list_receipt_state_gray_icon;
                    } else {
                        receiptTextColor = WwUtil.getColor(R.color.common_receipt_blue_text_color);
                        // Type 0 is the type isPersonConversation checks for; no count is shown
                        // for it.
                        if (getConversationType() == 0) {
                            // 只显示“回执消息”，不显示数量
                            receiptSummary.append(WwUtil.getString(R.string.receipt_message));
                            mDefaultIcon = R.drawable.message_list_receipt_state_blue_icon;
                            receiptTextColor = WwUtil.getColor(R.color.common_receipt_blue_text_color);
                        } else if (1 == getConversationType()) {
                            // 先判断是否有已读人数,显示已读人数
                            if (supportReadNum) {
                                receiptSummary.append(WwUtil.getString(R.string.receipt_message_read, getSentReceiptionReadCount()));
                                mDefaultIcon = R.drawable.message_list_receipt_state_blue_icon;
                            } else {
                                if(getSentReceiptionReadCount() > 0) {
                                    receiptSummary.append(WwUtil.getString(R.string.receipt_message_read, getSentReceiptionReadCount()));
                                    mDefaultIcon = R.drawable.message_list_receipt_state_blue_icon;
                                    receiptTextColor = WwUtil.getColor(R.color.common_receipt_blue_text_color);
                                }else {
                                    receiptSummary.append(WwUtil.getString(R.string.receipt_message));
                                    mDefaultIcon = R.drawable.message_list_receipt_state_blue_icon;
                                    receiptTextColor = WwUtil.getColor(R.color.common_receipt_blue_text_color);
                                }

                            }
                        }
                        // Runs after the per-conversation-type choice and overrides its icon
                        // whenever a continuous-receipt mode is on.
                        if(EnterpriseManagerEngine.isSupportForceContinuousReceipt()) //默认回执已读人数和未读人数 support_force_continuous_receipt
                        {
                            mDefaultIcon = R.drawable.message_list_receipt_state_gray_icon;
                        }else if(EnterpriseManagerEngine.isSupportAttachmentContinuousReceipt()) //附件回执已读人数和未读人数 attachment controls
                        {
                            mDefaultIcon = R.drawable.message_list_receipt_state_blue_icon;
                        }
                    }
                }  else if(getSentReceiptionUnreadCount() == 0 ) { //设置所有人已读
                    if (getConversationType() == 0) {
                        receiptSummary.append(WwUtil.getString(R.string.single_has_read));
                        mDefaultIcon = R.drawable.message_list_receipt_state_blue_icon;
                    } else if (1 == getConversationType()) {
                        receiptSummary.append(WwUtil.getString(R.string.message_receiption_all_read));
                        mDefaultIcon = R.drawable.message_list_receipt_state_blue_icon;
                    }
                    mReceiptAllRead = true;
                    // In the all-read case, text color and icon depend only on which receipt mode
                    // is on.
                    if (EnterpriseManagerEngine.isSupportForceContinuousReceipt()) //默认回执已读人数和未读人数 support_force_continuous_receipt
                    {
                        mDefaultIcon = R.drawable.message_list_receipt_state_gray_icon;
                        receiptTextColor = WwUtil.getColor(R.color.common_receipt_gray_text_color);
                    } else if (EnterpriseManagerEngine.isSupportAttachmentContinuousReceipt()) //附件回执已读人数和未读人数 attachment controls
                    {
                        mDefaultIcon = R.drawable.message_list_receipt_state_blue_icon;
                        receiptTextColor = WwUtil.getColor(R.color.common_receipt_gray_text_color);
                    } else {
                        receiptTextColor = WwUtil.getColor(R.color.common_receipt_blue_text_color);
                    }
                }
            } else {
                // 他人发的
                receiptTextColor = WwUtil.getColor(R.color.common_receipt_gray_text_color);
                receiptSummary.append(WwUtil.getString(R.string.has_read));
                mDefaultIcon = R.drawable.message_list_receipt_state_gray_icon;
            }
            mReceiptStatusInfo = SpannableStringBuilder.valueOf(WeworkStringUtil.getColorText(receiptSummary, receiptTextColor));
        } else {
            // No receipt gives an empty string rather than null.
            mReceiptStatusInfo = "";
        }
        // Clock content is regenerated on every call while the item has a clock.
        if (hasClock()) {
            generateContent(parseAsExtraClockMessage(info));
        }
        // Source app and invite data change only when extra content is present; otherwise earlier
        // values stay.
        if (info!=null && null != info.extraContent) {
            mSourceApp = info.extraContent.getExtension(WwMessage.sOURCEAPP);
            mInviteRoomMsg = info.extraContent.getExtension(WwMessage.eXTRAINVITEROOM);
        }

        // Entry type is computed only for outgoing messages; incoming ones keep the value they
        // had. 3 or 2 in receipt mode, depending on the extras flag, 1 when only the receiption
        // entry is supported, else 0.
        if (isOutgoing()) {
            if (ConversationEngine.isSupportReceiptMode(getConversationType())) {
                if (extras.receiptModeEntry) {
                    mReceiptEntryType = 3;
                }
                else {
                    mReceiptEntryType = 2;
                }
            }
            else if (ConversationEngine.isSupportReceiptionEntry()) {
                mReceiptEntryType = 1;
            }
            else {
                mReceiptEntryType = 0;
            }
        }
    }

    private void setReceiptionAckState(int ackSendState) {
        mReceiptionAckSendState = ackSendState;
    }

    public String toString(boolean isPublish) {
        return StringUtil.formatArguments(

                "ConversationId",
                getConversationId(),

                "RemoteConversationId",
                getRemoteConversationId(),

                "LocalId",
                getId(),

                "RemoteId",
                getRemoteId(),

                "MessageSubId",
                getSubId(),

                "SenderId",
                getSenderId(),

                "ContentType",
                getContentType(),

                "ViewType",
                getViewType(),

                "mRefRemoteMsgId",
                mRefRemoteMsgId,

                "getFlag",
                Integer.toHexString(getFlag()),
                "vid",
                AccountHelper.getLoginUserId(),

                "isOutgoing",
                isOutgoing(),

                "SendTime",
                getSendTime(),

                "MessageState",
                getStatus(),

                "PhotoUrl",
                getPhotoUrl(),

                "FileUrl",
                getFileUrl(),
                "FileSize",
                getFileSize(),

                "PicWidth",
                getPicWidth(),
                "PicHeight",
                getPicHeight(),

                "VideoUrl",
                getVideoUrl(),

                "ReceiptionAckSendState",
                getReceiptionAckSendState(),
                "hasReceiption",
                hasReceiption(),
                "isReceiptionAcked",
                isReceiptionAcked(),

                "IsVoiceUnread",
                mIsVoiceUnread,
                "isRevoked",
                isRevoked(),

                "getClockState",
                getClockState(),
                "getClockDesc",
                getClockDesc(),
                "getDisplaySeqenceNo",
                getDisplaySeqenceNo(),
                "content",
                StringUtil.getSubString(getContent(), 3),
                "md5",
                Hash.bytesToHexString(getMd5()),

                "appInfo",
                StringUtil.getStringFromUTF8ByteString(mAppInfo),

                "mFileState",
                mFileState,
                "ThumbnailFileId",
                getmThumbnailFileId()

        );
    }

    @Override
    public String toString() {
        return toString(WwConfig.IS_PUBLISH);
    }

    public String toString_aboutSort() {
        StringBuffer sortInfo = new StringBuffer();
        sortInfo.append(" senderId: ").append(getSenderId())
                .append(" contentType: ").append(getContentType())
                .append(" displaySequenceNo: ").append(getDisplaySeqenceNo())
                .append(" remoteId: ").append(getRemoteId())
                .append(" sendTime: ").append(getSendTime())
                .append(" localId: ").append(getLocalId())
                .append(" subId: ").append(getSubId())
                .append(" summary: ").append(getSummary());
        return sortInfo.toString();
    }

    private static boolean isPersonConversation(long conversationId) {
        ConversationItem conv = ConversationEngine.getInstance().getConversationItem(conversationId);
        return (conv == null) ? false : conv.getConversationType() == 0;
    }

    // 是否图片类型的消息
    public boolean isImageViewType() {
        return mViewType == 1
                || mViewType == 6
                || mViewType == 112
                || mViewType == 113;
    }

    // 是否文件类型的消息
    public boolean isFileViewType() {
        return mViewType == 2
                || mViewType == 7
                || mViewType == 115
                || mViewType == 114;
    }
}
