/*
 * Declares what a conversation list entry exposes: several ids, member lists and counts, names and
 * avatar urls, drafts, unread counters by kind, and a long run of boolean predicates that classify
 * the conversation, such as group, external, folder or app item. It also declares setters and
 * refresh calls, such as setName, setVisible, clearUnreadCount, update and updateContactAndMember.
 * The nested ViewType constants and VIEW_TYPE_COUNT give the row kinds an item reports through
 * getViewType. As an interface it fixes signatures only, so call order and null handling come from
 * each implementation.
 */
package com.tencent.wework.wedoc.controller;

import android.graphics.Paint;

import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.IUserAbstract;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * None of the classification predicates is declared mutually exclusive. isGroup, isInternalGroup,
 * isExternalGroup and isNormalGroup, for instance, may all hold for one item, so they should not
 * be read as a switch over a single kind.
 */
public interface IConversationItem {
    /**
     * Equals the number of ViewType constants, which run from 0 to 3. Adding a view type means
     * raising this count too, or a getViewType result would fall outside the declared range.
     */
    public static final int VIEW_TYPE_COUNT = 4;

    /**
     * Values for getViewType. They are consecutive from 0, so they can index an array sized
     * VIEW_TYPE_COUNT.
     */
    public interface ViewType {
        public static final int VIEW_TYPE_NORMAL = 0;
        public static final int VIEW_TYPE_INNER_CUSTOMER = 1;
        public static final int VIEW_TYPE_RELAX_TIME = 2;
        public static final int VIEW_TYPE_COLLECTION = 3;
    }

    /**
     * Holds one nickname category, HOME_SCHOOL_CLASS = 1, and no other group nickname value is
     * defined here.
     */
    public interface GroupNickNameType {
        public static final int HOME_SCHOOL_CLASS = 1;
    }

    /**
     * getID and getTempConversationID share one return type, so swapping them compiles without
     * warning; check which one a caller needs.
     */
    public ConversationItem.ConversationID getID();

    public ConversationItem.ConversationID getTempConversationID();

    /**
     * Remote and local ids are separate longs. setLocakId is the only setter declared for an id,
     * and it sets the local one.
     */
    public long getRemoteId();

    public long getLocalId();

    /**
     * The overall, group and WeChat counts are declared as separate methods, as are the filtered
     * group counts further down, so one cannot stand in for another.
     */
    public int getMemberCount();

    public int getGroupMemberCount();

    public int getWechatMemberCount();

    public boolean hasWechatMember();

    /**
     * The boolean overload takes a visibility-check flag, while the no-argument overload leaves
     * that choice to the implementation.
     */
    public boolean isAppConvItem(boolean checkVisble);

    public boolean isAppConvItem();

    public boolean isSupportPersonalModeAvator();

    public long getPersonalModeType();

    /**
     * The getter names seconds as its unit, but the parameter of setRestEndTime names no unit, and
     * that setter returns a long instead of void.
     */
    public long getRestEndTimeInSec();

    public long setRestEndTime(long restEndTime);

    public long getReceiptModeStartTime();

    public boolean isNosupportReceipt();

    public IMsgItem getLatestMessageItem();

    public int getUnreadCount();

    public String getDraftDocId();

    public boolean isStickied();

    /**
     * Unlike the other text getters, this one takes a Paint argument, so a caller needs a text
     * paint at hand to fetch the draft.
     */
    public CharSequence getDraft(Paint textPaint);

    public long getDraftType();

    public WwConversation.RoomInfo getSchoolRoomInfo();

    public long getCreatorId();

    public User getAppUser();

    /**
     * Marked deprecated, next to the other receipt queries isForceReceiptEnabled,
     * getReceiptModeStartTime and isNosupportReceipt.
     */
    @Deprecated
    public boolean isReceiptMode();

    public boolean isForceReceiptEnabled();

    /**
     * Document drafts have their own pair, hasDocumentDraft and getDocummentDraft, separate from
     * getDraft.
     */
    public boolean hasDocumentDraft();

