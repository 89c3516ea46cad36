/*
 * Resolves a user's display name and department name from an id for the colleague BBS, caching
 * Users and chosen department names in two LRU caches. inflateUser fetches a missing User through
 * UserManager. inflateDepart needs that cached User, asks UserInfo for its departments, turns the
 * first one's full path into a chain and picks a name from it using the show-party config.
 * Department requests for the same id that overlap are joined: only the first starts a lookup, and
 * the rest wait in a per-id list that notifyDepartCallback drains. Public department lookups
 * return null until setShowPartyConfig supplies a config whose isShow is true, and changing that
 * config clears the cached department names.
 */
package com.tencent.wework.colleague.util;

import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import androidx.collection.LongSparseArray;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 同事圈BBS用户名和部门名获取
 *
 */
public class ColleagueBBSUserHelper {

    private static final String TAG = "ColleagueBBSUserHelper";
    /**
     * LruCache counts entries by default, so this caps the cache at 400 Users; 200 department
     * names below.
     */
    private static final int USER_CACHE_SIZE = 400;
    private static final int DEPART_CACHE_SIZE = 200;

    private static volatile ColleagueBBSUserHelper sInstance;

    private LruCache<Long, User> mUserCache = new LruCache<>(USER_CACHE_SIZE);
    private LruCache<Long, String> mDepartCache = new LruCache<>(DEPART_CACHE_SIZE);
    private byte[] mUserLock = new byte[0];
    /**
     * Guards mDepartCallback, whose lists hold the callbacks waiting on a department lookup that
     * is still running for a vid.
     */
    private byte[] mDepartLock = new byte[0];
    private LongSparseArray<List<IInflateUserCallback>> mUserCallback = new LongSparseArray<>();
    /**
     * Holding only weak references means a waiting callback that its owner has dropped is skipped
     * at notify time instead of being kept alive.
     */
    private LongSparseArray<List<WeakReference<IInflateDepartCallback>>> mDepartCallback = new LongSparseArray<>();
    /**
     * Department callbacks created inside this class have no outside owner, so they are held here
     * until they fire.
     */
    private final Set<IInflateDepartCallback> mInnerDepartCallbacks =
            Collections.synchronizedSet(new HashSet<IInflateDepartCallback>());

    /**
     * Null until setShowPartyConfig is first called; while it is null, department names come back
     * null or empty.
     */
    private ColleagueBbsProtocol.BBSShowParty mShowPartyConfig = null;

    private ColleagueBBSUserHelper() {}

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static ColleagueBBSUserHelper getInstance() {
        if (null == sInstance) {
            synchronized (ColleagueBBSUserHelper.class) {
                if (null == sInstance) {
                    sInstance = new ColleagueBBSUserHelper();
                }
            }
        }
        return sInstance;
    }

    public void setShowPartyConfig(ColleagueBbsProtocol.BBSShowParty config) {
        if (config == null) {
            return;
        }

        // The first config never clears the cache; a later config that differs in isShow,
        // showLevel or type does, because the cached names were chosen under the old settings.
        if (this.mShowPartyConfig != null) {
            if (config.isShow != this.mShowPartyConfig.isShow ||
                    config.showLevel != this.mShowPartyConfig.showLevel ||
                    config.type != this.mShowPartyConfig.type) {
                // 清空部门缓存
                mDepartCache.evictAll();
            }
        }

        this.mShowPartyConfig = config;
    }

