package com.tencent.wework.msg.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.ConversationMember;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.msg.api.IConversationItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One conversation as the lists and screens show it: a wrapper around the foundation Conversation
 * with its type, ids, name, photo and a cache of its members.
 */
public class ConversationItem implements IConversationItem, UnitFactory.MainUnitInfoInterface {
    private static final String TAG = "ConversationItem";

    public static final int CONVERSATION_TYPE_SINGLE = 0;
    public static final int CONVERSATION_TYPE_GROUP = 1;
    public static final int CONVERSATION_TYPE_APP = 3;
    public static final int CONVERSATION_TYPE_FILE_ASSISTANT = 4;

    public static final long APP_ID_MAIL = 10004L;
    public static final long APP_ID_QYDISK_HELPER = 10085L;
    public static final long APP_ID_MEETING_APPOINT = 10034L;
    public static final long APP_ID_WECHAT_APP_NOTIFICATION = 10041L;
    public static final long APP_ID_FEEDBACK = 10006L;

    public static final long RTX_TEAM_USER_ID = 1688852792312821L;

    /** Remote ids of groups flagged external carry this bit. */
    private static final long EXTERNAL_FLAG = 1L << 62;

    private Conversation mConversation;
    private long mLocalId;
    private long mRemoteId;
    private int mType;
    private String mName;
    private String mPhotoUrl;
    private String mJumpUrl;
    private int mSpecialItemDefaultResId;
    private boolean mVisible = true;
    private Set<ConversationSimpleMember> mMemberList = new LinkedHashSet<>();

    public ConversationItem() {
    }

    public ConversationItem(Conversation conversation) {
        update(conversation);
    }

    public ConversationItem(long localId, long remoteId, int type) {
        mLocalId = localId;
        mRemoteId = remoteId;
        mType = type;
    }

    public static ConversationItem create(Conversation conversation) {
        return conversation == null ? null : new ConversationItem(conversation);
    }

    /**
     * An item of an app conversation that no Conversation stands behind, used to show the app's
     * entry before the real conversation is known.
     */
    public static ConversationItem mockSpecielConvItem(int appId) {
        ConversationItem item = new ConversationItem(0, appId, CONVERSATION_TYPE_APP);
        return item;
    }

    /**
     * Takes the ids, type and name from the conversation and rebuilds the member cache. Returns
     * this, so the call can be chained.
     */
    public ConversationItem update(Conversation conversation) {
        if (conversation == null) {
            return this;
        }
        mConversation = conversation;
        WwConversation.Conversation info = conversation.getInfo();
        if (info != null) {
            mLocalId = info.id;
            mRemoteId = info.remoteId;
            mType = info.type;
            mName = info.name;
        }
        updateMemberCache();
        return this;
    }

    public void updateMemberCache() {
        Set<ConversationSimpleMember> members = new LinkedHashSet<>();
        if (mConversation != null) {
            ConversationMember[] all = mConversation.getmMembers();
            if (all != null) {
                for (ConversationMember member : all) {
                    if (member != null && member.getUser() != null) {
                        members.add(new ConversationSimpleMember(member));
                    }
                }
            }
        }
        mMemberList = members;
    }

    /**
     * Joins the members' names, comma-separated, into membersName and collects their
     * photos into headImgUrls.
     */
    public static void updateMemberCache(ContactItem[] targetMembers, StringBuilder membersName, List<String> headImgUrls) {
        if (targetMembers == null) {
            return;
        }
        for (ContactItem member : targetMembers) {
            if (member == null) {
                continue;
            }
            if (membersName != null) {
                if (membersName.length() > 0) {
                    membersName.append(", ");
                }
                membersName.append(member.getContactListMainText());
            }
            if (headImgUrls != null) {
                headImgUrls.add(member.getContactImageUrl());
            }
        }
    }

    public void printMemberCache() {
        WwLog.d(TAG, "printMemberCache", mLocalId, mRemoteId, mMemberList);
    }

    public Conversation getConversation() {
        return mConversation;
    }

    public WwConversation.Extras getExtra() {
        return mConversation == null ? null : mConversation.getConvExtra();
    }

