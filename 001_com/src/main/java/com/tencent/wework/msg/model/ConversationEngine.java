package com.tencent.wework.msg.model;

import android.text.TextUtils;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.observer.IConversationListObserver;

import java.util.ArrayList;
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

    public Conversation getConversationByRemoteId(long remoteId) {
        ConversationItem item = getConversationItemByRemoteId(remoteId);
        return item == null ? null : item.getConversation();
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

    public List<ConversationItem> getExternalConversationList() {
        List<ConversationItem> list = new ArrayList<>();
        for (ConversationItem item : mItems.values()) {
            if (item.isExternalConversation()) {
                list.add(item);
            }
        }
        return list;
    }

    public List<ConversationItem> getExternalGroupConversationList() {
        List<ConversationItem> list = new ArrayList<>();
        for (ConversationItem item : mItems.values()) {
            if (item.isExternalGroup()) {
                list.add(item);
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

    public void addConversationListObserver(IConversationListObserver observer) {
        if (observer != null && !mListObservers.contains(observer)) {
            mListObservers.add(observer);
        }
    }

    public void removeConversationListObserver(IConversationListObserver observer) {
        mListObservers.remove(observer);
    }

    public void notifyConversationListRefresh() {
        WwLog.d(TAG, "notifyConversationListRefresh", mItems.size());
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

    public UserAbstract getUserWithoutUpate(long userId) {
        return getUserAbstractFromCache(userId);
    }

    public void updateUserCache(User user, long userId) {
        if (user == null) {
            return;
        }
        getUserAbstractFromCache(userId).setUser(user);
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
}