    public CharSequence getDocummentDraft();

    public boolean isCircleCorpGroup();

    public String getName();

    public String getPrimaryName();

    public String getOriginalName();

    public String getAvatarUrl();

    public String getFirstPhotoUrl();

    public long getId();

    public List<String> getPhotoUrlList();

    public CharSequence getSummary();

    public CharSequence getPersonalChatCorpName(boolean removeRestriction);

    public CharSequence getSearchPersonalChatNameWithCorpName(boolean removeRestriction);

    public String getLatestTimeDesc();

    public long getLatestTime();

    public CharSequence getNameSuffix();

    public Collection<User> getUserList();

    public boolean isAddMemberNeedConfirm();

    public boolean isActivateGreet();

    public List<IUserAbstract> getGroupSubAdmin();

    public Collection<Long> getMemberIds();

    public Set<Long> getExternalUserIds();

    public Set<Long> getCorps();

    public ArrayList<Long> getImportantContactIdList();

    public boolean hasMailUser();

    public boolean hasExternalMember();

    public void setName(String name);

    public void setPhotoUrl(String photoUrl);

    public boolean isIllegal();

    public boolean isExit();

    public boolean isValid();

    public int getDefaultPhotoResId();

    public void markUpdateLatestMessage();

    public long getCustomerServiceId();

    public long findCustomerServiceId();

    public Collection<Long> getInnerCustomerServerIds();

    public boolean hasInnerCustomerServer();

    public long getLatestMsgImportantContactId();

    public long getLastMessageRemoteId();

    public int getLastMessageState();

    public String getConversationDefaultImageUrl();

    public int getConversationDefaultImageResid();

    public boolean isPersonalChat();

    public boolean isExternalConversation();

    public boolean isExternal();

    public boolean isGroup();

    public boolean isInternalGroup();

    public boolean isExternalGroup();

    public boolean isSingleGroup();

    public boolean isWecast();

    public boolean isWexinWorkCustomerService();

    public boolean isWechatGroupTries();

    public boolean isOtherCorpConversation();

    public boolean isSelfExist();

    public boolean isUnreadRedPoint();

    public boolean isRtxTeam();

    public boolean isRtxSms();

    public boolean isSingle();

    public boolean isSingleAndNoneRtxTeam();

    public boolean isInternalNormalGroup();

    public boolean isNormalGroup();

    public boolean isDepartmentManagementEabled();

    public boolean isVirtualCustomerService();

    public boolean isWholeStaffEnabled();

    public boolean isWholeStaffDismiss();

    public boolean isWholeStaff();

    public boolean isNormalDismiss();

    /**
     * Membership is checked by a long id. getMemberUser and getMember take the same kind of id and
     * return a User and a simple member view respectively.
     */
    public boolean hasMember(long mid);

    public boolean isInnerCustomerService();

    public boolean isStaffInnerCustomerService();

    public boolean isCirclePersonalConversation();

    public boolean isInvalidWechatPersonalConversation();

    /**
     * Both refresh methods return an IConversationItem, and the declaration does not promise it is
     * the same object, so keep the returned reference.
     */
    public IConversationItem updateContactAndMember();

    public IConversationItem update(Conversation conversation);

    public void updateMemberCache();

    public void updateConversationProperty(Conversation circleConv);

    public void debugTopMembers();

    public boolean isUntitled();

    public User getMemberUser(long mid);

    public void preRefreshUaCache(Conversation rawConv, WwConversation.ConvMember[] fullMemberList);

    public boolean isInnerCustomerServiceFolder();

    public boolean isFolder();

    public void assemble();

    public int getUnreadInviteMemberMessage();

    public boolean isGroupMgrOnlyAdmin();

    public boolean isGroupSubAdmin(long uid);

    public boolean isAppAdmin();

    public Conversation getConversation();

    public WwConversation.Extras getExtra();

    public void setLocakId(long localId);

    public boolean isDepartmentGroup();