    public WwConversation.Conversation getInfo() {
        return mConversation == null ? null : mConversation.getInfo();
    }

    @Override
    public long getId() {
        return mLocalId;
    }

    public long getLocalId() {
        return mLocalId;
    }

    public void setLocakId(long localId) {
        mLocalId = localId;
    }

    @Override
    public long getRemoteId() {
        return mRemoteId;
    }

    @Override
    public ConversationID getID() {
        return new ConversationID(mType, mLocalId, mRemoteId);
    }

    public ConversationID getTempConversationID() {
        return ConversationID.getTemp(mType, mLocalId, mRemoteId);
    }

    @Override
    public int getConversationType() {
        return mType;
    }

    public boolean isSaasConversation() {
        return mConversation != null && mConversation.isSaasConversation();
    }

    public byte[] getSessionId() {
        WwConversation.Extras extras = getExtra();
        return extras == null ? null : extras.sessionId;
    }

    public String getName() {
        if (!TextUtils.isEmpty(mName)) {
            return mName;
        }
        if (isSingle()) {
            ConversationSimpleMember other = getFirstMember(false);
            if (other != null) {
                return other.getDisplayName();
            }
        }
        return WwUtil.getString(R.string.common_group_chat);
    }

    public String getPrimaryName() {
        return TextUtils.isEmpty(mName) ? getName() : mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isNameEmpty() {
        return TextUtils.isEmpty(mName);
    }

    public boolean isUntitled() {
        return isGroup() && TextUtils.isEmpty(mName);
    }

    public void setPhotoUrl(String photoUrl) {
        mPhotoUrl = photoUrl;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public void setJumpUrl(String url) {
        mJumpUrl = url;
    }

    public void setSpecialItemDefaultResIdResId(int resId) {
        mSpecialItemDefaultResId = resId;
    }

    public String getAvatarUrl() {
        if (!TextUtils.isEmpty(mPhotoUrl)) {
            return mPhotoUrl;
        }
        return getFirstPhotoUrl();
    }

    public String getFirstPhotoUrl() {
        List<String> urls = getPhotoUrlList();
        return urls.isEmpty() ? "" : urls.get(0);
    }

    /**
     * A set photo stands alone; otherwise a single chat shows the other member and a group the
     * photos of its first members.
     */
    public List<String> getPhotoUrlList() {
        List<String> urls = new ArrayList<>();
        if (!TextUtils.isEmpty(mPhotoUrl)) {
            urls.add(mPhotoUrl);
            return urls;
        }
        if (isSingle()) {
            ConversationSimpleMember other = getFirstMember(false);
            if (other != null) {
                urls.add(other.getPhotoUrl());
            }
            return urls;
        }
        for (ConversationSimpleMember member : mMemberList) {
            if (urls.size() >= 9) {
                break;
            }
            urls.add(member.getPhotoUrl());
        }
        return urls;
    }

    public int getDefaultPhotoResId() {
        if (mSpecialItemDefaultResId != 0) {
            return mSpecialItemDefaultResId;
        }
        return getConversationDefaultImageResid();
    }

    public int getConversationDefaultImageResid() {
        return isSingle() ? R.drawable.contact_avatar_default : R.drawable.contact_group_avatar_default;
    }

    public String getConversationDefaultImageUrl() {
        return getAvatarUrl();
    }

    public CharSequence getSummary() {
        if (mConversation == null) {
            return "";
        }
        WwMessage.Message message = mConversation.getLastMessage();
        return MessageItem.generateMessageSummary(getLocalId(), message, isSingle(),
                isSingle() ? "" : ConversationEngine.composeSenderName(message.sender, getLocalId()));
    }

    /** The conversation's latest time: the send time of its newest message. */
    public long getLatestTime() {
        return getLatestMessageTime();
    }

    public long getLatestMessageTime() {
        WwMessage.Message message = mConversation == null ? null : mConversation.getLastMessage();
        return message == null ? 0 : message.sendTime;
    }

    public int getLastMessageState() {
        WwMessage.Message message = mConversation == null ? null : mConversation.getLastMessage();
        return message == null ? 0 : message.state;
    }

    public int getUnreadCount() {
        WwConversation.Extras extras = getExtra();
        return extras == null ? 0 : extras.unreadCount;
    }

    public int getUnreadAtMeCount() {
        WwConversation.Extras extras = getExtra();
        return extras == null ? 0 : extras.unreadAtMeCount;
    }

    public int getUnreadReceiptionCount() {
        WwConversation.Extras extras = getExtra();
        return extras == null ? 0 : extras.unreadReceiptionCount;
    }

    public int getmUnreadAtMeRedEnvelopeCount() {
        WwConversation.Extras extras = getExtra();
        return extras == null ? 0 : extras.unreadAtMeRedEnvelopeCount;
    }

    public int getmUnreadImportantContactMsgCount() {
        WwConversation.Extras extras = getExtra();
        return extras == null ? 0 : extras.unreadImportantContactMsgCount;
    }

    public boolean isStickied() {
        WwConversation.Conversation info = getInfo();
        return info != null && info.isStickied;
    }

    public boolean isManualSort() {
        return mConversation != null && mConversation.isManualSort();
    }

    public boolean isInactive() {
        return mConversation != null && mConversation.getIsInactive();
    }

    /**
     * Seconds until the do-not-disturb period ends; -1 for one with no end, 0 when none is set.
     */
    public long getRestEndTimeInSec() {
        WwConversation.Extras extras = getExtra();
        return extras == null ? 0 : extras.shieldEndTime;
    }

    public long getCreatorId() {
        WwConversation.Conversation info = getInfo();
        return info == null ? 0 : info.creatorId;
    }

    public boolean isSelfGroupCreator() {
        return ConversationEngineDefine.UserAbstract.isSelf(getCreatorId());
    }

    // ---- members

    public Set<ConversationSimpleMember> getMemberList() {
        return mMemberList;
    }

    public List<ConversationSimpleMember> getMemberFilterAppAndRobot() {
        List<ConversationSimpleMember> list = new ArrayList<>();
        if (mConversation == null) {
            return list;
        }
        ConversationMember[] members = mConversation.getMembersFilterApp();
        if (members != null) {
            for (ConversationMember member : members) {
                if (member != null && member.getUser() != null) {
                    list.add(new ConversationSimpleMember(member));
                }
            }
        }
        return list;
    }

    public Collection<Long> getMemberIds() {
        List<Long> ids = new ArrayList<>();
        for (ConversationSimpleMember member : mMemberList) {
            ids.add(member.getUserId());
        }
        return ids;
    }

    public Collection<User> getUserList() {
        List<User> users = new ArrayList<>();
        for (ConversationSimpleMember member : mMemberList) {
            users.add(member.getUser());
        }
        return users;
    }

    public Set<Long> getCorps() {
        Set<Long> corps = new LinkedHashSet<>();
        for (ConversationSimpleMember member : mMemberList) {
            corps.add(ConversationEngineDefine.UserAbstract.getCorpId(member.getUser()));
        }
        return corps;
    }

    public int getMemberCount() {
        return mConversation != null ? mConversation.getMemberCount() : mMemberList.size();
    }

    public int getGroupMemberFilterAppAndRobotCount() {
        return mConversation == null ? 0 : mConversation.getMembersFilterAppAndRobotCount();
    }

    public int getGroupMemberCount() {
        return isGroup() ? getMemberCount() : 0;
    }

    public static int getMemberCount(Conversation conversation) {
        return conversation == null ? 0 : conversation.getMemberCount();
    }

    public boolean hasMember(long userId) {
        return getMember(userId) != null;
    }

    public boolean hasMember(Long userId) {
        return userId != null && hasMember(userId.longValue());
    }

    public ConversationSimpleMember getMember(long userId) {
        for (ConversationSimpleMember member : mMemberList) {
            if (member.getUserId() == userId) {
                return member;
            }
        }
        return null;
    }

    public ConversationSimpleMember getMember(Long userId) {
        return userId == null ? null : getMember(userId.longValue());
    }

    public ConversationSimpleMember getFirstMember() {
        return getFirstMember(true);
    }

    /**
     * The first cached member; with includeSelf false, the first one who is not the current user.
     */
    public ConversationSimpleMember getFirstMember(boolean includeSelf) {
        for (ConversationSimpleMember member : mMemberList) {
            if (includeSelf || !member.isSelf()) {
                return member;
            }
        }
        return null;
    }

    public boolean isSelfExist() {
        for (ConversationSimpleMember member : mMemberList) {
            if (member.isSelf()) {
                return true;
            }
        }
        return false;
    }

    public boolean isExit() {
        return isGroup() && !isSelfExist();
    }

    public boolean hasExternalMember() {
        for (ConversationSimpleMember member : mMemberList) {
            if (member.isExternal()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasWechatMember() {
        for (ConversationSimpleMember member : mMemberList) {
            if (member.isWechat()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasMailUser() {
        return isMailItem();
    }

    public User getAppUser() {
        ConversationSimpleMember member = isAppConvItem() ? getFirstMember(false) : null;
        return member == null ? null : member.getUser();
    }

    public List<ConversationEngineDefine.UserAbstract> getGroupSubAdmin() {
        List<ConversationEngineDefine.UserAbstract> admins = new ArrayList<>();
        WwConversation.Extras extras = getExtra();
        if (extras != null && extras.groupSubAdmin != null) {
            for (long id : extras.groupSubAdmin) {
                admins.add(ConversationEngine.getInstance().getUserAbstractFromCache(id));
            }
        }
        return admins;
    }

    public boolean isGroupSubAdmin(long userId) {
        WwConversation.Extras extras = getExtra();
        if (extras != null && extras.groupSubAdmin != null) {
            for (long id : extras.groupSubAdmin) {
                if (id == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSelfGroupSubAdmin() {
        for (IUserAbstract admin : getGroupSubAdmin()) {
            if (admin != null && admin.isSelf()) {
                return true;
            }
        }
        return false;
    }

    public boolean isSelfGroupAdmin() {
        return isGroup() && isSelfGroupCreator();
    }

    public boolean isGroupMgrOnlyAdmin() {
        return mConversation != null && mConversation.getIsOwnerManagerOnly();
    }

    public boolean ifGroupForbiddenSpeakAll() {
        return mConversation != null && mConversation.getIsAllForbidSpeak();
    }

    public boolean isGroupNameModificationForbidden() {
        return isGroupMgrOnlyAdmin() && !isSelfGroupAdmin() && !isSelfGroupSubAdmin();
    }

    public boolean isEnableExternalAdmin() {
        return isExternalGroup() && mConversation != null && mConversation.getIsOutContact();
    }

    public boolean isAddMemberNeedConfirm() {
        return mConversation != null && mConversation.IsAddMemberNeedConfirm();
    }

    public boolean isOpenNickName() {
        return isOpenNickName(mConversation);
    }

    public static boolean isOpenNickName(Conversation conversation) {
        return conversation != null && conversation.isOpenNickName();
    }

    public boolean isForbidQuitRoom() {
        return isForbidQuitRoom(mConversation);
    }

    public static boolean isForbidQuitRoom(Conversation conversation) {
        return conversation != null && conversation.isForbidQuitRoom();
    }

    public boolean isCrossDeployConv() {
        return mConversation != null && mConversation.isCrossDeployConversation();
    }

    public boolean isDepartmentManagementEnable() {
        return isDepartmentManagementEnable(mConversation);
    }

    public static boolean isDepartmentManagementEnable(Conversation conversation) {
        WwConversation.Extras extras = conversation == null ? null : conversation.getConvExtra();
        return extras != null && extras.groupId != 0;
    }

    public boolean isDepartmentGroup() {
        return isGroup() && isDepartmentManagementEnable();
    }

    /**
     * The system label (1 or 2) the conversation is filed under; 0 for none.
     */
    public static int getSystemTagId(Conversation conversation) {
        WwConversation.Extras extras = conversation == null ? null : conversation.getConvExtra();
        return extras == null ? 0 : extras.systemTagId;
    }

    public boolean isReceiptMode() {
        WwConversation.Extras extras = getExtra();
        return extras != null && extras.receiptModeEntry;
    }

    // ---- kinds

    public static boolean isSingle(int type) {
        return CONVERSATION_TYPE_SINGLE == type;
    }

    public static boolean isGroup(int type) {
        return CONVERSATION_TYPE_GROUP == type;
    }

    public static boolean isGroup(Integer type) {
        return type != null && isGroup(type.intValue());
    }

    public static boolean isApp(int type) {
        return CONVERSATION_TYPE_APP == type;
    }

    public static boolean isConvAppItem(int type, long remoteId, long appId) {
        return isApp(type) && remoteId == appId;
    }

    public static boolean isAppAdmin(int type, long remoteId) {
        return isApp(type) && ConversationEngine.getInstance().isAppAdmin(type, remoteId);
    }

    public static boolean isMeetingAppoint(int type, long remoteId) {
        return isConvAppItem(type, remoteId, APP_ID_MEETING_APPOINT);
    }

    public static boolean isWeworkTeam(long remoteId) {
        ConversationItem item = ConversationEngine.getInstance().getConversationItemByRemoteId(remoteId);
        return item != null && item.isRtxTeam();
    }

    public static boolean isExternalByFlag(long remoteId) {
        return (remoteId & EXTERNAL_FLAG) != 0;
    }

    public static boolean isExternalGroup(Conversation conversation) {
        return getConversationType(conversation) == CONVERSATION_TYPE_GROUP && conversation.getIsOutContact()
                && isExternalByFlag(getConvsationRemoteId(conversation));
    }

    public static boolean isExternalGroup(WwConversation.Conversation info) {
        return info != null && info.type == CONVERSATION_TYPE_GROUP && isExternalByFlag(info.remoteId);
    }

    public static int getConversationType(WwConversation.Conversation info) {
        return info == null ? 0 : info.type;
    }

    public static long getLocalId(WwConversation.Conversation info) {
        return info == null ? 0 : info.id;
    }

    /**
     * Conversations of open-API apps are app conversations.
     */
    public static boolean isOpenApi(int type) {
        return isApp(type);
    }

    public static boolean isWechat(Conversation conversation) {
        return conversation != null && conversation.IsWechatIntercommunicationConv();
    }

    public static int getConversationType(Conversation conversation) {
        WwConversation.Conversation info = conversation == null ? null : conversation.getInfo();
        return info == null ? 0 : info.type;
    }

    public static long getConvsationId(Conversation conversation) {
        WwConversation.Conversation info = conversation == null ? null : conversation.getInfo();
        return info == null ? 0 : info.id;
    }

    public static long getConversationId(WwConversation.Conversation info) {
        return getLocalId(info);
    }

    /**
     * The unit of the conversation's first member, as UnitFactory resolves its user.
     */
    @Override
    public Common.GovUnitInfo getMainUnitInfo() {
        User user = UnitFactory.getUserByInterface(this);
        return user != null ? user.getMainUnitInfo() : null;
    }

    @Override
    public CharSequence getMainUnitName() {
        User user = UnitFactory.getUserByInterface(this);
        return user != null ? user.getMainUnitName() : null;
    }

    public static long getConvsationRemoteId(Conversation conversation) {
        WwConversation.Conversation info = conversation == null ? null : conversation.getInfo();
        return info == null ? 0 : info.remoteId;
    }

    @Override
    public boolean isSingle() {
        return isSingle(mType);
    }

    public boolean isGroup() {
        return isGroup(mType);
    }

    public boolean isSingleGroup() {
        return isGroup() && getMemberCount() <= 1;
    }

    public boolean isNormalGroup() {
        return isGroup() && !isExternalGroup() && !isDepartmentGroup();
    }

    public boolean isNormalConversation() {
        return isSingle() || isGroup();
    }

    public boolean isPersonalChat() {
        return isSingle() && !isAppConvItem();
    }

    public boolean isAppConvItem() {
        return isApp(mType);
    }

    /**
     * With checkVisble, hidden app entries do not count.
     */
    public boolean isAppConvItem(boolean checkVisble) {
        return isAppConvItem() && (!checkVisble || mVisible);
    }

    public boolean isConvAppItem(int appId) {
        return isConvAppItem(mType, mRemoteId, appId);
    }

    public boolean isAppConversationWithHead() {
        return isAppConvItem() && !TextUtils.isEmpty(getAvatarUrl());
    }

    public boolean isAppConverge() {
        return isAppConvItem() && isFolder();
    }

    public boolean isMailItem() {
        return isConvAppItem(mType, mRemoteId, APP_ID_MAIL);
    }

    public boolean isMeetingAppoint() {
        return isMeetingAppoint(mType, mRemoteId);
    }

    public boolean isQyDiskHelper() {
        return isConvAppItem(mType, mRemoteId, APP_ID_QYDISK_HELPER);
    }

    public boolean isWechatAppNotification() {
        return isConvAppItem(mType, mRemoteId, APP_ID_WECHAT_APP_NOTIFICATION);
    }

    public boolean isFeedback() {
        return isConvAppItem(mType, mRemoteId, APP_ID_FEEDBACK);
    }

    public boolean isFileAssistant() {
        return CONVERSATION_TYPE_FILE_ASSISTANT == mType;
    }

    public boolean isPSTN() {
        return false;
    }

    public boolean isOpenApi() {
        return ConversationEngine.getInstance().isOpenApi(mLocalId);
    }

    public boolean isRtxTeam() {
        return isSingle() && hasMember(RTX_TEAM_USER_ID);
    }

    public boolean isWholeStaff() {
        return ConversationEngine.getInstance().isWholeStaffConversation(mLocalId);
    }

    public boolean isVip() {
        WwConversation.Extras extras = getExtra();
        return extras != null && extras.isVip;
    }

    public boolean isWechat() {
        return isWechat(mConversation);
    }

    @Override
    public boolean isExternal() {
        return isExternalConversation();
    }

    @Override
    public boolean isExternalConversation() {
        return isExternalGroup() || (isSingle() && hasExternalMember());
    }

    public boolean isExternalGroup() {
        return isExternalGroup(mConversation);
    }

    public boolean isInternalGroup() {
        return isGroup() && !isExternalGroup();
    }

    public boolean isLocalExternalGroup(boolean includeSaas) {
        return isExternalGroup() && (includeSaas || !isSaasConversation());
    }

    public boolean isExternalConverge() {
        return isExternalConversation() && isFolder();
    }

    public boolean isSaasExtenalInFolder() {
        return isSaasConversation() && isExternalConversation() && isInFolder(true);
    }

    public boolean isInnerCustomerService() {
        WwConversation.Extras extras = getExtra();
        return extras != null && extras.isInnerCustomerService;
    }

    public boolean isFolder() {
        return mLocalId < 0 && !isMailItem();
    }

    /**
     * Whether the conversation is listed inside a folder entry rather than on the list itself.
     */
    public boolean isInFolder(boolean includeHidden) {
        WwConversation.Conversation info = getInfo();
        return info != null && (info.folderId != 0 || (includeHidden && info.hidden));
    }

    public CharSequence getPersonalChatCorpName(boolean removeRestriction) {
        ConversationSimpleMember other = isSingle() ? getFirstMember(false) : null;
        if (other == null) {
            return "";
        }
        ConversationEngineDefine.UserAbstract ua = ConversationEngine.getInstance().getUserAbstractFromCache(other.getUserId());
        return ua == null ? "" : ua.getCorpSuffixText();
    }

    public String getSearchPersonalChatNameWithCorpName(boolean removeRestriction) {
        CharSequence corp = getPersonalChatCorpName(removeRestriction);
        return TextUtils.isEmpty(corp) ? getName() : getName() + corp;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public String toString() {
        return "ConversationItem localId: " + mLocalId + " remoteId: " + mRemoteId + " type: " + mType;
    }

    /**
     * A conversation's identity: its type, local id and remote id. Two ids match on the local id
     * when both know it, else on type and remote id.
     */
    public static class ConversationID extends ConversationItemDefine.ConversationBaseID {
        private static final ConversationID sTemp = new ConversationID(0);

        private int mConversationType;
        private long mConversationRemoteId;

        public ConversationID(long conversationLocalId) {
            super(conversationLocalId);
        }

        public ConversationID(int type, long conversationLocalId, long conversationRemoteId) {
            super(conversationLocalId);
            mConversationType = type;
            mConversationRemoteId = conversationRemoteId;
        }

        public ConversationID(int type, long conversationLocalId) {
            this(type, conversationLocalId, 0);
        }

        public ConversationID(Message message) {
            this(MessageItem.getConversationType(message), 0,
                    message == null || message.getInfo() == null ? 0 : message.getInfo().conversationId);
        }

        public ConversationID(Conversation conversation) {
            this(ConversationItem.getConversationType(conversation), getConvsationId(conversation), getConvsationRemoteId(conversation));
        }

        protected ConversationID(Parcel in) {
            super(in);
            mConversationType = in.readInt();
            mConversationRemoteId = in.readLong();
        }

        /**
         * Fills and returns one shared instance: the next getTemp call overwrites it.
         */
        public static ConversationID getTemp(int type, long conversationLocalId, long conversationRemoteId) {
            sTemp.setConversationLocalId(conversationLocalId);
            sTemp.mConversationType = type;
            sTemp.mConversationRemoteId = conversationRemoteId;
            return sTemp;
        }

        public static ConversationID getTemp(long conversationLocalId) {
            return getTemp(0, conversationLocalId, 0);
        }

        public static ConversationID getTemp(WwMessage.Message info) {
            return getTemp(info == null ? 0 : info.convType, 0, info == null ? 0 : info.conversationId);
        }

        public static ConversationID getTemp(Message message) {
            return getTemp(message == null ? null : message.getInfo());
        }

        public static ConversationID getTemp(Conversation conversation) {
            return getTemp(ConversationItem.getConversationType(conversation), getConvsationId(conversation), getConvsationRemoteId(conversation));
        }

        public int getConversationType() {
            return mConversationType;
        }

        public void setConversationType(int type) {
            mConversationType = type;
        }

        public long getConversationRemoteId() {
            return mConversationRemoteId;
        }

        public void setConversationRemoteId(long remoteId) {
            mConversationRemoteId = remoteId;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mConversationType);
            dest.writeLong(mConversationRemoteId);
        }

        public static final Creator<ConversationID> CREATOR = new Creator<ConversationID>() {
            @Override
            public ConversationID createFromParcel(Parcel source) {
                return new ConversationID(source);
            }

            @Override
            public ConversationID[] newArray(int size) {
                return new ConversationID[size];
            }
        };

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ConversationID)) {
                return false;
            }
            ConversationID other = (ConversationID) obj;
            if (getConversationLocalId() != 0 && other.getConversationLocalId() != 0) {
                return getConversationLocalId() == other.getConversationLocalId();
            }
            return mConversationType == other.mConversationType && mConversationRemoteId == other.mConversationRemoteId
                    && getConversationLocalId() == other.getConversationLocalId();
        }

        @Override
        public int hashCode() {
            return getConversationLocalId() != 0 ? Long.hashCode(getConversationLocalId())
                    : 31 * mConversationType + Long.hashCode(mConversationRemoteId);
        }

        @Override
        public String toString() {
            return "ConversationID " + mConversationType + " " + getConversationLocalId() + " " + mConversationRemoteId;
        }
    }

    public interface IConversationSimpleMember {
        long getUserId();

        User getUser();

        long getJoinTime();
    }

    /**
     * One cached member: the user with the time they joined and the nickname they go by in the
     * conversation. As a user abstract it answers through the engine's cache of the user.
     */
    public static class ConversationSimpleMember implements IConversationSimpleMember, IUserAbstract {
        private User mUser;
        private long mUserId;
        private final long mJoinTime;
        private String mNickName;

        public ConversationSimpleMember(ConversationMember member) {
            this(member.getUser(), member.getJoinTime());
            mNickName = member.getNickName();
        }

        public ConversationSimpleMember(User user, long joinTime) {
            mUser = user;
            mUserId = user == null ? 0 : user.getRemoteId();
            mJoinTime = joinTime;
        }

        private ConversationEngineDefine.UserAbstract userAbstract() {
            ConversationEngineDefine.UserAbstract ua = ConversationEngine.getInstance().getUserAbstractFromCache(mUserId);
            if (ua.getUser() == null && mUser != null) {
                ua.setUser(mUser);
            }
            return ua;
        }

        @Override
        public User getUser() {
            return mUser;
        }

        @Override
        public long getUserId() {
            return mUserId;
        }

        @Override
        public void setUserId(long userId) {
            mUserId = userId;
        }

        @Override
        public long getJoinTime() {
            return mJoinTime;
        }

        @Override
        public boolean isSelf() {
            return ConversationEngineDefine.UserAbstract.isSelf(mUserId);
        }

        @Override
        public boolean isExternal() {
            return ConversationEngineDefine.UserAbstract.isExternal(mUser);
        }

        @Override
        public boolean isWechat() {
            return userAbstract().isWechat();
        }

        @Override
        public String getDisplayName() {
            return userAbstract().getDisplayName();
        }

        @Override
        public String getDisplayName(String rtxName, boolean isWeChatFriend, int corpColorId, boolean hasCorpField) {
            return userAbstract().getDisplayName(rtxName, isWeChatFriend, corpColorId, hasCorpField);
        }

        @Override
        public String getDisplayName(ConversationID conversationId, boolean hasCorpField) {
            return userAbstract().getDisplayName(conversationId, hasCorpField);
        }

        @Override
        public String getDisplayName(boolean hasCorpField) {
            return userAbstract().getDisplayName(hasCorpField);
        }

        /**
         * The member's nickname in the conversation, else the display name.
         */
        public String getDisplayNameInConversation() {
            return TextUtils.isEmpty(mNickName) ? getDisplayName() : mNickName;
        }

        @Override
        public String getName() {
            return userAbstract().getName();
        }

        @Override
        public String getNickName() {
            return userAbstract().getNickName();
        }

        @Override
        public String getPhotoUrl() {
            return ConversationEngineDefine.UserAbstract.getPhotoUrl(mUser);
        }

        @Override
        public long getCorpId() {
            return ConversationEngineDefine.UserAbstract.getCorpId(mUser);
        }

        @Override
        public CharSequence getCorpSuffixText() {
            return userAbstract().getCorpSuffixText();
        }

        @Override
        public int getCorpSuffixColorResId() {
            return userAbstract().getCorpSuffixColorResId();
        }

        @Override
        public String getNameWithCorpIfNeeded(ConversationID conversationId, String fallbackName) {
            return userAbstract().getNameWithCorpIfNeeded(conversationId, fallbackName);
        }

        @Override
        public String getExternalDisplayName(String corpField, boolean hasCorpField) {
            return userAbstract().getExternalDisplayName(corpField, hasCorpField);
        }

        @Override
        public boolean isDeleted() {
            return userAbstract().isDeleted();
        }

        @Override
        public boolean isAnonymous() {
            return ConversationEngineDefine.UserAbstract.isAnonymous(mUserId);
        }

        @Override
        public boolean isHideMobile() {
            return userAbstract().isHideMobile();
        }

        @Override
        public boolean isJobBlank() {
            return userAbstract().isJobBlank();
        }

        @Override
        public boolean isPhoneBlank() {
            return userAbstract().isPhoneBlank();
        }

        @Override
        public boolean isMobileBlank() {
            return userAbstract().isMobileBlank();
        }

        @Override
        public boolean isNickNameBlank() {
            return userAbstract().isNickNameBlank();
        }

        @Override
        public boolean isContactHideMobile() {
            return userAbstract().isContactHideMobile();
        }

        @Override
        public boolean isContactHideMail() {
            return userAbstract().isContactHideMail();
        }

        @Override
        public boolean isContactHidePhone() {
            return userAbstract().isContactHidePhone();
        }

        @Override
        public long getUserAttr() {
            return userAbstract().getUserAttr();
        }

        @Override
        public boolean isInvalid() {
            return userAbstract().isInvalid();
        }

        /**
         * Whether the member has set a work status.
         */
        public boolean hasUserStatus() {
            return mUser != null && !TextUtils.isEmpty(UserManager.getWorkCondition(mUser).second);
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof ConversationSimpleMember && ((ConversationSimpleMember) obj).getUserId() == getUserId();
        }

        @Override
        public int hashCode() {
            return Long.hashCode(getUserId());
        }
    }
}
