/*
 * Helpers that tell local users from SaaS users and bridge between them. A static map holds
 * per-vid types set by setVidType, which isLocalUserId checks before the vid's top bits and the
 * SaaS contact service. The refreshCloudToLocalCache overloads narrow users to the SaaS login
 * corp, convert their remote ids through DepartmentService.ConvertCloudServiceIds, then fetch
 * those users with getUserByIdWithScene and report only the fetch's error code. Other methods read
 * login state and switches from WwUtil.IWWUTIL_DELEGATE and the profile manager.
 */
package com.tencent.weworklocal.foundation.utils;

import com.google.common.primitives.Longs;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.logic.Application;
import com.tencent.wework.foundation.model.pb.LocalJNI;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IConvertCloudServiceIdsCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.logic.ContactServiceDispacher;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CloudServiceUtil {
    public static final String TAG = CloudServiceUtil.class.getSimpleName();
    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_SAAS = 1;

    /**
     * Holds TYPE_LOCAL or TYPE_SAAS per vid; no method in this class removes entries.
     */
    public static Map<Long, Integer> sVidIsSaasUserMap = new HashMap<>();

    public static void setVidType(long vid, int type) {
        sVidIsSaasUserMap.put(vid, type);
    }

    public static int getVidType(long vid, int defaultType) {
        // Returns defaultType for a vid never set; after setVidType(5L, TYPE_SAAS), getVidType(5L,
        // TYPE_LOCAL) returns 1.
        return sVidIsSaasUserMap.get(vid) != null ? sVidIsSaasUserMap.get(vid) : defaultType;
    }

    /**
     * A null array and null elements are skipped, so hasExtUser() is false; it returns true at the
     * first user whose isOnlySaasUser is true.
     */
    public static boolean hasExtUser(User... users) {
        if (users == null) return false;
        for (User user : users) {
            if (user == null) continue;
            if (user.isOnlySaasUser()) return true;
        }
        return false;
    }

    public static String getCurrentMethodName() {
        // Reads the class and method of the frame at index 3 of the current thread's stack trace;
        // which method that is depends on how many runtime frames precede this one.
        return Thread.currentThread().getStackTrace()[3].getClassName()
                + "." + Thread.currentThread().getStackTrace()[3].getMethodName();
    }

    public static boolean containSaasUserId(long[] vids) {
        for (long vid : vids) {
            if (isSaasUserId(vid)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLocalUserId(long vid) {
        // Checked in order: an explicit TYPE_SAAS entry, then the top-bits test, then whether the
        // SaaS contact service reports the vid as added; only a vid that fails all three counts as
        // local.
        if (CloudServiceUtil.getVidType(vid, CloudServiceUtil.TYPE_LOCAL) == CloudServiceUtil.TYPE_SAAS) {
            return false;
        }
        if (isSaasSavedLocalVid(vid)) {
            return false;
        }
        return !ContactServiceDispacher.getSaasService().IsContactAdded(vid);
    }

    public static boolean isSaasUserId(long vid) {
        return !isLocalUserId(vid);
    }

    public static boolean containSaasUserIdTemp(long[] vids) {
        for (long vid : vids) {
            if (isSaasUserIdTemp(vid)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSaasUserIdTemp(long vid) {
        // Shifts off the low 48 bits; for example (37L << 48) | 5 shifts down to 37 and gives
        // true. isSaasSavedLocalVid applies the same test.
        if (vid >> 48 == 37) {
            return true;
        }
        return false;
    }

    public static LocalJNI.ConversationKeyList conversationToKeyList(Conversation conversation) {
        // conversation must not be null; a SaaS conversation yields a one-key list built from its
        // request info type and remote id, and any other conversation yields null.
        if (conversation.isSaasConversation()) {
            LocalJNI.ConversationKeyList list = new LocalJNI.ConversationKeyList();
            list.converationKeyList = new LocalJNI.ConversationKey[1];
            LocalJNI.ConversationKey key = new LocalJNI.ConversationKey();
            key.type = conversation.getSaasConversation().requestInfo().type;
            key.remoteId = conversation.getSaasConversation().requestInfo().remoteId;
            list.converationKeyList[0] = key;
            return list;
        }
        return null;
    }

    public static boolean isCouldServiceOpenAndSaasHasLogin() {
        return isCouldServiceOpen() && isCurrentSaasProfileLogin();
    }

    public static boolean isCouldServiceOpen() {
        return WwUtil.IWWUTIL_DELEGATE.ww248CloudService();
    }

    public static boolean isCurrentSaasProfileLogin() {
        // GetCurrentProfile is reached only when checkCurrentProfileExist is true, because &&
        // short-circuits.
        return Application.getInstance().GetProfileManager().checkCurrentProfileExist()
                && Application.getInstance().GetProfileManager().GetCurrentProfile().getState() == 1;
    }

    public static void refreshCloudToLocalCache(com.tencent.wework.foundation.model.User user, ICommonResultCallback callback) {
        ArrayList<com.tencent.wework.foundation.model.User> users = new ArrayList<>();
        if (user != null) {
            users.add(user);
            refreshCloudToLocalCache(users, callback);
        } else {
            // callback must not be null in any overload; a null user reports -1 without any
            // request.
            callback.onResult(-1);
        }
    }

    public static void refreshCloudToLocalCache(com.tencent.wework.foundation.model.User[] userArray, ICommonResultCallback callback) {
        if (userArray == null || userArray.length == 0) {
            callback.onResult(-1);
            return;
        }
        ArrayList<com.tencent.wework.foundation.model.User> list = new ArrayList<>();
        for (com.tencent.wework.foundation.model.User user : userArray) {
            // Null entries are dropped, and an all-null array still goes on as an empty list
            // rather than reporting -1.
            if (user == null) continue;
            list.add(user);
        }
        refreshCloudToLocalCache(list, callback);
    }

    public static void refreshCloudToLocalCache(ArrayList<com.tencent.wework.foundation.model.User> userList, ICommonResultCallback callback) {
        if (userList == null) {
            callback.onResult(-1);
            return;
        }
        ArrayList<Long> ids = new ArrayList<>();
        for (com.tencent.wework.foundation.model.User user : userList) {
            if (user == null) continue;
            // Only users whose corp id equals the SaaS login corp id add their remote ids; the
            // others are skipped, so ids can be empty.
            if (user.getCorpId() == WwUtil.IWWUTIL_DELEGATE.getSaasLoginUserCorpId()) {
                ids.add(user.getRemoteId());
            }
        }
        // 先将saasId转换为云存储ID，再通过getUserByIdWithScene拉取用户数据
        DepartmentService.getDepartmentService().ConvertCloudServiceIds(2,
                Longs.toArray(ids),
                new IConvertCloudServiceIdsCallback() {
                    @Override
                    public void onResult(int errorCode, long[] origin_ids, long[] convert_ids) {
                        // The conversion's errorCode is only logged, and origin_ids and
                        // convert_ids must be non-null or .length throws.
                        WwLog.i(TAG, "convertToCloundUsers:, errorCode: " + errorCode + ", " + origin_ids.length + ", " + convert_ids.length);
                        CloudServiceUtil.getUserByIdWithScene(convert_ids, 4, 0L, new IGetUserByIdCallback() {
                            @Override
                            public void onResult(int errorCode, User[] userList) {
                                // Only the fetch's error code reaches the caller; the fetched
                                // users are dropped.
                                callback.onResult(errorCode);
                            }
                        });
                    }
                });
    }

    public static void getUserByIdWithScene(long[] userIds, int sceneType, long sceneId, IGetUserByIdCallback callback) {
        Check.ensureInMainThread();
        // With no profile the method returns without calling callback, so callers waiting on it,
        // refreshCloudToLocalCache included, never get a result.
        if (WwUtil.IWWUTIL_DELEGATE.isProfileExist()) {
            // Empty ids or sceneType 0 reports error code 1 with an empty array instead of calling
            // the service.
            if (WwUtil.isEmpty(userIds) || sceneType == 0) {
                WwLog.w(TAG, "getUserByIdWithScene", "sceneType", sceneType, "sceneId", sceneId, "userIds", WwUtil.toList(userIds));
                if (callback != null) {
                    try {
                        callback.onResult(1, new User[0]);
                    } catch (Throwable t) {
                        WwLog.w(TAG, "getUserByIdWithScene", t);
                    }
                }
                return;
            }

            DepartmentService.getDepartmentService().GetUserByIdWithScene(userIds, sceneType, sceneId, "", new IGetUserByIdCallback() {
                @Override
                public void onResult(int errorCode, User[] userArray) {
                    if (callback != null) {
                        // An exception thrown by the callback is logged and swallowed, so it does
                        // not propagate out of the service's callback.
                        try {
                            callback.onResult(errorCode, userArray);
                        } catch (Throwable t) {
                            WwLog.w(TAG, "getUserByIdWithScene", t);
                        }
                    }
                }
            });
        }
    }

    public static boolean needAutoLoginSaas() {
        return WwUtil.IWWUTIL_DELEGATE.isRendaCloudServiceLogin() || WwUtil.IWWUTIL_DELEGATE.ww255SaasServiceLoginOptimization();
    }

    public static boolean isSaasSavedLocalVid(long vid) {
        if (vid >> 48 == 37) {
            return true;
        }
        return false;
    }
}
