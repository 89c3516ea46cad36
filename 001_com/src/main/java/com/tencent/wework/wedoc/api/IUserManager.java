/*
 * Declares the user service: user lookups under several scene contexts, online-status support and
 * requests, scene-type resolution, conversions between contact items, users and ids, and
 * work-condition checks backed by a cache. The static get() resolves the implementation through
 * MK.service, and the @ImplApi annotation names that implementation by a string. Lookups answer
 * through callbacks, while conversions and scene resolution return their results directly.
 */
package com.tencent.wework.wedoc.api;

import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wecomponent.annotation.ImplApi;
import com.tencent.wework.common.model.MutablePair;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.wedoc.tcntdoc2.IContactItem;
import com.tencent.weworklocal.foundation.callback.IFetchOnlineStatusCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback2;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.model.User;

import java.util.Collection;
import java.util.List;
import java.util.Set;

@ImplApi(name = "com.tencent.wework.contact.plugin.UserManagerApiImpl")
public interface IUserManager extends IApi {
    /**
     * Static interface methods are not inherited, so callers must write IUserManager.get(); each
     * call asks MK.service and nothing is held here.
     */
    static IUserManager get() {
        return MK.service(IUserManager.class);
    }

    void setSupportOnlineStatus(boolean support);

    boolean isGroupMemberListSupportOnlineStatus();

    void requestOnlineStatus(final User user, IFetchOnlineStatusCallback callback);

    void requestOnlineStatus(final Collection<User> users);

    boolean sIsSupportOnlineStatus();

    void clearOnlineStatus();

    boolean isSupportOnlineStatus();

    /**
     * First of several getUserByIdWithScene overloads, which differ in how the scene context is
     * passed: here two raw long parameters, elsewhere a weixinOpenOid string, a conversation id or
     * a ready UserSceneType.
     */
    void getUserByIdWithScene(final long[] userIds, int sceneType, long sceneParam1, long sceneParam2, IGetUserByIdCallback callback);

    UserSceneType converToSceneType(int userType, long param);

    UserSceneType analysisSceneType(long conversationId, long userId);

    UserSceneType analysisSceneType(long conversationId);

    UserSceneType analysisSceneType(User user);

    Set<Long> toUserSet(Collection<IContactItem> items);

    Collection<User> toUsers(Collection<IContactItem> items);

    Collection<User> getWwUsers(Collection<IContactItem> items);

    Collection<User> getWxFriendUsers(Collection<IContactItem> items);

    long[] toUserIds(User[] users);

    Collection<Long> toUserIds(Collection<User> users);

    void getUserByIdWithScene(final long[] userIds, int sceneType, String weixinOpenOid, IGetUserByIdCallback callback);

    void refreshUserByIdWithScene(long[] ids, int sceneType, long conversationId, IGetUserByIdCallback callback);

    /**
     * The only single-id overload of getUserByIdWithScene, and the only one that answers through
     * IGetUserCallback instead of IGetUserByIdCallback.
     */
    void getUserByIdWithScene(final long id, int sceneType, long conversationId, IGetUserCallback callback);

    void getUserByIdWithScene(final long[] ids, int sceneType, long conversationId, IGetUserByIdCallback callback);

    void getUserByIdWithScene(final long[] ids, UserSceneType type, IGetUserByIdCallback callback);

    void getUserFieldByField(long id, int sceneType, int field, IGetUserByIdCallback2 callback);

    void getUserByIdWithConversation(final long id, long conversationId, IGetUserByIdCallback callback);

    boolean isSpecialCorpUserInfoUneditable();


    String getSpecialCorpUserInfoModificationWarning(int userType, String username);

    boolean isWorkConditionEnabled(int userType);

    boolean checkUserCount(int userCount);

    boolean updateWorkConditionCache();

    /**
     * 清除缓存
     */
    void clearWorkConditionCache();

    public String potentialInvalidUser(final User user);

    public MutablePair<Integer, String> getWorkCondition(final User user);

    /**
     * Adds the onlyShowECoin flag to the one-argument getWorkCondition; both return an Integer and
     * String pair.
     */
    public MutablePair<Integer, String> getWorkCondition(final User user, boolean onlyShowECoin);

    void getUserByIdWithConversation(long[] ids, int sceneType, long conversationId, IGetUserByIdCallback callback);

    UserSceneType getUserSceneType(User user);

    /**
     * Takes user ids, while the overload below takes User objects; both return one boolean for the
     * whole group.
     */
    public boolean hasWechat(Collection<Long> userIds);

    public boolean hasWechat(List<User> userList);
}