    public boolean isCustomerServiceTool();

    public boolean isExternalCustomerService();

    public boolean isExternalCustomerServiceFolder();

    public boolean isAnnounceItem();

    public boolean isCommonWeworkCustomerService();

    public boolean isVip();

    public boolean isVipFolder();

    public void setVisible(boolean visible);

    public boolean isVisible();

    /**
     * Overload of the void markUpdateLatestMessage that takes one message and returns a boolean.
     */
    public boolean markUpdateLatestMessage(WwMessage.Message fullMessageList);

    public void debugInvalidMember();

    public boolean isCloudDiskHelper();

    public boolean isFeedback();

    public ConversationItem.IConversationSimpleMember getMember(long uid);

    public boolean isCustomMsgCard();

    public boolean isConvAppItem(int appType);

    public boolean isBlackboardType();

    public String getRoomName();

    public boolean isHidden();

    public void clearUnreadCount();

    public int getMainTitleSuffixIcon();

    public int getSubTitlePrefixIcon();

    /**
     * Unread counters are split by kind: at-me, at-all, getmUnreadAtMeRedEnvelopeCount,
     * getmUnreadImportantContactMsgCount, reached clock and receipt. getUnreadCount and
     * getDisplayedUnreadCount are separate totals.
     */
    public int getUnreadAtMeCount();

    public int getUnreadAtAllCount();

    public int getmUnreadAtMeRedEnvelopeCount();

    public int getmUnreadImportantContactMsgCount();

    public int getUnreadReachedClockCount();

    public List<Long> getUnreadReachedClockRemoteIdList();

    public int getUnreadReceiptionCount();

    public boolean isQYPayItem();

    public boolean isCommonApp();

    public boolean isMailItem();

    public boolean isDocTeamWorkType();

    public boolean isIndustryNews();

    public boolean isWechat();

    public boolean isJobSummary();

    public boolean isNormalConversation();

    public boolean isFileAssistant();

    public boolean isRecommendWorkmate();

    public boolean isRecommendNotification();

    public boolean isWeAppNotification();

    public boolean isServicePlatform();

    public boolean isColleagueBBS();

    public boolean isFinancial();

    public boolean isApply();

    public boolean isExitBySelf();

    /**
     * Returns the session id as raw bytes, unlike getRemoteId and getLocalId, which return longs.
     */
    public byte[] getSessionId();

    public long getCreateTime();

    public boolean isWrapLishi();

    public int getExtraFlag();

    public WwMessage.ExtraQuoteMessage getDraftExtraQuoteMsg();

    public boolean isServiceNotification();

    public void updateSummaryInfo();

    public void updateName();

    public boolean ifGroupForbiddenSpeakAll();

    public boolean isPSTN();

    public boolean isSelfGroupAdmin();

    public boolean IsNewHomeshoolClassConv();

    public int updateSpecielPhotoImage();

    public int getSuffixColorResId();

    public boolean isConvContainGroupRobot();

    public int getGroupMemberFilterRobotCount();

    public int getGroupMemberFilterAppAndRobotCount();

    public boolean isAppConversationWithHead();

    public boolean isAppConverge();

    public boolean isAppNoticeInFolder();

    public long getLatestMessageTime();

    public boolean isShield();

    public boolean isShieldConversationMergedFolder();

    public boolean isWechatFileBackup();

    public boolean isOpenApi();

    public boolean isOpenApiFolder();

    /**
     * Declared apart from getUnreadCount, so by contract the number shown may differ from the
     * stored unread count.
     */
    public int getDisplayedUnreadCount();

    public int getConversationType();

    /**
     * Returns a row kind meant to be one of the ViewType values 0 to 3, below VIEW_TYPE_COUNT.
     */
    public int getViewType();

    public boolean isLonely();

    public boolean isInactive();

    /**
     * getCorps returns a Set<Long>, but this count is declared separately, so the contract does
     * not tie it to getCorps().size().
     */
    public int getCorpCount();

    public boolean isClassGrpCreate();
}
