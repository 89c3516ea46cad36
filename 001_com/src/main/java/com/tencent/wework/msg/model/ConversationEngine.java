package com.tencent.wework.msg.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.protobuf.nano.MessageNano;

import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXEntryActivity;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.model.SlowEventCenter;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwNotification;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.ContactManager;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.foundation.callback.IConversationAddMemberCallback;
import com.tencent.wework.manufacturer.BadgeHelper;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.GetConversationQRCodeCallback;
import com.tencent.weworklocal.foundation.callback.ICheckChatPermissionCallback;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.ICoversationOperateCallback;
import com.tencent.weworklocal.foundation.callback.ICreateConversationCallback;
import com.tencent.weworklocal.foundation.callback.IDismissConversationCallback;
import com.tencent.weworklocal.foundation.callback.IGetMainDepartmentWithUserCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IModifyConversationNameCallback;
import com.tencent.weworklocal.foundation.callback.IRemoveMembersCallback;
import com.tencent.weworklocal.foundation.callback.ISendMessagePermissionCallback;
import com.tencent.weworklocal.foundation.callback.ISetConversationTopCallback;
import com.tencent.weworklocal.foundation.callback.ISetShieldCallback;
import com.tencent.weworklocal.foundation.callback.SetConversationOpenCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.ConversationMember;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Crtxcgi;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.foundation.notification.NotificationInfo;
import com.tencent.weworklocal.foundation.observer.IConversationListObserver;
import com.tencent.weworklocal.foundation.observer.IConversationObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the conversations known to the app as ConversationItems, keyed by local id and by remote
 * id, and the users met in them as UserAbstracts, and answers the screens' questions about both.
 */
public class ConversationEngine implements ConversationEngineDefine {
    private static final String TAG = "ConversationEngine";

    private static final ConversationEngine sInstance = new ConversationEngine();

    private final Map<Long, ConversationItem> mItems = new ConcurrentHashMap<>();
    private final Map<Long, Long> mRemoteToLocal = new ConcurrentHashMap<>();
    private final Map<Long, UserAbstract> mUserCache = new ConcurrentHashMap<>();
    private final List<IConversationListObserver> mListObservers = new CopyOnWriteArrayList<>();
    private long mCurrentConversationId = 0;
    private boolean mConversationInitializing = false;

    public static ConversationEngine getInstance() {
        return sInstance;
    }