    /**
     * 查询用户名
     *
     * @param vid      用户id
     * @param callback 查询成功后的回调
     */
    public void inflateUser(long vid, IInflateUserCallback callback) {
        if (callback == null) {
            return;
        }
        // An id of 0 is answered at once with a null name and no lookup.
        if (0 == vid) {
            callback.onInflateUser(vid, null);
            return;
        }

        // 先从缓存取
        User user = mUserCache.get(vid);
        if (user != null) {
            callback.onInflateUser(vid, user.getDisplayName());
            return;
        }

        WwLog.d(TAG, "inflater user start", vid);
        // The whole User is cached, not just the name, so department lookups can reuse it; the
        // callback also fires on failure, with a null name.
        UserManager.getUserByIdWithScene(new long[] {vid}, 4, 0, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, User[] users) {
                WwLog.d(TAG, "inflater user end", vid);
                if (errCode == 0 && users != null && users.length >= 1 && users[0] != null) {
                    String name = users[0].getDisplayName();
                    mUserCache.put(vid, users[0]);
                    callback.onInflateUser(vid, name);
                } else {
                    callback.onInflateUser(vid, null);
                }
            }
        });
    }

    /**
     * 查询部门名
     *
     * @param vid      用户vid
     * @param callback 查询成功后的回调
     */
    public void inflateDepart(long vid, final IInflateDepartCallback callback) {
        if (callback == null) {
            return;
        }
        if (0 == vid) {
            callback.onInflateDepart(vid, null);
            return;
        }

        // 判断是否开启部门显示
        if (mShowPartyConfig == null || !mShowPartyConfig.isShow) {
            callback.onInflateDepart(vid, null);
            return;
        }

        // 先从缓存取
        String depart = mDepartCache.get(vid);
        // Cache hit: the callback is called synchronously, before this method returns.
        if (depart != null) {
            callback.onInflateDepart(vid, depart);
        } else {
            User user = mUserCache.get(vid);
            if (user != null) {
                // 已加载过user, 从user中获取部门
                inflateDepart(vid, user, callback);
                return;
            }
            // 未加载过user, 先加载user再获取部门
            inflateUser(vid, new IInflateUserCallback() {
                @Override
                public void onInflateUser(long vid, String displayName) {
                    User user = mUserCache.get(vid);
                    if (null == user) {
                        callback.onInflateDepart(vid, null);
                        return;
                    }
                    inflateDepart(vid, user, callback);
                }
            });
        }
    }

    /**
     * 查询用户名和部门名
     *
     * @param vid 用户vid
     * @param callback 查询成功后的回调
     */
    public void inflateUserAndDepart(long vid, final IInflateUserAndDepartCallback callback) {
        if (callback == null) {
            return;
        }
        if (0 == vid) {
            callback.onInflateUserAndDepart(vid, null, null);
            return;
        }

        final User cachedUser = mUserCache.get(vid);
        final String depart = mDepartCache.get(vid);
        // Only when both caches hit is the answer given synchronously, with no lookup.
        if (cachedUser != null && depart != null) {
            // 缓存中有直接获取
            callback.onInflateUserAndDepart(vid, cachedUser.getDisplayName(), depart);
            return;
        }

        if (cachedUser != null) {
            // 如果用户信息已获取, 仅获取部门
            IInflateDepartCallback departCallback = new IInflateDepartCallback() {
                @Override
                public void onInflateDepart(long vid, String departName) {
                    mInnerDepartCallbacks.remove(this);
                    callback.onInflateUserAndDepart(vid, cachedUser.getDisplayName(), departName);
                }
            };
            // addDepartCallback keeps only a weak reference, so this set holds the callback
            // strongly until it fires and removes itself. This path calls the private
            // inflateDepart, which skips the isShow check, but getDepartNameByConfig then returns
            // an empty name.
            mInnerDepartCallbacks.add(departCallback);
            inflateDepart(vid, cachedUser, departCallback);
            return;
        }

        // 先获取用户信息
        inflateUser(vid, new IInflateUserCallback() {
            @Override
            public void onInflateUser(long vid, String displayName) {
                User user = mUserCache.get(vid);
                if (null == user) {
                    callback.onInflateUserAndDepart(vid, null, null);
                    return;
                }
                // 获取到用户信息再获取部门
                IInflateDepartCallback departCallback = new IInflateDepartCallback() {
                    @Override
                    public void onInflateDepart(long vid, String departName) {
                        mInnerDepartCallbacks.remove(this);
                        callback.onInflateUserAndDepart(vid, user.getDisplayName(), departName);
                    }
                };
                mInnerDepartCallbacks.add(departCallback);
                inflateDepart(vid, user, departCallback);
            }
        });
    }

    /**
     * 在获取到user的情况下，查询部门名
     *
     * @param vid      用户vid
     * @param callback 查询成功后的回调
     */
    private void inflateDepart(final long vid, final User user, final IInflateDepartCallback callback) {
        // Requires a User already fetched; a null User is answered with a null department at once.
        if (callback == null) {
            return;
        }
        if (user == null) {
            callback.onInflateDepart(vid, null);
            return;
        }

        //是否有其他回调需要等待查询
        if (addDepartCallback(vid, callback)) {
            return;
        }

        WwLog.d(TAG, "inflater department start", vid);
        UserInfo.getUserInfoFromUser(user, new UserInfo.IUserInfoUpdate() {
            @Override
            public void onUserInfoUpdate(User user, UserInfo userInfo) {
                UserInfo.DepartNameInfo departNameInfo = null;
                if (userInfo != null && userInfo.mDepartNameInfoList != null && userInfo.mDepartNameInfoList.size() > 0) {
                    // 获取第一个
                    userInfo.sortDepartmentList(-1L);
                    departNameInfo = userInfo.mDepartNameInfoList.get(0);
                }
                //解析部门链
                List<String> departChain = parseDepartChain(departNameInfo);

                //得到需要显示的部门名称
                String depart = getDepartNameByConfig(departChain);

                WwLog.d(TAG, "inflater department end, vid: " + vid +", department: " + depart);
                // Empty names are cached too, so a user with nothing to show is not looked up
                // again until eviction or a config change.
                mDepartCache.put(vid, depart);

                //通知调用方
                notifyDepartCallback(vid, depart);
            }
        }, new UserSceneType(4, 0L));
    }

    /**
     * Registers the callback under vid and returns true when a list already existed, which means a
     * lookup is running and the caller must not start another. Example: two requests for vid 7
     * arrive before any reply; the first creates the list and gets false, the second appends and
     * gets true, and one lookup answers both.
     */
    private boolean addDepartCallback(long vid, IInflateDepartCallback callback) {
        WeakReference<IInflateDepartCallback> weakRef = new WeakReference<>(callback);
        synchronized (mDepartLock) {
            boolean hasCallbackNeedWait = false;
            List<WeakReference<IInflateDepartCallback>> callbacks = mDepartCallback.get(vid);
            if (callbacks == null) {
                callbacks = new ArrayList<>();
                mDepartCallback.put(vid, callbacks);
            } else {
                //已有回调等待处理
                hasCallbackNeedWait = true;
            }
            callbacks.add(weakRef);
            return hasCallbackNeedWait;
        }
    }

    /**
     * Takes and removes the waiting list under the lock, then calls each live callback after
     * releasing it, so a later request for the same vid starts a fresh lookup.
     */
    private void notifyDepartCallback(long vid, String depart) {
        List<WeakReference<IInflateDepartCallback>> callbackList;
        synchronized (mDepartLock) {
            callbackList = mDepartCallback.get(vid);
            // 查询已结束, 移除等待中的回调, 后续查询可重新发起
            mDepartCallback.remove(vid);
        }

        if (WwUtil.isEmpty(callbackList)) {
            return;
        }

        for (WeakReference<IInflateDepartCallback> weakReference : callbackList) {
            if (weakReference == null || weakReference.get() == null) {
                continue;
            }

            weakReference.get().onInflateDepart(vid, depart);
        }
    }

    /**
     * 根据部门配置, 获取最终部门名称
     */
    private String getDepartNameByConfig(List<String> departChain) {
        if (WwUtil.isEmpty(departChain)) {
            return "";
        }
        if (mShowPartyConfig == null) {
            return "";
        }
        Log.d(TAG, "getDepartNameByConfig, type: " + mShowPartyConfig.type
                + ", showLevel: " + mShowPartyConfig.showLevel
                + ", size: " + departChain.size());

        // 若为逆序, 将链表反转
        if (mShowPartyConfig.type != 0) {
            Collections.reverse(departChain);
        }

        // A one-element chain, holding only the top department, never shows a name.
        if (!mShowPartyConfig.isShow || departChain.size() <= 1) {
            return "";
        }
        if (mShowPartyConfig.showLevel == 0) {
            return departChain.get(departChain.size() - 1);
        } else if (mShowPartyConfig.showLevel == 2 || departChain.size() == 2) {
            return departChain.get(1);
        } else if (mShowPartyConfig.showLevel == 3) {
            return departChain.get(1) + "/" + departChain.get(2);
        }

        return departChain.get(departChain.size() - 1);
    }

    /**
     * @return 第一个是顶级部门
     */
    private List<String> parseDepartChain(UserInfo.DepartNameInfo userDepartment) {
        List<String> result = new ArrayList<>();

        if (userDepartment == null) {
            return result;
        }

        String deptFullName = userDepartment.getDeptFullName();
        String deptName = userDepartment.getDeptName();
        if (!TextUtils.isEmpty(deptFullName)) {
            result = WwUtil.toList(deptFullName.split("/"));
            if (!TextUtils.isEmpty(deptName)) {
                result.add(deptName);
            }
        }

        // Drops empty segments, such as the leading one produced by a full name that starts with
        // "/".
        Iterator<String> it = result.iterator();
        while (it.hasNext()) {
            String departName = it.next();
            if (TextUtils.isEmpty(departName)) {
                it.remove();
            }
        }

        return result;
    }

    public interface IInflateUserCallback {
        /**
         * 用户名查询回调
         *
         * @param vid 用户vid
         * @param userName 用户名
         */
        void onInflateUser(long vid, String userName);
    }

    public interface IInflateDepartCallback {
        /**
         * 部门名查询回调
         *
         * @param vid 用户vid
         * @param departName 部门名，可能为null
         */
        void onInflateDepart(long vid, String departName);
    }

    public interface IInflateUserAndDepartCallback {
        /**
         * 用户名和部门名查询回调
         *
         * @param vid 用户vid
         * @param userName 用户名
         * @param departName 部门名，可能为null
         */
        void onInflateUserAndDepart(long vid, String userName, String departName);
    }

}