    public static ConversationService getConversationService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService();
    }

    /**
     * The server's time in seconds, as near as the device clock tells it.
     */
    public static long estimateCurrentServerTime() {
        return System.currentTimeMillis() / 1000L;
    }

    public static long getMailConvLocalId() {
        ConversationItem item = getInstance().getConversationItemByKey(ConversationItem.CONVERSATION_TYPE_APP, ConversationItem.APP_ID_MAIL);
        return item == null ? 0 : item.getLocalId();
    }

    public static void hideConversationByRemoteId(long remoteId) {
        ConversationItem item = getInstance().getConversationItemByRemoteId(remoteId);
        if (item != null) {
            getInstance().removeConversation(item.getLocalId());
        }
    }

    public static String composeSenderName(long senderId, long conversationId) {
        return getInstance().getUserName(senderId, conversationId);
    }

    // ---- conversations

    public ConversationItem getConversationItem(long localId) {
        return mItems.get(localId);
    }

    /**
     * The cached item of the conversation, else a new one put in the cache.
     */
    public ConversationItem getConversationItem(Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        ConversationItem item = getConversationItem(ConversationItem.getConvsationId(conversation));
        return item != null ? item : updateConversationCache(conversation);
    }

    public ConversationItem getConversationItem(int type, long remoteId) {
        return getConversationItemByKey(type, remoteId);
    }

    /**
     * As getConversationItem(ConversationID): the local id, when not 0, is tried first.
     */
    public ConversationItem getConversationItem(int type, long remoteId, long localId) {
        return getConversationItem(new ConversationItem.ConversationID(type, localId, remoteId));
    }

    public ConversationItem getConversationItemByRemoteId(long remoteId) {
        Long localId = mRemoteToLocal.get(remoteId);
        return localId == null ? null : mItems.get(localId);
    }

    /**
     * Looks the cache up, then the service's cache by type and remote id.
     */
    public ConversationItem getConversationItemByKey(int type, long remoteId) {
        ConversationItem item = getConversationItemByRemoteId(remoteId);
        if (item == null) {
            Conversation conversation = getConversationService().GetCacheConversationByKey(type, remoteId);
            item = conversation == null ? null : updateConversationCache(conversation);
        }
        return item;
    }

    public WwConversation.Conversation getConversationByRemoteId(long remoteId) {
        ConversationItem item = getConversationItemByRemoteId(remoteId);
        return item == null ? null : item.getInfo();
    }

    public String getConversationNameByRemoteId(long remoteId) {
        ConversationItem item = getConversationItemByRemoteId(remoteId);
        return item == null ? "" : item.getName();
    }

    public ConversationItem updateConversationCache(Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        long localId = ConversationItem.getConvsationId(conversation);
        ConversationItem item = mItems.get(localId);
        if (item == null) {
            item = ConversationItem.create(conversation);
            mItems.put(localId, item);
            conversation.AddObserver(mConversationObserver);
        } else {
            item.update(conversation);
        }
        mRemoteToLocal.put(item.getRemoteId(), localId);
        return item;
    }

    public void updateConversationCache(Conversation[] conversations, boolean notify) {
        if (conversations == null) {
            return;
        }
        for (Conversation conversation : conversations) {
            updateConversationCache(conversation);
        }
        if (notify) {
            notifyConversationListRefresh();
        }
    }

    public void removeConversation(long localId) {
        ConversationItem item = mItems.remove(localId);
        if (item != null) {
            mRemoteToLocal.remove(item.getRemoteId());
        }
    }

    public List<ConversationItem> getConversationList() {
        return new ArrayList<>(mItems.values());
    }

    /**
     * Stickied conversations first, then the latest message first.
     */
    public List<ConversationItem> getSortedConversationList() {
        List<ConversationItem> list = getConversationList();
        Collections.sort(list, new Comparator<ConversationItem>() {
            @Override
            public int compare(ConversationItem a, ConversationItem b) {
                if (a.isStickied() != b.isStickied()) {
                    return a.isStickied() ? -1 : 1;
                }
                return Long.compare(b.getLatestMessageTime(), a.getLatestMessageTime());
            }
        });
        return list;
    }

    /**
     * The external conversations as contact rows, for the pickers.
     */
    public List<ContactItem> getExternalConversationList() {
        List<ContactItem> list = new ArrayList<>();
        for (ConversationItem item : getExternalConversationItems()) {
            list.add(new ContactItem(ContactItem.ContactType.CONTACT_CONVERSATION, item, false));
        }
        return list;
    }

    public List<ContactItem> getExternalGroupConversationList() {
        List<ContactItem> list = new ArrayList<>();
        for (ConversationItem item : mItems.values()) {
            if (item.isExternalGroup()) {
                list.add(new ContactItem(ContactItem.ContactType.CONTACT_CONVERSATION, item, false));
            }
        }
        return list;
    }

    public Set<ConversationItem.ConversationSimpleMember> getConversationMemberList(long localId) {
        ConversationItem item = getConversationItem(localId);
        return item == null ? null : item.getMemberList();
    }

    public int getUnreadMsgCount() {
        int count = 0;
        for (ConversationItem item : mItems.values()) {
            if (!item.isInactive()) {
                count += item.getUnreadCount();
            }
        }
        return count;
    }

    public long getCurrentConversationId() {
        return mCurrentConversationId;
    }

    public void setCurrentConversationId(long localId) {
        mCurrentConversationId = localId;
    }

    public boolean isConversationInitializing() {
        return mConversationInitializing;
    }

    public void setConversationInitializing(boolean initializing) {
        mConversationInitializing = initializing;
    }

    /**
     * Hands the observer on to the current profile's conversation service, which reports the list
     * the core syncs; with it goes the engine's own observer, which keeps the cache in step.
     */
    public void addConversationListObserver(IConversationListObserver observer) {
        if (observer != null && !mListObservers.contains(observer)) {
            mListObservers.add(observer);
            getConversationService().AddObserver(mCacheObserver);
            getConversationService().AddObserver(observer);
        }
    }

    public void removeConversationListObserver(IConversationListObserver observer) {
        if (mListObservers.remove(observer)) {
            getConversationService().RemoveObserver(observer);
        }
    }

    private final IConversationListObserver mCacheObserver = new IConversationListObserver() {
        @Override
        public void OnReloadConvsProperty() {
            notifyConversationListRefresh();
        }

        @Override
        public void OnSyncStateChanged(int oldState, int newState) {
        }

        @Override
        public void onAddConversations(Conversation[] conversations) {
            updateConversationCache(conversations);
        }

        @Override
        public void onExitConversation(Conversation conversation) {
            removeConversation(ConversationItem.getConvsationId(conversation));
        }
    };

    /**
     * Registered on each conversation the engine caches: the messages the core adds to it or
     * updates go into the message cache, which tells the open chat to show them.
     */
    private final IConversationObserver mConversationObserver = new IConversationObserver() {
        @Override
        public void onAddMessages(Conversation conversation, Message[] contentList, boolean allReadAtMeMsgFlag) {
            updateMessageCache(conversation, contentList);
        }

        @Override
        public void onMessageUpdate(Conversation conversation, Message content) {
            updateMessageCache(conversation, new Message[]{content});
        }

        @Override
        public void onMessageStateChange(Conversation conversation, Message content, int type) {
            updateMessageCache(conversation, new Message[]{content});
        }

        private void updateMessageCache(Conversation conversation, Message[] messages) {
            ConversationItem item = getConversationItem(conversation);
            MessageManager.getInstance().updateCache(item.getId(), item.getConversationType(), messages);
        }

        @Override
        public void onPropertyChanged(Conversation conversation) {
        }

        @Override
        public void onModifyName(Conversation conversation) {
        }

        @Override
        public void onAddMembers(Conversation conversation) {
        }

        @Override
        public void onRemoveMembers(Conversation conversation) {
        }

        @Override
        public void onChangeOwner(Conversation conversation) {
        }

        @Override
        public void onSetConfirmAddMember(Conversation conversation) {
        }

        @Override
        public void onSetAllBan(Conversation conversation) {
        }

        @Override
        public void onSetMembersBan(Conversation conversation) {
        }

        @Override
        public void onSetOpenNickName(Conversation conversation) {
        }

        @Override
        public void onSetOwnerManager(Conversation conversation) {
        }

        @Override
        public void onSetTop(Conversation conversation) {
        }

        @Override
        public void onSetShield(Conversation conversation) {
        }

        @Override
        public void onSetCollect(Conversation conversation) {
        }

        @Override
        public void onUnReadCountChanged(Conversation conversation, int readCount, int unReadAtMeCount, boolean remindState) {
        }

        @Override
        public void onRemoveMessages(Conversation conversation, Message[] contentList) {
        }

        @Override
        public void onRemoveAllMessages(Conversation conversation) {
        }

        @Override
        public void onAddMembers(Conversation conversation, ConversationMember[] memberList) {
        }

        @Override
        public void onRemoveMembers(Conversation conversation, ConversationMember[] memberList) {
        }

        @Override
        public void onTypingStateUpdate(Conversation conversation) {
        }

        @Override
        public void onMeetingBarUpdated(Conversation conversation) {
        }
    };

    public void notifyConversationListRefresh() {
        WwLog.d(TAG, "notifyConversationListRefresh", mItems.size());
        SlowEventCenter.getInstace().dispatchEvent(EventTopic.EVENT_TOPIC_CONVERSATION_LIST_UPDATA, EventCode.EVENT_MESSAGE_CODE_CONVERSATION_LIST_UPDATA, 0, 0, null);
    }

    // ---- questions about one conversation, by local id

    public boolean isAvailable(long localId) {
        return getConversationItem(localId) != null;
    }

    public boolean isExternal(long localId) {
        ConversationItem item = getConversationItem(localId);
        return item != null && item.isExternalConversation();
    }

    public boolean isSingleConversation(long localId) {
        ConversationItem item = getConversationItem(localId);
        return item != null && item.isSingle();
    }

    public boolean isPersonConversation(long localId) {
        return isSingleConversation(localId);
    }

    public boolean isGroupConversation(long localId) {
        ConversationItem item = getConversationItem(localId);
        return item != null && item.isGroup();
    }

    public boolean isSingleGroup(long localId) {
        ConversationItem item = getConversationItem(localId);
        return item != null && item.isSingleGroup();
    }

    public boolean isNormalConversation(long localId) {
        ConversationItem item = getConversationItem(localId);
        return item != null && item.isNormalConversation();
    }

    public boolean isFeedbackConversation(long localId) {
        ConversationItem item = getConversationItem(localId);
        return item != null && item.isFeedback();
    }

    public boolean isFileAssistantConversation(long localId) {
        ConversationItem item = getConversationItem(localId);
        return item != null && item.isFileAssistant();
    }

    public boolean isServiceNotification(long localId) {
        ConversationItem item = getConversationItem(localId);
        return item != null && item.isAppConvItem();
    }

    public boolean isRtxTeamConversation(long localId) {
        ConversationItem item = getConversationItem(localId);
        return item != null && item.isRtxTeam();
    }

    public boolean isSaasConversation(long localId) {
        ConversationItem item = getConversationItem(localId);
        return item != null && item.isSaasConversation();
    }

    public boolean isCrossDeployConv(long localId) {
        ConversationItem item = getConversationItem(localId);
        return item != null && item.isCrossDeployConv();
    }

    public boolean isWeChatSingle(long localId) {
        ConversationItem item = getConversationItem(localId);
        return item != null && item.isSingle() && item.hasWechatMember();
    }

    public boolean isInactiveConversation(long localId) {
        ConversationItem item = getConversationItem(localId);
        return item != null && item.isInactive();
    }

    public boolean isForbiddenSpeakAll(long localId) {
        ConversationItem item = getConversationItem(localId);
        return item != null && item.ifGroupForbiddenSpeakAll();
    }

    public boolean isSelfExist(long localId) {
        ConversationItem item = getConversationItem(localId);
        return item != null && item.isSelfExist();
    }

    public boolean isExitBySelf(long localId) {
        ConversationItem item = getConversationItem(localId);
        return item != null && item.isExit();
    }

    public boolean hasExtralMember(long localId) {
        ConversationItem item = getConversationItem(localId);
        return item != null && item.hasExternalMember();
    }

    /**
     * A group left with the current user alone.
     */
    public boolean isLonely(long localId) {
        ConversationItem item = getConversationItem(localId);
        return item != null && item.isGroup() && item.getMemberCount() <= 1;
    }

    public boolean isWholeStaffConversation(long localId) {
        ConversationItem item = getConversationItem(localId);
        Conversation conversation = item == null ? null : item.getConversation();
        return conversation != null && conversation.getInfo() != null && conversation.getInfo().isWholeStaff;
    }

    public boolean isOpenApi(long localId) {
        ConversationItem item = getConversationItem(localId);
        return item != null && item.isAppConvItem() && !TextUtils.isEmpty(item.getJumpUrl());
    }

    public boolean isForceReceiptEnabled(long localId) {
        ConversationItem item = getConversationItem(localId);
        return item != null && item.isReceiptMode();
    }

    /**
     * The app-admin assistant: an app conversation whose last message is an app-admin message.
     */
    public boolean isAppAdmin(int type, long remoteId) {
        ConversationItem item = getConversationItemByRemoteId(remoteId);
        return ConversationItem.isApp(type) && item != null && item.getConversation() != null
                && MessageItem.isAppAdmin(item.getConversation().getLastMessage());
    }

    public boolean isAppAdmin(long localId) {
        ConversationItem item = getConversationItem(localId);
        return item != null && isAppAdmin(item.getConversationType(), item.getRemoteId());
    }

    // ---- users

    public UserAbstract getUserAbstractFromCache(long userId) {
        UserAbstract ua = mUserCache.get(userId);
        if (ua == null) {
            ua = new UserAbstract();
            ua.clear();
            ua.setUserId(userId);
            mUserCache.put(userId, ua);
        }
        return ua;
    }

    public UserAbstract getUser(long userId) {
        return getUserAbstractFromCache(userId);
    }

    public UserAbstract getUser(long userId, long corpId) {
        UserAbstract ua = getUserAbstractFromCache(userId);
        if (ua.getCorpId() == 0) {
            ua.setCorpId(corpId);
        }
        return ua;
    }

    /**
     * Puts the user into the cache entry of userId and returns that entry; null without a user.
     */
    public UserAbstract updateUserCache(User user, long userId) {
        if (user == null) {
            return null;
        }
        UserAbstract userAbstract = getUserAbstractFromCache(userId);
        userAbstract.setUser(user);
        return userAbstract;
    }

    public void updateUsers(User[] users, long conversationId, boolean notify) {
        if (users == null) {
            return;
        }
        for (User user : users) {
            if (user != null) {
                updateUserCache(user, user.getRemoteId());
            }
        }
    }

    public String getUserName(long userId, boolean isShortName) {
        return getUserAbstractFromCache(userId).getDisplayName(isShortName);
    }

    /**
     * As getUserName, but the current user is called by the string of selfNameResId (e.g. "you").
     */
    public String getUserName(long userId, long conversationId, boolean isShortName, int selfNameResId) {
        if (UserAbstract.isSelf(userId) && selfNameResId != 0) {
            return WwUtil.getString(selfNameResId);
        }
        return getUserName(userId, conversationId, isShortName);
    }

    /**
     * The cached user at once; when none is cached, or force is set, the user is asked for in the
     * scene and the callback gets the answer, which also fills the cache.
     */
    public UserAbstract getUser(final long userId, UserSceneType sceneType, IGetUserByIdCallback callback, boolean force) {
        UserAbstract cached = getUserAbstractFromCache(userId);
        if (cached.getUser() == null || force) {
            forceUpdateUsers(Collections.singletonList(userId), sceneType, callback);
        }
        return cached;
    }

    /**
     * Asks for the users as members of the conversation; the answer fills the cache and goes to
     * the callback.
     */
    public void updateUsers(long[] userIds, long conversationId, IGetUserByIdCallback callback) {
        List<Long> ids = new ArrayList<>();
        if (userIds != null) {
            for (long id : userIds) {
                ids.add(id);
            }
        }
        forceUpdateUsers(ids, new UserSceneType(conversationId), callback);
    }

    public void updateUsers(Collection<Long> userIds, UserSceneType sceneType, IGetUserByIdCallback callback) {
        forceUpdateUsers(userIds, sceneType, callback);
    }

    public String getUserName(long userId, long conversationId) {
        return getUserName(userId, conversationId, false);
    }

    /**
     * The member's nickname in the conversation when it has one, else the user's display name.
     */
    public String getUserName(long userId, long conversationId, boolean isShortName) {
        String nickName = getConversationNickName(userId, new ConversationItem.ConversationID(conversationId));
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }
        return getUserAbstractFromCache(userId).getDisplayName(isShortName);
    }

    public String getUserNameWithoutUpdate(long userId, int sceneType, long sceneId, boolean isShortName) {
        return getUserAbstractFromCache(userId).getDisplayName(isShortName);
    }

    public String getUserPhotoUrl(long userId, long conversationId) {
        return getUserAbstractFromCache(userId).getPhotoUrl();
    }

    public String getConversationNickName(long userId, ConversationItem.ConversationID conversationID) {
        ConversationItem item = conversationID == null ? null : getConversationItem(conversationID.getConversationLocalId());
        if (item == null || item.getConversation() == null || !item.isOpenNickName()) {
            return "";
        }
        com.tencent.weworklocal.foundation.model.ConversationMember[] members = item.getConversation().getmMembers();
        if (members != null) {
            for (com.tencent.weworklocal.foundation.model.ConversationMember member : members) {
                if (member != null && member.getUser() != null && member.getUser().getRemoteId() == userId) {
                    return member.getNickName();
                }
            }
        }
        return "";
    }

    // ---- limits and switches the corp configures

    /** Debug switches; the debug settings screen flips them. */
    public static boolean sIsSupportReceiptionEntry = true;
    public static boolean sIsSupportReceiptMode = true;

    private static final int DEFAULT_EXTERNAL_GROUP_MEMBER_LIMIT = 500;
    private static final int DEFAULT_EXTERNAL_GROUP_ADD_MEMBER_ONCE_LIMIT = 100;
    private static final int DEFAULT_EXTERNAL_GROUP_INVITE_MEMBER_LIMIT = 40;
    private static final int DEFAULT_EXTERNAL_GROUP_MANAGE_LIMIT = 200;
    private static final int DEFAULT_WECHAT_INTERFLOW_GROUP_MEMBER_LIMIT = 100;
    private static final int DEFAULT_WECHAT_INTERFLOW_GROUP_INVITE_LIMIT = 40;

    /** Flag keys of SetConversationFlags. */
    private static final int CONVERSATION_FLAG_OPEN_NICK_NAME = 1;
    private static final int CONVERSATION_FLAG_FORBID_QUIT_ROOM = 2;
    private static final int CONVERSATION_FLAG_DEPARTMENT_MANAGEMENT = 3;

    /**
     * The system info value of the key when the server set a positive one, else the default.
     */
    private static int getSystemInfoLimit(String key, int defaultValue) {
        int value = 0;
        try {
            value = EnterpriseManagerEngine.getSystemInfo(key);
        } catch (Throwable e) {
            WwLog.w(TAG, "getSystemInfoLimit", key, e);
        }
        return value > 0 ? value : defaultValue;
    }

    public static int getExternalGroupMemberLimit() {
        return getSystemInfoLimit("external_room_member_limit", DEFAULT_EXTERNAL_GROUP_MEMBER_LIMIT);
    }

    public static int getExternalGroupAddMemberOnceLimit() {
        return getSystemInfoLimit("external_room_add_member_once_limit", DEFAULT_EXTERNAL_GROUP_ADD_MEMBER_ONCE_LIMIT);
    }

    public static int getCreateExternalGroupMemberLimit() {
        return getSystemInfoLimit("create_external_room_member_limit", getExternalGroupMemberLimit());
    }

    public static int getExternalGroupInviteMemberLimit() {
        return getSystemInfoLimit("external_room_invite_member_limit", DEFAULT_EXTERNAL_GROUP_INVITE_MEMBER_LIMIT);
    }

    public static int getExternalGroupManageLimit() {
        return getSystemInfoLimit("external_room_manage_limit", DEFAULT_EXTERNAL_GROUP_MANAGE_LIMIT);
    }

    public static int getWechatInterflowGroupMemberCountThreshold() {
        return getSystemInfoLimit("wechat_interflow_room_member_limit", DEFAULT_WECHAT_INTERFLOW_GROUP_MEMBER_LIMIT);
    }

    /**
     * A big external customer room takes the external group limit; any other room the general
     * WeChat interflow threshold.
     */
    public static int getWechatInterflowGroupMemberCountThreshold(ConversationItem.ConversationID conversationID) {
        ConversationItem item = getInstance().getConversationItem(conversationID);
        com.tencent.wework.foundation.model.Conversation saasConversation = item == null || item.getConversation() == null
                ? null : item.getConversation().getSaasConversation();
        if (saasConversation != null && saasConversation.IsBigExternalCRMRoom()) {
            return getExternalGroupMemberLimit();
        }
        return getWechatInterflowGroupMemberCountThreshold();
    }

    public static int getCreateWechatInterflowGroupMemberCountThreshold() {
        return getSystemInfoLimit("create_wechat_interflow_room_member_limit", getWechatInterflowGroupMemberCountThreshold());
    }

    public static int getWechatInterflowGroupInviteThreshold(ConversationItem.ConversationID conversationID) {
        return Math.min(getSystemInfoLimit("wechat_interflow_room_invite_limit", DEFAULT_WECHAT_INTERFLOW_GROUP_INVITE_LIMIT),
                getWechatInterflowGroupMemberCountThreshold(conversationID));
    }

    public static boolean isSupportReceiptionEntry() {
        return sIsSupportReceiptionEntry && WwUtil.IWWUTIL_DELEGATE.isSupportWW160MessageReceipt();
    }

    /**
     * Receipt mode is offered in group conversations only.
     */
    public static boolean isSupportReceiptMode(int conversationType) {
        return sIsSupportReceiptMode && isSupportReceiptionEntry() && ConversationItem.isGroup(conversationType);
    }

    public static boolean isSupportReceipt(long localId) {
        ConversationItem item = getInstance().getConversationItem(localId);
        return item != null && isSupportReceiptionEntry() && (item.isGroup() || item.isSingle());
    }

    public static boolean isContinuousReceipt(long localId) {
        return isSupportReceipt(localId) && EnterpriseManagerEngine.isSupportAttachmentContinuousReceipt();
    }

    public static boolean isSupportFolder() {
        return EnterpriseManagerEngine.isShowOutFriendFolder() || EnterpriseManagerEngine.isShowGroupCorpFolder();
    }

    public static boolean isOpenWxRoomInvite() {
        return EnterpriseManagerEngine.isOpenWxRoomInvite();
    }

    public static boolean isOpenQrRoomInvite() {
        return !WwUtil.IWWUTIL_DELEGATE.hideRoomQrcode();
    }

    public static boolean isAppBrandPreloadGlobalEnabled() {
        return WwUtil.IWWUTIL_DELEGATE.isSupportWw170MiniProgram();
    }

    /**
     * The tip the server configured for a message type this client cannot show; empty when none.
     */
    public static String getUnsupportMessageTips(int contentType) {
        if (!AccountHelper.isProfileExist()) {
            return "";
        }
        return StringUtil.toString(Profile.getInstance().GetSystemInfoStringValueByKey("unsupport_message_tips_" + contentType));
    }

    public boolean hasConversationWatermark(long localId) {
        return isAvailable(localId) && EnterpriseManagerEngine.isChatWatermarkEnabled();
    }

    // ---- more lookups

    public ConversationItem getConversationItem(ConversationItem.ConversationID conversationID) {
        if (conversationID == null) {
            return null;
        }
        ConversationItem item = conversationID.getConversationLocalId() != 0 ? getConversationItem(conversationID.getConversationLocalId()) : null;
        if (item == null && conversationID.getConversationRemoteId() != 0) {
            item = getConversationItemByKey(conversationID.getConversationType(), conversationID.getConversationRemoteId());
        }
        return item;
    }

    public void updateConversationCache(Conversation[] conversations) {
        updateConversationCache(conversations, true);
    }

    /**
     * The cached item of a meeting-bar conversation, else the group the service keeps under the
     * remote id.
     */
    public ConversationItem getConversationItemByRemoteIdUseMeetingBarCache(long remoteId) {
        ConversationItem item = getConversationItemByRemoteId(remoteId);
        if (item == null) {
            Conversation conversation = getConversationService().GetCacheConversationByKey(ConversationItem.CONVERSATION_TYPE_GROUP, remoteId);
            item = updateConversationCache(conversation);
        }
        return item;
    }

    /**
     * Asks the server for the conversation of the id's type and remote id.
     */
    public void fetchConversationByKey(ConversationItem.ConversationID conversationID, final ICreateConversationCallback callback) {
        Conversation cached = getConversationService().GetCacheConversationByKey(conversationID.getConversationType(), conversationID.getConversationRemoteId());
        if (cached != null) {
            updateConversationCache(cached);
            if (callback != null) {
                callback.onResult(0, cached);
            }
            return;
        }
        Conversation temp = Conversation.getTemp();
        WwConversation.Conversation info = new WwConversation.Conversation();
        info.type = conversationID.getConversationType();
        info.remoteId = conversationID.getConversationRemoteId();
        temp.setInfo(info);
        getConversationService().UpdateConversationsFromSvr(temp, new ICoversationOperateCallback() {
            @Override
            public void onResult(int errCode, Conversation conversation) {
                updateConversationCache(conversation);
                if (callback != null) {
                    callback.onResult(errCode, conversation);
                }
            }
        });
    }

    public List<ConversationItem> getExternalConversationItems() {
        List<ConversationItem> list = new ArrayList<>();
        for (ConversationItem item : mItems.values()) {
            if (item.isExternalConversation()) {
                list.add(item);
            }
        }
        return list;
    }

    public WwConversation.Conversation getConversationBySessionId(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        for (ConversationItem item : mItems.values()) {
            byte[] id = item.getSessionId();
            if (id != null && sessionId.equals(StringUtil.getStringFromUTF8ByteString(id))) {
                return item.getInfo();
            }
        }
        return null;
    }

    public String getConversationPhotoPathByRemoteId(long remoteId) {
        ConversationItem item = getConversationItemByRemoteId(remoteId);
        return item == null ? "" : item.getAvatarUrl();
    }

    /**
     * The avatar the conversation shows for itself, e.g. an app's icon.
     */
    public String getConversationSelfAvatarUrl(long localId, boolean firstMemberIfEmpty) {
        ConversationItem item = getConversationItem(localId);
        if (item == null) {
            return "";
        }
        return firstMemberIfEmpty ? item.getAvatarUrl() : StringUtil.toString(item.getConversationDefaultImageUrl());
    }

    public ConversationMember[] getMembersFilterApp(ConversationItem item) {
        return item == null || item.getConversation() == null ? null : item.getConversation().getMembersFilterApp();
    }

    public int getGroupMemberCountFilterAppAndRobot(long localId) {
        ConversationItem item = getConversationItem(localId);
        return item == null || item.getConversation() == null ? 0 : item.getConversation().getMembersFilterAppAndRobotCount();
    }

    public ContactItem convMemberToContactItem(Conversation conversation, long userId) {
        return ContactManager.convMemberToContactItem(conversation, userId);
    }

    /**
     * The other member of a single conversation.
     */
    public static User getOtherUser(ConversationItem item) {
        ConversationItem.ConversationSimpleMember member = item == null ? null : item.getFirstMember(false);
        return member == null ? null : member.getUser();
    }

    public boolean isCircleFriendPersonalConversation(long localId) {
        ConversationItem item = getConversationItem(localId);
        User other = item != null && item.isSingle() ? getOtherUser(item) : null;
        return other != null && EnterpriseManagerEngine.isCircleCorpFriend(other);
    }

    public List<ContactItem> getCollectionConvList() {
        List<ContactItem> items = new ArrayList<>();
        Conversation[] conversations = getConversationService().GetCollectionConvList();
        if (conversations != null) {
            for (Conversation conversation : conversations) {
                ConversationItem item = updateConversationCache(conversation);
                if (item != null) {
                    items.add(new ContactItem(ContactItem.ContactType.CONTACT_CONVERSATION, item, false));
                }
            }
        }
        return items;
    }

    public boolean hasCollectionConvFolder() {
        Conversation[] conversations = getConversationService().GetCollectionConvList();
        return conversations != null && conversations.length > 0;
    }

    private static boolean isWholeStaffConversationInfo(ConversationItem item) {
        WwConversation.Conversation info = item == null ? null : item.getInfo();
        return info != null && info.isWholeStaff;
    }

    private ConversationItem getWholeStaffConversationItem() {
        for (ConversationItem item : mItems.values()) {
            if (isWholeStaffConversationInfo(item)) {
                return item;
            }
        }
        return null;
    }

    public boolean hasWholeStaffConversation() {
        return getWholeStaffConversationItem() != null;
    }

    /**
     * A closed whole-staff conversation is kept hidden.
     */
    public boolean isWholeStaffConversationEnabled(long localId) {
        ConversationItem item = getConversationItem(localId);
        return isWholeStaffConversationInfo(item) && !item.getInfo().hidden;
    }

    public boolean isWholeStaffConversationEnabled() {
        ConversationItem item = getWholeStaffConversationItem();
        return item != null && isWholeStaffConversationEnabled(item.getLocalId());
    }

    public void setWholeStaffConversationEnabled(boolean enabled, SetConversationOpenCallback callback) {
        ConversationItem item = getWholeStaffConversationItem();
        if (item == null || item.getConversation() == null) {
            if (callback != null) {
                callback.onResult(-1);
            }
            return;
        }
        getConversationService().setConversationOpen(item.getConversation(), enabled, callback);
    }

    // ---- room info refresh

    private final Set<Long> mSyncedRoomInfoConversations = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());

    public boolean needUpdateRoomInfo(long localId) {
        return !mSyncedRoomInfoConversations.contains(localId);
    }

    public void addSyncRoomInfoConversation(long localId) {
        mSyncedRoomInfoConversations.add(localId);
    }

    /**
     * Reloads every cached conversation from the service; the reason is logged only.
     */
    public void updateConversationList(int reason) {
        WwLog.d(TAG, "updateConversationList", reason);
        for (ConversationItem item : getConversationList()) {
            Conversation cached = getConversationService().GetCacheConversationByKey(item.getConversationType(), item.getRemoteId());
            if (cached != null) {
                updateConversationCache(cached);
            }
        }
    }

    // ---- unread flags and badge

    private int mTempImportantMsgUnreadCount = 0;

    private void clearExtrasCount(long localId, int which) {
        ConversationItem item = getConversationItem(localId);
        Conversation conversation = item == null ? null : item.getConversation();
        WwConversation.Conversation info = conversation == null ? null : conversation.getInfo();
        if (info == null || info.extras == null) {
            return;
        }
        switch (which) {
            case 0:
                info.extras.unreadAtMeCount = 0;
                break;
            case 1:
                info.extras.unreadReceiptionCount = 0;
                break;
            case 2:
                info.extras.unreadAtMeRedEnvelopeCount = 0;
                break;
            default:
                info.extras.unreadImportantContactMsgCount = 0;
                break;
        }
        getConversationService().SaveConversation(conversation);
    }

    public void clearAtMessage(long localId) {
        clearExtrasCount(localId, 0);
    }

    public void clearReceiptionMessage(long localId) {
        clearExtrasCount(localId, 1);
    }

    public void clearAtMeRedEnvelopeMessage(long localId) {
        clearExtrasCount(localId, 2);
    }

    public void clearImportantContactMsg(long localId) {
        clearExtrasCount(localId, 3);
    }

    public int getBadgeUnreadMsgCount() {
        return getUnreadMsgCount();
    }

    public int getImportantContactMsgUnreadCount() {
        int count = 0;
        for (ConversationItem item : mItems.values()) {
            count += item.getmUnreadImportantContactMsgCount();
        }
        return count;
    }

    /**
     * With record set, keeps the important-contact unread count of now for the badge of the
     * notification being shown; else clears it.
     */
    public void setTempImportantMsgUnreadCount(boolean record) {
        mTempImportantMsgUnreadCount = record ? getImportantContactMsgUnreadCount() : 0;
    }

    public int getTempImportantMsgUnreadCount() {
        return mTempImportantMsgUnreadCount;
    }

    public void refreshBadge() {
        int count = SettingEngine.getInstance().getOnlyImportantContactNotify() ? getImportantContactMsgUnreadCount() : getBadgeUnreadMsgCount();
        BadgeHelper.setBadge(WwUtil.APPLICATION_CONTEXT, count, 0, null);
    }

    public void showMessageNotifation(Intent intent, String title, String summary, String description, Bitmap icon,
                                      long postTime, int smallIcon, long conversationId, boolean ongoing, boolean playSound) {
        WwNotification.create()
                .setContentTitle(title)
                .setContentText(description)
                .setTicker(summary)
                .setLargeIcon(icon)
                .setSmallIcon(smallIcon)
                .setWhen(postTime)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .setSoundOn(playSound)
                .setIntent(intent)
                .show(String.valueOf(conversationId));
    }

    public Message getMessage(NotificationInfo info) {
        Object detail = info == null ? null : info.getDetail();
        return detail instanceof Message ? (Message) detail : null;
    }

    /**
     * The conversation of the pushed message, opened at the message; null when it is unknown.
     */
    public Intent getNewMsgJumpIntent(NotificationInfo info) {
        Message message = getMessage(info);
        if (message == null || message.getInfo() == null) {
            return null;
        }
        ConversationItem item = getConversationItemByRemoteId(message.getInfo().conversationId);
        if (item == null) {
            return null;
        }
        return MessageListActivity.getStartIntent(item.getLocalId(), message.getInfo().id, message, true, true);
    }

    // ---- users

    public User getUserWithoutUpate(long userId) {
        UserAbstract ua = mUserCache.get(userId);
        return ua == null ? null : ua.getUser();
    }

    public String getUserPhotoUrlWithoutUpdate(long userId, UserSceneType sceneType) {
        UserAbstract ua = mUserCache.get(userId);
        return ua == null ? "" : StringUtil.toString(ua.getPhotoUrl());
    }

    public String getUserNameWithCorpIfNeeded(long userId, ConversationItem.ConversationID conversationID, String corpName) {
        return getUserAbstractFromCache(userId).getNameWithCorpIfNeeded(conversationID, corpName);
    }

    /**
     * The cached user; when none is cached or force is set, asks the service for the user in the
     * scene, and the answer fills the cache.
     */
    public User updateUser(final long userId, final UserSceneType sceneType, boolean force) {
        User cached = getUserWithoutUpate(userId);
        if (cached == null || force) {
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    forceUpdateUsers(Collections.singletonList(userId), sceneType, null);
                }
            });
        }
        return cached;
    }

    public void forceUpdateUsers(Collection<Long> userIds, UserSceneType sceneType, final IGetUserByIdCallback callback) {
        long[] ids = new long[userIds == null ? 0 : userIds.size()];
        int i = 0;
        if (userIds != null) {
            for (Long id : userIds) {
                ids[i++] = id == null ? 0 : id;
            }
        }
        UserManager.getUserByIdWithScene(ids, sceneType, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, User[] users) {
                if (errCode == 0) {
                    updateUsers(users, 0, true);
                }
                if (callback != null) {
                    callback.onResult(errCode, users);
                }
            }
        });
    }

    public static void getMainDepartment(IGetMainDepartmentWithUserCallback callback) {
        DepartmentService.getDepartmentService().GetMainDepartmentWithUser(AccountHelper.getLoginUser(), callback);
    }

    public static String getDepartmentDisplayName(Department department) {
        return UserManager.getDepartmentDisplayName(department);
    }

    // ---- creating and changing conversations

    public void createConversation(User[] users, ICommonConversationOperateCallback callback) {
        createConversation("", users, 0, callback);
    }

    public void createConversation(User[] users, final IConversationCreateCallBack callback) {
        createConversation(users, new ICommonConversationOperateCallback() {
            @Override
            public void onResult(int errCode, Conversation conv, String errMsg) {
                ConversationItem item = updateConversationCache(conv);
                if (callback != null) {
                    callback.onCreateConverResult(errCode, item == null ? 0 : item.getLocalId());
                }
            }
        });
    }

    public void createConversation(String name, User[] users, long remoteId, ICommonConversationOperateCallback callback) {
        createConversation(name, users, remoteId, callback, false, null, false, false, 0);
    }

    /**
     * Creates a conversation of the users; with a remote id, the group the service caches under it
     * is the one the new conversation stands for. With a page's own member list, the group is
     * created from it, with the nick-name and save-to-contacts switches and its system tag.
     */
    public void createConversation(String name, User[] users, long remoteId, ICommonConversationOperateCallback callback,
                                   boolean isFromClickItem, Crtxcgi.CustomUserList customUserList, boolean openNickName,
                                   boolean saveToContact, int systemTagId) {
        WwLog.d(TAG, "createConversation", WwUtil.getSize(users), remoteId, isFromClickItem, systemTagId);
        if (customUserList != null) {
            getConversationService().CreateConversationWithCustomUserList(name, users, MessageNano.toByteArray(customUserList),
                    openNickName, saveToContact, systemTagId, callback);
            return;
        }
        Conversation conversation = remoteId != 0 ? getConversationService().GetCacheConversationByKey(ConversationItem.CONVERSATION_TYPE_GROUP, remoteId) : null;
        getConversationService().CreateConversation(name, users, conversation, null, false, false, 0, callback);
    }

    public void onCreateConversation(User[] users, ICommonConversationOperateCallback callback) {
        getConversationService().OnCreateConversation("", users, callback);
    }

    private static int length(Object[] array) {
        return array == null ? 0 : array.length;
    }

    /**
     * Creates the app or system conversation of the business id, or finds it when it exists.
     */
    public static void createSpecialConversation(int type, long businessId, final IConversationCreateCallBack callback) {
        getConversationService().CreateSpecialConversation(type, businessId, new ICreateConversationCallback() {
            @Override
            public void onResult(int errCode, Conversation conversation) {
                ConversationItem item = getInstance().updateConversationCache(conversation);
                if (callback != null) {
                    callback.onCreateConverResult(errCode, item == null ? 0 : item.getLocalId());
                }
            }
        });
    }

    public static void showSpecialConversation(int type, long remoteId) {
        Conversation conversation = getConversationService().GetCacheConversationByKey(type, remoteId);
        if (conversation != null) {
            getConversationService().ShowConversation(conversation);
        }
    }

    public static void startOpenApiConversation(long appId) {
        startOpenApiConversation(appId, 0);
    }

    public static void startOpenApiConversation(final long appId, final int openType) {
        ConversationItem item = getInstance().getConversationItemByKey(ConversationItem.CONVERSATION_TYPE_APP, appId);
        if (item != null) {
            MessageListActivity.startActivityByConversation(item.getLocalId(), openType, false);
            return;
        }
        createSpecialConversation(ConversationItem.CONVERSATION_TYPE_APP, appId, new IConversationCreateCallBack() {
            @Override
            public void onCreateConverResult(int error, long conversationId) {
                if (error == 0 && conversationId != 0) {
                    MessageListActivity.startActivityByConversation(conversationId, openType, false);
                }
            }
        });
    }

    public static void startOpenApiConversation(final Activity activity, long appId, int openType, final boolean isBackToConverList, final boolean needClearTop) {
        ConversationItem item = getInstance().getConversationItemByKey(ConversationItem.CONVERSATION_TYPE_APP, appId);
        if (item != null) {
            WwUtil.startActivitySafely(activity, MessageListActivity.getStartIntent(item.getLocalId(), 0, isBackToConverList, needClearTop));
            return;
        }
        createSpecialConversation(ConversationItem.CONVERSATION_TYPE_APP, appId, new IConversationCreateCallBack() {
            @Override
            public void onCreateConverResult(int error, long conversationId) {
                if (error == 0 && conversationId != 0) {
                    WwUtil.startActivitySafely(activity, MessageListActivity.getStartIntent(conversationId, 0, isBackToConverList, needClearTop));
                }
            }
        });
    }

    public void setStickied(long localId, boolean stickied) {
        ConversationItem item = getConversationItem(localId);
        if (item == null || item.getConversation() == null) {
            return;
        }
        getConversationService().SetTop(item.getConversation(), stickied, new ISetConversationTopCallback() {
            @Override
            public void onResult(int errCode, Conversation conversation) {
                WwLog.d(TAG, "setStickied", errCode);
                updateConversationCache(conversation);
            }
        });
    }

    /**
     * With noDisturb set, the conversation is shielded: its messages bring no notification.
     */
    public void setNoDisturb(long localId, boolean noDisturb) {
        ConversationItem item = getConversationItem(localId);
        if (item == null || item.getConversation() == null) {
            return;
        }
        getConversationService().SetShield(item.getConversation(), noDisturb, new ISetShieldCallback() {
            @Override
            public void onResult(int errCode, Conversation conversation) {
                WwLog.d(TAG, "setNoDisturb", errCode);
                updateConversationCache(conversation);
            }
        });
    }

    public void setCollection(long localId, boolean collect, ICommonConversationOperateCallback callback) {
        ConversationItem item = getConversationItem(localId);
        if (item == null || item.getConversation() == null) {
            if (callback != null) {
                callback.onResult(-1, null, "");
            }
            return;
        }
        getConversationService().SaveGroupConvToContactList(item.getConversation(), collect, callback);
    }

    public void dismissConversation(long localId, IDismissConversationCallback callback) {
        ConversationItem item = getConversationItem(localId);
        if (item == null || item.getConversation() == null) {
            if (callback != null) {
                callback.onResult(-1);
            }
            return;
        }
        getConversationService().DismissConversation(item.getConversation(), callback);
    }

    private static void setConversationFlag(Conversation conversation, int flag, boolean value, final ICreateConversationCallback callback) {
        getConversationService().SetConversationFlags(conversation, new int[][]{{flag, value ? 1 : 0}}, new ICommonConversationOperateCallback() {
            @Override
            public void onResult(int errCode, Conversation conv, String errMsg) {
                getInstance().updateConversationCache(conv);
                if (callback != null) {
                    callback.onResult(errCode, conv);
                }
            }
        });
    }

    public void setOpenNickName(Conversation conversation, boolean open, ICreateConversationCallback callback) {
        setConversationFlag(conversation, CONVERSATION_FLAG_OPEN_NICK_NAME, open, callback);
    }

    public void setForbidQuitRoom(Conversation conversation, boolean forbid, ICreateConversationCallback callback) {
        setConversationFlag(conversation, CONVERSATION_FLAG_FORBID_QUIT_ROOM, forbid, callback);
    }

    public void setConfirmAddMember(Conversation conversation, boolean confirm, ICreateConversationCallback callback) {
        getConversationService().SetConfirmAddMember(conversation, confirm, callback);
    }

    public static void setDepartmentGroupEnabled(ConversationItem.ConversationID conversationID, boolean enabled, final ICommonConversationOperateCallback callback) {
        ConversationItem item = getInstance().getConversationItem(conversationID);
        if (item == null || item.getConversation() == null) {
            if (callback != null) {
                callback.onResult(-1, null, "");
            }
            return;
        }
        setConversationFlag(item.getConversation(), CONVERSATION_FLAG_DEPARTMENT_MANAGEMENT, enabled, new ICreateConversationCallback() {
            @Override
            public void onResult(int errCode, Conversation conversation) {
                if (callback != null) {
                    callback.onResult(errCode, conversation, "");
                }
            }
        });
    }

    public static void modifyConversationName(Conversation conversation, String name, IModifyConversationNameCallback callback) {
        getConversationService().ModifyConversationName(conversation, name, callback);
    }

    public static void modifyConversationNickName(Activity activity, Conversation conversation, String nickName, ICoversationOperateCallback callback) {
        getConversationService().ModifyConversationNickName(conversation, nickName, callback);
    }

    public static void allowAddMembers(Conversation conversation, User sponsor, User[] users, Message message, ICommonConversationOperateCallback callback) {
        getConversationService().AllowAddMembers(conversation, sponsor, users, message, callback);
    }

    public static void revokeInvitedMembers(Conversation conversation, User[] users, IRemoveMembersCallback callback) {
        getConversationService().RevokeMembers(conversation, users, callback);
    }

    /**
     * Invites the users into an external group: they join once they accept.
     */
    public static void sendInvitation(Activity activity, Conversation conversation, User[] users, final IConversationAddMemberCallback callback) {
        getConversationService().AddMembers(conversation, users, new ICommonConversationOperateCallback() {
            @Override
            public void onResult(int errCode, Conversation conv, String errMsg) {
                getInstance().updateConversationCache(conv);
                if (errCode != 0 && !TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(errMsg, Toast.LENGTH_LONG);
                }
                if (callback != null) {
                    callback.onResult(errCode, conv == null ? null : conv.toSaasConversation(), null);
                }
            }
        });
    }

    /**
     * Asks the group's owner to add the members, after the user confirms.
     */
    public static void showAddMemberConfirmDialog(Context context, final Conversation conversation, final String reason, ContactItem[] items, boolean needReason) {
        final List<User> users = new ArrayList<>();
        if (items != null) {
            for (ContactItem item : items) {
                if (item != null && item.getUser() != null) {
                    users.add(item.getUser());
                }
            }
        }
        DialogUtil.showCommonDialog(context, WwUtil.getString(R.string.add_member_confirm),
                WwUtil.getString(R.string.add_member_confirm_info, String.valueOf(users.size())),
                WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }
                        getConversationService().RequestAddMemebers(conversation, users.toArray(new User[0]), reason, new ICommonConversationOperateCallback() {
                            @Override
                            public void onResult(int errCode, Conversation conv, String errMsg) {
                                if (errCode == 0) {
                                    ToastUtil.showToast(R.string.add_member_confirm_sent, Toast.LENGTH_SHORT);
                                } else {
                                    ToastUtil.showToast(TextUtils.isEmpty(errMsg) ? WwUtil.getString(R.string.add_member_confirm_failed) : errMsg, Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                });
    }

    public boolean exitReceiptMode(Context context, long localId, final ICommonResultCallback callback) {
        ConversationItem item = getConversationItem(localId);
        if (item == null || item.getConversation() == null || !item.isReceiptMode()) {
            return false;
        }
        WwConversation.Conversation info = item.getInfo();
        if (info == null || info.extras == null) {
            return false;
        }
        info.extras.receiptModeEntry = false;
        item.getConversation().setInfo(info);
        getConversationService().SaveConversation(item.getConversation());
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(0);
                }
            }
        });
        return true;
    }

    // ---- invitations through WeChat

    private static Conversation sInviteConversation = null;

    /**
     * The conversation made for the last WeChat invitation, if any.
     */
    public static Conversation sInviteConv() {
        return sInviteConversation;
    }

    /**
     * Shares the group's QR code to WeChat; with no remote id, a new group of the current user is
     * made for the invitation first.
     */
    public void inviteMemberFromWx(final SuperActivity activity, long remoteId) {
        if (!WXSDKEngine.getSingleInstance().isWXInstalled()) {
            WXSDKEngine.getSingleInstance().showWxInstallDialog(activity);
            return;
        }
        ConversationItem item = remoteId != 0 ? getConversationItemByRemoteId(remoteId) : null;
        if (item != null && item.getConversation() != null) {
            shareConversationQrCodeToWx(item.getConversation(), item.getName());
            return;
        }
        createConversation(new User[]{AccountHelper.getLoginUser()}, new ICommonConversationOperateCallback() {
            @Override
            public void onResult(int errCode, Conversation conv, String errMsg) {
                if ((errCode != 0 && errCode != 6) || conv == null) {
                    checkConversationErrorCode(activity, errCode, errMsg, true, (User[]) null);
                    return;
                }
                ConversationItem created = updateConversationCache(conv);
                sInviteConversation = conv;
                shareConversationQrCodeToWx(conv, created == null ? "" : created.getName());
            }
        });
    }

    public void inviteMemberFromWx(SuperActivity activity, int remoteId) {
        inviteMemberFromWx(activity, (long) remoteId);
    }

    public void inviteMemberFromWxWithHongBao(SuperActivity activity, long remoteId) {
        inviteMemberFromWx(activity, remoteId);
    }

    private void shareConversationQrCodeToWx(Conversation conversation, final String name) {
        getConversationService().GetConversationQRCode(conversation, new GetConversationQRCodeCallback() {
            @Override
            public void onResult(int result, byte[] data) {
                Bitmap bitmap = result == 0 && data != null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
                if (bitmap == null) {
                    WXEntryActivity.isSuccessFlag = 1;
                    ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_SHORT);
                    return;
                }
                WXSDKEngine.getSingleInstance().sendImageToWX(bitmap, name, name, false);
            }
        });
    }

    public void shareToWx(String url, String title, String description, WXSDKEngine.IWxSdkRespCallBack callback) {
        WXSDKEngine.getSingleInstance().sendMsgToWX(url, title, description, null, false, callback);
    }

    // ---- checks before sending or changing

    /**
     * The callback of checkOtherMemberDeleted, told the deleted member; returns true when the
     * action has to stop.
     */
    public interface IOnCheckOtherMemberDeletedCallback {
        boolean onCheckOtherMemberDeleted(IUserAbstract userAbstract, boolean isExternal);
    }

    private static UserAbstract getDeletedOtherMember(long localId) {
        ConversationItem item = getInstance().getConversationItem(localId);
        if (item == null || !item.isSingle()) {
            return null;
        }
        ConversationItem.ConversationSimpleMember other = item.getFirstMember(false);
        if (other == null) {
            return null;
        }
        UserAbstract ua = getInstance().getUserAbstractFromCache(other.getUserId());
        if (ua.getUser() == null && other.getUser() != null) {
            ua.setUser(other.getUser());
        }
        return ua.isDeleted() ? ua : null;
    }

    public static boolean checkOtherMemberDeleted(long localId, IOnCheckOtherMemberDeletedCallback callback) {
        UserAbstract deleted = getDeletedOtherMember(localId);
        return deleted != null && callback != null && callback.onCheckOtherMemberDeleted(deleted, deleted.isExternal());
    }

    /**
     * False, after a dialog, when the other member of a single conversation was deleted.
     */
    public static boolean checkOtherMemberValidity(Context context, long localId) {
        UserAbstract deleted = getDeletedOtherMember(localId);
        if (deleted == null) {
            return true;
        }
        DialogUtil.showCommonDialog(context, null,
                WwUtil.getString(deleted.isExternal() ? R.string.message_list_external_has_deleted : R.string.message_list_member_has_deleted),
                WwUtil.getString(R.string.common_ok), null);
        return false;
    }

    /**
     * False, after a dialog, when the whole-staff conversation has been closed.
     */
    public static boolean checkWholeStaffConversationValidity(Context context, long localId) {
        if (!getInstance().isWholeStaffConversation(localId) || getInstance().isWholeStaffConversationEnabled(localId)) {
            return true;
        }
        DialogUtil.showCommonDialog(context, null, WwUtil.getString(R.string.message_list_whole_staff_conversation_dismissed),
                WwUtil.getString(R.string.common_ok), null);
        return false;
    }

    /**
     * False when the conversation is a department group while the corp has closed department
     * groups; the tips, when given, are shown.
     */
    public static boolean checkDepartmentGroupValidity(Context context, long localId, String tips) {
        ConversationItem item = getInstance().getConversationItem(localId);
        if (item == null || !item.isDepartmentGroup() || EnterpriseManagerEngine.isCorpDepartmentRoomOpened()) {
            return true;
        }
        if (context != null && !TextUtils.isEmpty(tips)) {
            DialogUtil.showCommonDialog(context, null, tips, WwUtil.getString(R.string.common_ok), null);
        }
        return false;
    }

    /**
     * True when the conversation can be changed: it exists, the user is still in it and it is
     * neither a closed whole-staff nor a closed department group; else the tips are shown.
     */
    public static boolean checkValidity(Context context, ConversationItem.ConversationID conversationID, String tips) {
        ConversationItem item = getInstance().getConversationItem(conversationID);
        boolean valid = item != null && !item.isExit()
                && (!getInstance().isWholeStaffConversation(item.getLocalId()) || getInstance().isWholeStaffConversationEnabled(item.getLocalId()))
                && checkDepartmentGroupValidity(null, item.getLocalId(), null);
        if (!valid && context != null && !TextUtils.isEmpty(tips)) {
            DialogUtil.showCommonDialog(context, null, tips, WwUtil.getString(R.string.common_ok), null);
        }
        return valid;
    }

    /**
     * True, after a dialog, when the current user may not speak in the group: all are banned and
     * the user is no admin, or the user is on the ban list.
     */
    public boolean checkShowMeberBanDialog(Context context, long localId) {
        ConversationItem item = getConversationItem(localId);
        if (item == null || !item.isGroup() || item.getConversation() == null) {
            return false;
        }
        boolean isAdmin = item.isSelfGroupAdmin() || item.isSelfGroupSubAdmin();
        int tips = 0;
        if (item.ifGroupForbiddenSpeakAll() && !isAdmin) {
            tips = R.string.group_mgr_forbid_speak_to_all_tips;
        } else {
            WwConversation.ConvMember[] banned = item.getConversation().getForbidSpeakMembers();
            if (banned != null) {
                for (WwConversation.ConvMember member : banned) {
                    if (member != null && UserAbstract.isSelf(member.userRemoteId)) {
                        tips = R.string.group_mgr_forbid_speak_member_tips;
                        break;
                    }
                }
            }
        }
        if (tips == 0) {
            return false;
        }
        DialogUtil.showCommonDialog(context, null, WwUtil.getString(tips), WwUtil.getString(R.string.common_ok), null);
        return true;
    }

    /**
     * True, after the chat-apply or deny dialog, when the current user may not call the other
     * member of a single conversation.
     */
    public boolean checkVoipPermission(Context context, long localId) {
        ConversationItem item = getConversationItem(localId);
        User other = item != null && item.isSingle() ? getOtherUser(item) : null;
        if (other == null) {
            return false;
        }
        ContactManager.ChatPermissionCheckResult result = ContactManager.checkChatPermissionSync(other, false, true);
        if (result == ContactManager.ChatPermissionCheckResult.RequestChatApply) {
            ContactDetailActivity.showChatApplyDialog(context, false, other.getRemoteId());
            return true;
        } else if (result == ContactManager.ChatPermissionCheckResult.Deny) {
            ContactManager.showDenyChatDialog(context, other);
            return true;
        }
        return false;
    }

    /**
     * Answers, on the main thread, whether the current user may send messages, as the service
     * rules the current user's send right.
     */
    public static void checkSendMessagePermission(final ISendMessagePermissionCallback callback) {
        if (!WwUtil.IWWUTIL_DELEGATE.isCheckSendMsgRight()) {
            if (callback != null) {
                callback.onResult(0, "");
            }
            return;
        }
        getConversationService().CheckUserSendMsgRight(AccountHelper.getLoginUser(), new ICommonResultCallback() {
            @Override
            public void onResult(int errCode) {
                if (callback != null) {
                    callback.onResult(errCode, "");
                }
            }
        });
    }

    public static void showSendMessagePermissionWarning(Context context, String message) {
        DialogUtil.showCommonDialog(context, null,
                TextUtils.isEmpty(message) ? WwUtil.getString(R.string.apply_chat_system_info_no_right) : message,
                WwUtil.getString(R.string.common_ok), null);
    }

    /**
     * Runs the callback when every user may be talked to; else shows why not.
     */
    public static void checkConversationPermission(final Context context, final List<User> users, final ICheckConversationPermission callback) {
        getConversationService().checkChatPermission(new ArrayList<>(users), 0, new ICheckChatPermissionCallback() {
            @Override
            public void onResult(int result, String errDesc, User[] needSyncTrustKeyUsers) {
                if (result == 0) {
                    if (callback != null) {
                        callback.onConversationPermissionCheckedOk();
                    }
                } else if (checkConversationErrorCode(context, result, errDesc, false, users)) {
                    ToastUtil.showToast(TextUtils.isEmpty(errDesc) ? WwUtil.getString(R.string.toast_no_network) : errDesc, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    public static boolean checkUserForCreateConversation(Context context, List<ContactItem> contacts) {
        return checkUserForCreateConversation(context, contacts, null);
    }

    /**
     * False, after a dialog, when an external contact is chosen while the corp allows no external
     * chat; onInvalid then runs.
     */
    public static boolean checkUserForCreateConversation(Context context, List<ContactItem> contacts, Runnable onInvalid) {
        if (contacts != null && !EnterpriseManagerEngine.isCorpAllowOutFriend()) {
            for (ContactItem contact : contacts) {
                User user = contact == null ? null : contact.getUser();
                if (user != null && UserAbstract.isExternal(user)) {
                    if (context != null) {
                        DialogUtil.showCommonDialog(context, null, WwUtil.getString(R.string.external_friend_no_permission_tips),
                                WwUtil.getString(R.string.common_ok), null);
                    }
                    if (onInvalid != null) {
                        onInvalid.run();
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * False, after a dialog with the tips, when the current user has no real name, which an
     * external group requires.
     */
    public static boolean checkSelfRealNameForCreateExternalConversation(Activity activity, String tips, DialogInterface.OnClickListener listener) {
        User self = AccountHelper.getLoginUser();
        if (self == null || self.isHasRealName()) {
            return true;
        }
        DialogUtil.showCommonDialog(activity, null, tips, WwUtil.getString(R.string.common_ok), null, listener);
        return false;
    }

    /**
     * When the user is hidden from the current user, the corp's hidden-chat rule decides: denied,
     * apply for a chat, or chat on through noDeleteOpt. Returns whether that rule handled it.
     */
    public static boolean handleChatPermissionWithHiddenChatType(Activity activity, int errCode, String info, User user, boolean isFromScan, Runnable noDeleteOpt) {
        if (errCode == 0 || user == null || !DepartmentService.getDepartmentService().IsUserHiddenInArch(user)) {
            return false;
        }
        switch (EnterpriseManagerEngine.getUserHiddenType(user)) {
            case 1:
                ContactManager.showDenyChatDialog(activity, user);
                return true;
            case 2:
                ContactDetailActivity.showChatApplyDialog(activity, isFromScan, user.getRemoteId());
                return true;
            case 3:
                if (noDeleteOpt != null && !UserAbstract.getTemp(user).isDeleted()) {
                    noDeleteOpt.run();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    public static boolean checkConversationErrorCode(Context context, int errCode, String errMsg, boolean isCreating) {
        return checkConversationErrorCode(context, errCode, errMsg, isCreating, (User[]) null);
    }

    public static boolean checkConversationErrorCode(Context context, int errCode, String errMsg, boolean isCreating, User user) {
        return checkConversationErrorCode(context, errCode, errMsg, isCreating, user == null ? null : new User[]{user});
    }

    public static boolean checkConversationErrorCode(Context context, int errCode, String errMsg, boolean isCreating, List<User> users) {
        return checkConversationErrorCode(context, errCode, errMsg, isCreating, users == null ? null : users.toArray(new User[0]));
    }

    public static boolean checkConversationErrorCode(Context context, int errCode, String errMsg, boolean isCreating, List<User> users, Conversation conversation, ContactItem[] items) {
        if (errCode != 0 && errCode != 6 && conversation != null && context != null && conversation.IsAddMemberNeedConfirm()) {
            showAddMemberConfirmDialog(context, conversation, "", items, false);
            return false;
        }
        return checkConversationErrorCode(context, errCode, errMsg, isCreating, users);
    }

    public static boolean checkConversationErrorCode(Context context, int errCode, String errMsg, boolean isCreating, User[] users, Conversation conversation) {
        return checkConversationErrorCode(context, errCode, errMsg, isCreating, users);
    }

    /**
     * Shows what a failed create or add means. Returns true when the code was not one handled
     * here, so that the caller shows its own fallback; false for success and handled codes.
     */
    public static boolean checkConversationErrorCode(Context context, int errCode, String errMsg, boolean isCreating, User[] users) {
        WwLog.d(TAG, "checkConversationErrorCode", errCode, errMsg, isCreating, length(users));
        if (errCode == 0 || errCode == 6) {
            return false;
        }
        if (errCode == 29) {
            if (context != null) {
                showSendMessagePermissionWarning(context, errMsg);
            }
            return false;
        }
        if (users != null) {
            for (User user : users) {
                if (user != null && UserAbstract.getTemp(user).isDeleted()) {
                    if (context != null) {
                        DialogUtil.showCommonDialog(context, null,
                                WwUtil.getString(UserAbstract.isExternal(user) ? R.string.message_list_external_has_deleted : R.string.message_list_member_has_deleted),
                                WwUtil.getString(R.string.common_ok), null);
                    }
                    return false;
                }
            }
        }
        if (context != null && !TextUtils.isEmpty(errMsg)) {
            DialogUtil.showCommonDialog(context, null, errMsg, WwUtil.getString(R.string.common_ok), null);
            return false;
        }
        return true;
    }

    /**
     * Reports the click on a button of a task card (e.g. approving a document share request) to the
     * server; the callback gets the result code and the server's message.
     */
    public static void ReportStateAppTask1(ConversationItem.ConversationID conversationID, WwOpenapi.ClickTaskcardBtn button,
                                           Message message, ICommonStringCallback callback) {
        ConversationItem item = getInstance().getConversationItem(conversationID);
        if (item == null || item.getConversation() == null || button == null) {
            if (callback != null) {
                callback.onResult(-1, "");
            }
            return;
        }
        getConversationService().ReportStateAppTask(item.getConversation(), MessageNano.toByteArray(button), message, callback);
    }

    // ---- logs and network detection

    public void CompleteNetworkDetect(ICommonResultCallback processCallback, ICommonResultCallback resultCallback) {
        getConversationService().CompleteNetworkDetect(processCallback, resultCallback);
    }

    public void reportNetworkDetectLog() {
        getConversationService().ReportNetworkDetectLog();
    }

    public void reportCrashLog() {
        getConversationService().ReportCrashLog();
    }
}
