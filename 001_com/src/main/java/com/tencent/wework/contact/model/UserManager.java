/*
 * Fetches, refreshes and classifies contact users through the current profile's DepartmentService,
 * and keeps one shared instance that caches each user's online and rest status. Each lookup entry
 * point trims the id list and rejects empty or invalid scene arguments by reporting errCode 1 with
 * an empty array. Otherwise it forwards to DepartmentService and wraps the caller's callback so
 * that exceptions thrown there are logged instead of propagated. The UserSceneType overload picks
 * the scene-id, scene-string or conversation variant, and the cloud-service helpers convert ids
 * with ConvertCloudServiceIds before fetching. Online status requests seed and read mOnlineStatus,
 * which getWorkCondition combines with rest state to produce a status code.
 */
package com.tencent.wework.contact.model;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.google.common.primitives.Longs;
import com.tencent.android.support.util.ClickHelper;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.model.MutablePair;
import com.tencent.wework.common.model.SlowEventCenter;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.setting.model.RelaxModeManager;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.model.WorkStatus;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IConvertCloudServiceIdsCallback;
import com.tencent.weworklocal.foundation.callback.IFetchOnlineStatusCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback2;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwAllconfig;
import com.tencent.weworklocal.foundation.observer.IUserObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserManager {

  /**
   * Lazy holder: the singleton is built the first time getInstance reads this nested class, not
   * when UserManager itself is loaded.
   */
  static class UserManagerHolder {
    private static UserManager sInstance = new UserManager();

    private UserManagerHolder() {
    }
  }

  public static UserManager getInstance() {
    return UserManagerHolder.sInstance;
  }

  /**
   * Event codes sent under EVENT_TOPIC_USER_STATUS_CHANGED; only code 101 is dispatched from this
   * class, by mIUserObserver.
   */
  public interface EventCode {
    int EVENT_CODE_USER_ON_LINE_STATUS_CHANGED = 101;
    int EVENT_CODE_USER_REST_STATUS_CHANGED = 102;

  }

  public interface EventTopic {
    String EVENT_TOPIC_USER_STATUS_CHANGED = "event_topic_user_status_changed";
  }

  private static final String TAG = "UserManager";

  private static final long SYNC_INTERVAL = 60000L; // 部门同步的间隔，不超过1分钟
  /**
   * Timestamp of the last sync that actually ran, shared across all syncDepartment calls; starting
   * at 0 makes the first idle pass always sync, since any current time minus 0 exceeds
   * SYNC_INTERVAL.
   */
  private static long sLastSyncTime = 0L;

  /**
   * Shared click throttle for startContactDetail; each launch first asks canClick(0), with 1200
   * fixed at construction.
   */
  private static ClickHelper sClickHelper = new ClickHelper(1200);

  /**
   * Fallback cap used by checkUserCount only when the system config cannot be read.
   */
  public static final int ON_LINE_STATUS_LIMIT = 2000; // 默认人数上线

  // 以 vid 为 key 的用户缓存
  private static LongSparseArray<User> mUserCache = new LongSparseArray<>();

  private UserManager() {
  }

  /**
   * Attached to each non-null user in requestOnlineStatus(Collection); property changes are
   * ignored, and a status change only broadcasts the topic with code 101 and no payload, so
   * listeners must re-read status themselves.
   */
  private IUserObserver mIUserObserver = new IUserObserver() {
    @Override
    public void onPropertyChanged(User user) {
    }

    @Override
    public void onOnlineStatusChange(User user, int onlineStatus) {
      SlowEventCenter.getInstace().dispatchEvent(EventTopic.EVENT_TOPIC_USER_STATUS_CHANGED,
          EventCode.EVENT_CODE_USER_ON_LINE_STATUS_CHANGED, 0, 0, null);
    }
  };

  /**
   * Work-condition cache keyed by user remote id: first holds the raw online status, second the
   * rest flag, and null in either means not yet known. getWorkCondition(user, true) reads it
   * through getCachedOnlineStatus.
   */
  private LongSparseArray<MutablePair<Integer, Boolean>> mOnlineStatus =
      new LongSparseArray<MutablePair<Integer, Boolean>>();

  /**
   * Get global department services
   *
   * 会返回Null！
   *
   * @return An instance of global department services
   */
  private static DepartmentService getDepartmentSerivce() {
    // Walks application, profile manager, current profile and service manager on every call;
    // callers in this class use the result directly, except getOnlineStatus, which null-checks it
    // first.
    return Application.getInstance()
        .GetProfileManager()
        .GetCurrentProfile()
        .getServiceManager()
        .GetDepartmentService();

  }

  public static String getDepartmentDisplayName(Department department) {

    if (department == null) {
      return "";
    }

    return department.getInfo().name;
  }

  /**
   * Collects suspicious fields into one diagnostic string; an empty result means a null user or
   * nothing found. Example: corpId 0, empty display name, photo present and a valid id give
   * "|getCorpId|0|getDisplayName empty", and then the id prefix is inserted at the front because
   * the builder is non-empty.
   */
  public static String potentialInvalidUser(User pUser) {

    StringBuilder bRet = new StringBuilder();

    if (pUser != null) {

      if (pUser.getCorpId() < 1L) {
        bRet.append("|getCorpId|");
        bRet.append(pUser.getCorpId());
      }

      if (TextUtils.isEmpty(pUser.getDisplayName())) {
        bRet.append("|getDisplayName empty");
      }

      if (TextUtils.isEmpty(pUser.getHeadUrl())) {
        bRet.append("|no photo");
      }

      // The id prefix is added when the id itself is below 1 or any earlier check failed, so a
      // user with a valid id and no other problem yields "".
      if ((pUser.getRemoteId() < 1L) || !TextUtils.isEmpty(bRet)) {
        bRet.insert(0, StringUtil.formatArguments("getUserId", pUser.getRemoteId()));
      }

    }

    return bRet.toString();

  }

  /**
   * Only ids that pass the test, such as 123, return true; 0, negatives and ids like 1688812
   * return false, and the result is used only to trigger a warning in trimUserIds.
   */
  public static boolean potentialInvalidUserId(long pUserId) {
    // 以 16888 或 5629 开头的正数 id 视为正常
    return (pUserId > 0L)
        && !String.valueOf(pUserId).startsWith("16888")
        && !String.valueOf(pUserId).startsWith("5629");
  }

  /**
   * Removes ids below 1 and only logs, but keeps, ids that potentialInvalidUserId flags. Example:
   * {0, 5, -3} becomes {5}, with a warning for 5 because it is positive and has neither prefix.
   */
  private static long[] trimUserIds(long[] pUserIds) {
    Collection<Long> bUserIds = WwUtil.toList(pUserIds);
    for (Iterator<Long> iterator = bUserIds.iterator(); iterator.hasNext();) {
      long bUserId = iterator.next().longValue();
      if (bUserId < 1L) {
        iterator.remove();
        continue;
      }
      if (potentialInvalidUserId(bUserId)) {
        WwLog.w(TAG, "trimUserIds", "potentialInvalidUserId", bUserId);
      }
    }
    return WwUtil.toLongArray(bUserIds);
  }

  /**
   * Only sceneType 1 keeps the passed sceneId; every other value becomes scene type 11 with id 0,
   * so the caller's sceneId is dropped.
   */
  public static UserSceneType converToSceneType(int sceneType, long sceneId) {
    switch (sceneType) {
      case 1:
        return new UserSceneType(1, sceneId);
      default:
        return new UserSceneType(11, 0L);
    }
  }

  /**
   * Checks run in order and the first match wins: self gives 7, same corp gives 4, an added
   * external contact gives 3; a null user or no match keeps the default 11.
   */
  public static UserSceneType getUserSceneType(User pUser) {
    UserSceneType bRet = new UserSceneType(11, 0L);
    if (pUser != null) {
      if (ConversationEngineDefine.UserAbstract.isSelf(pUser)) {
        bRet = new UserSceneType(7, 0L);
      } else if (ConversationEngineDefine.UserAbstract.isSameCorp(pUser)) {
        bRet = new UserSceneType(4, 0L);
      } else if (FriendsAddManager.isExtraContactAdded(pUser)) {
        bRet = new UserSceneType(3, 0L);
      }
    }
    return bRet;
  }

  /**
   * Get User Info By ID with scene-type
   *
   * @param userIds the user ID list
   * @param sceneType the scene type
   * @param sceneId the scene id
   * @param callback the callback
   */
  public static void getUserByIdWithScene(final long[] userIds, int sceneType,
      long sceneId, final IGetUserByIdCallback callback) {
    // Same request with pForceUpdate false.
    getUserByIdWithScene(userIds, sceneType, sceneId, callback, false);
  }

  public static void getUserByIdWithScene(final long[] pUserIds, int sceneType,
      long sceneId, final IGetUserByIdCallback callback, boolean pForceUpdate) {
    Check.ensureInMainThread();

    // With no profile the method returns without invoking the callback, so callers must not wait
    // on it in that case.
    if (AccountHelper.isProfileExist()) {

      final long[] bUserIds = trimUserIds(pUserIds);

      // An id list that is empty after trimming, or sceneType 0, short-circuits with errCode 1 and
      // an empty array; sceneId itself is not validated in this overload.
      if (WwUtil.isEmpty(bUserIds) || (sceneType == 0)) {
        WwLog.w(TAG, "getUserByIdWithScene", "sceneType", sceneType, "sceneId", sceneId, "userIds",
            WwUtil.toList(bUserIds));
        if (callback != null) {
          try {
            callback.onResult(1, new User[] { });
          } catch (Throwable e) {
            WwLog.w(TAG, "getUserByIdWithScene", e);
          }
        }
        return;
      }

      // The wrapper catches anything the caller's callback throws, so it is logged and not thrown
      // back into DepartmentService.
      getDepartmentSerivce().GetUserByIdWithScene(bUserIds, sceneType,
          sceneId, "", new IGetUserByIdCallback() {

            @Override
            public void onResult(int errCode, User[] users) {
              if (callback != null) {
                try {
                  callback.onResult(errCode, users);
                } catch (Throwable e) {
                  WwLog.w(TAG, "getUserByIdWithScene", e);
                }
              }
            }

          }, pForceUpdate);
    }
  }

  /**
   * Single-id convenience: forwards to the array overload and hands back only the first element of
   * the result via WwUtil.getFirstOne; the main-thread and profile checks happen in the delegate.
   */
  public static void getUserByIdWithScene(final long userId, int sceneType, long sceneId,
      final IGetUserCallback callback) {

    getUserByIdWithScene(new long[] { userId }, sceneType, sceneId, new IGetUserByIdCallback() {

      @Override
      public void onResult(int errCode, User[] users) {
        if (callback != null) {
          try {
            callback.onResult(errCode, WwUtil.getFirstOne(users));
          } catch (Throwable e) {
            WwLog.w(TAG, "getUserByIdWithScene", e);
          }
        }
      }

    });
  }

  /**
   * Scene-string variant: passes 0 as the scene id and the string through; invalid arguments also
   * print a stack trace before errCode 1 is reported.
   */
  public static void getUserByIdWithScene(final long[] userIds, int sceneType, String sceneString,
      final IGetUserByIdCallback callback) {

    Check.ensureInMainThread();

    if (AccountHelper.isProfileExist()) {

      final long[] bUserIds = trimUserIds(userIds);
      if (WwUtil.isEmpty(bUserIds) || (sceneType == 0)) {
        WwLog.w(TAG, "getUserByIdWithScene", "sceneType", sceneType, "sceneString", sceneString,
            "userIds", WwUtil.toList(bUserIds));
        WwLog.printStackTrace(TAG, "getUserByIdWithScene");
        if (callback != null) {
          try {
            callback.onResult(1, new User[] { });
          } catch (Throwable e) {
            WwLog.w(TAG, "getUserByIdWithScene", e);
          }
        }
        return;
      }

      getDepartmentSerivce().GetUserByIdWithScene(bUserIds, sceneType, 0L, sceneString,
          new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, User[] users) {
              try {
                if (callback != null) {
                  callback.onResult(errCode, users);
                }
              } catch (Throwable e) {
                WwLog.w(TAG, "getUserByIdWithScene", e);
              }
            }
          });
    }
  }

  public static void getUserByIdWithScene(final long[] userIds, int sceneType, long sceneId1,
      long sceneId2, final IGetUserByIdCallback callback) {

    Check.ensureInMainThread();

    if (AccountHelper.isProfileExist()) {

      final long[] bUserIds = trimUserIds(userIds);
      // Rejected only when both scene ids are below 1, so one valid id is enough to proceed.
      if (WwUtil.isEmpty(bUserIds) || (sceneType == 0) || (sceneId1 < 1L && sceneId2 < 1L)) {
        WwLog.w(TAG, "getUserByIdWithScene invalid args", "sceneType", sceneType, "sceneId1",
            sceneId1, "sceneId2", sceneId2, "userIds", WwUtil.toList(bUserIds));
        WwLog.printStackTrace(TAG, "getUserByIdWithScene");
        if (callback != null) {
          try {
            callback.onResult(1, new User[] { });
          } catch (Throwable e) {
            WwLog.w(TAG, "getUserByIdWithScene", e);
          }
        }
        return;
      }

      getDepartmentSerivce().GetUserByIdWithScene(bUserIds, sceneType, sceneId1, sceneId2,
          new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, User[] users) {
              try {
                if (callback != null) {
                  callback.onResult(errCode, users);
                }
              } catch (Throwable e) {
                WwLog.w(TAG, "getUserByIdWithScene", e);
              }
            }
          });
    }
  }

  /**
   * Get User Info By ID with conversation
   *
   * @param userIds
   * @param convType
   * @param convId
   * @param callback
   */
  public static void getUserByIdWithConversation(final long[] userIds, int convType, long convId,
      final IGetUserByIdCallback callback) {

    Check.ensureInMainThread();

    if (AccountHelper.isProfileExist()) {

      final long[] bUserIds = trimUserIds(userIds);
      if (WwUtil.isEmpty(bUserIds)
          || ((convType < 0) || (convId < 1L))
          || !isValidConversationType(convType)) {

        if (callback != null) {
          try {
            callback.onResult(1, new User[] { });
          } catch (Throwable e) {
            WwLog.w(TAG, "getUserByIdWithConversation", e);
          }
        }
        return;
      }

      getDepartmentSerivce().GetUserByIdWithConversation(bUserIds, convType, convId,
          new IGetUserByIdCallback() {

            @Override
            public void onResult(int errCode, User[] users) {
              try {
                if (callback != null) {
                  callback.onResult(errCode, users);
                }
              } catch (Throwable e) {
                WwLog.w(TAG, "getUserByIdWithConversation", e);
              }
            }

          });
    }
  }

  private static boolean isValidConversationType(int convType) {
    return ConversationItem.isGroup(convType) || ConversationItem.isSingle(convType)
        || ConversationItem.isApp(convType);
  }

  /**
   * Get User Info By ID with customize scene-type
   *
   * @param pUserIds
   * @param pUserSceneType
   * @param callback
   */
  public static void getUserByIdWithScene(final long[] pUserIds, UserSceneType pUserSceneType,
      final IGetUserByIdCallback callback) {

    Check.ensureInMainThread();

    final long[] bUserIds = trimUserIds(pUserIds);
    if (WwUtil.isEmpty(bUserIds) || !AccountHelper.isProfileExist()) {
      WwLog.w(TAG, "getUserByIdWithScene", "userSceneType", pUserSceneType, "userIds",
          WwUtil.toList(bUserIds));
      return;
    }

    // Runs before the null default is applied, so a null scene still leaves a warning and stack
    // trace.
    logInvalidScene(bUserIds, pUserSceneType);

    // 未指定场景时使用默认场景
    if (pUserSceneType == null) {
      pUserSceneType = new UserSceneType(11, 0L);
      WwLog.w(TAG, "getUserByIdWithScene", "use default UserSceneType", pUserSceneType);
    }

    final UserSceneType bUserSceneType = pUserSceneType;

    // Wraps the caller once so that every branch below, including the direct errCode 1 path,
    // shares the same exception logging.
    IGetUserByIdCallback callback2 = new IGetUserByIdCallback() {

      @Override
      public void onResult(int errCode, User[] users) {
        try {
          if (callback != null) {
            callback.onResult(errCode, users);
          }
        } catch (Throwable e) {
          WwLog.w(TAG, "getUserByIdWithScene", e);
        }
      }
    };

    if (bUserSceneType.isSceneType()) {

      // Example: id 10 and id2 20 use the two-id overload; id 10 and id2 0 use the single-id
      // overload; id 0 falls back to the scene string.
      if ((bUserSceneType.getId() > 0L) && bUserSceneType.getId2() > 0L) {
        getUserByIdWithScene(bUserIds, bUserSceneType.getSceneType(), bUserSceneType.getId(),
            bUserSceneType.getId2(), callback2);
      } else if (bUserSceneType.getId() > 0L) {
        getUserByIdWithScene(bUserIds, bUserSceneType.getSceneType(), bUserSceneType.getId(),
            callback2);
      } else {
        getUserByIdWithScene(bUserIds, bUserSceneType.getSceneType(),
            bUserSceneType.getSceneString(), callback2);
      }
    } else {
      ConversationItem conversationItem =
          ConversationEngine.getInstance().getConversationItem(bUserSceneType.getId());
      if (conversationItem != null) {
        getUserByIdWithConversation(bUserIds, conversationItem.getConversationType(),
            conversationItem.getRemoteId(), callback2);
      } else {
        callback2.onResult(1, new User[] { });
      }
    }
  }

  /**
   * Force to update the User Info By ID with the given scene type and scene id
   *
   * @param userId
   * @param pSceneType
   * @param pCorpId
   * @param callback
   */
  public static void refreshSpecialUserByIdWithScene(long[] userId, int pSceneType,
      long pCorpId, final IGetUserByIdCallback callback) {
    Check.ensureInMainThread();
    if (!MK.service(IAccount.class).isProfileExist()) {
      return;
    }
    if (WwUtil.isEmpty(userId)) {
      return;
    }
    getDepartmentSerivce().nativeRefreshUserByIdWithScene(
        userId, null, pSceneType, pCorpId, "", new IGetUserByIdCallback() {
          @Override
          public void onResult(int errCode, User[] users) {
            try {
              if (callback != null) {
                callback.onResult(errCode, users);
              }
            } catch (Throwable e) {
              WwLog.w(TAG, "refreshUserByIdWithScene", e);
            }
          }

        });
  }

  /**
   * Force to update the User Info By ID with customize scene-type
   *
   * @param user
   * @param pUserSceneType
   * @param callback
   */
  public static void refreshUserByIdWithScene(final User user,
      final UserSceneType pUserSceneType, final IGetUserByIdCallback callback) {
    Check.ensureInMainThread();

    if (!AccountHelper.isProfileExist()) {
      return;
    }
    // An external user who is neither an added contact nor a group-corp friend is not refreshed;
    // the callback gets errCode 0 and the same user object back.
    if (ConversationEngineDefine.UserAbstract.isExternal(user)
        && !FriendsAddManager.isExtraContactAdded(user) && !user.isGroupCorpFriend()) {
      WwLog.w(TAG, "refreshUserByIdWithScene", "external user", UserInfo.getUserInfo(user));
      if (callback != null) {
        callback.onResult(0, new User[] { user });
      }
      return;
    }

    final long[] bUserIds = trimUserIds(new long[] { UserInfo.getId(user) });
    // An invalid id or a null scene also returns the untouched user with errCode 0; the warning is
    // logged only when a callback exists.
    if (WwUtil.isEmpty(bUserIds) || (null == pUserSceneType)) {
      if (callback != null) {
        WwLog.w(TAG, "refreshUserByIdWithScene", "userIds", WwUtil.toList(bUserIds), "userSceneType", pUserSceneType);
        callback.onResult(0, new User[] { user });
      }
      return;
    }

    // Uses the untrimmed id, so the scene warning appears even for an id that trimming would
    // reject.
    logInvalidScene(new long[] { UserInfo.getId(user) }, pUserSceneType);

    final IGetUserByIdCallback tempcallback = new IGetUserByIdCallback() {
      @Override
      public void onResult(int errCode, User[] users) {
        try {
          if (callback != null) {
            callback.onResult(errCode, users);
          }
        } catch (Throwable e) {
          WwLog.w(TAG, "refreshUserByIdWithScene", e);
        }
      }
    };

    // 刷新当前登录用户时，同时刷新本地与云服务的用户信息
    if ((1 == WwUtil.getLength(bUserIds)) && (AccountHelper.getLoginUserId() == bUserIds[0])) {
      // Uses scene type 7 with id 0 regardless of pUserSceneType, and wraps the single refreshed
      // user into a one-element array for the shared callback.
      getDepartmentSerivce().refreshLocalAndSaasUserByIdWithScene(bUserIds[0],
          user, 7, 0L, "", new IGetUserCallback() {
            @Override
            public void onResult(int errCode, User refreshedUser) {
              tempcallback.onResult(errCode, new User[] { refreshedUser });
            }
          });
      return;
    }

    if (pUserSceneType.isSceneType()) {

      // 两个场景 id 都有效时不在此刷新
      if ((pUserSceneType.getId() <= 0L) || pUserSceneType.getId2() <= 0L) {
        // An empty scene string sends the scene id; otherwise the id is replaced by 0 and the
        // string is sent. When both ids are positive, the guard above skips both calls and the
        // callback is never invoked.
        if (TextUtils.isEmpty(pUserSceneType.getSceneString())) {
          getDepartmentSerivce().nativeRefreshUserByIdWithScene(bUserIds, new User[] { user },
              pUserSceneType.getSceneType(), pUserSceneType.getId(), "",
              tempcallback);
        } else {
          getDepartmentSerivce().nativeRefreshUserByIdWithScene(bUserIds, new User[] { user },
              pUserSceneType.getSceneType(),
              0L, pUserSceneType.getSceneString(), tempcallback);
        }
      }
    } else {
      // Conversation case: single chats refresh with scene 11 and id 0, group chats with scene 1
      // and the conversation's remote id, and other types report errCode 1. A missing conversation
      // makes no request and gives no callback.
      ConversationItem conversationItem =
          ConversationEngine.getInstance().getConversationItem(pUserSceneType.getId());
      if (conversationItem != null) {
        if (conversationItem.isSingle()) {
          getDepartmentSerivce().nativeRefreshUserByIdWithScene(bUserIds, new User[] { user },
              11, 0L, "", tempcallback);
        } else if (conversationItem.isGroup()) {
          getDepartmentSerivce().nativeRefreshUserByIdWithScene(bUserIds, new User[] { user },
              1, conversationItem.getRemoteId(), "",
              tempcallback);
        } else {
          tempcallback.onResult(1, new User[] { });
        }
      }
    }
  }

  /**
   * Get User Info By ID within the given conversation
   *
   * @param userId
   * @param pConversationId
   * @param callback
   */
  public static void getUserByIdWithConversation(final long userId, long pConversationId,
      final IGetUserByIdCallback callback) {
    // Wraps one id and builds the scene from the conversation id with the one-argument
    // UserSceneType constructor, so the branch taken in the dispatcher depends on that object's
    // isSceneType().
    final long[] userIds = new long[] { userId };
    final UserSceneType bUserSceneType = new UserSceneType(pConversationId);

    getUserByIdWithScene(userIds, bUserSceneType, callback);
  }

  /**
   * 通过User Id做User Info的批量获取 同时返回指定字段
   *
   * @param userId
   * @param nfieldtype
   * @param nfieldCount
   * @param callback
   */
  public static void getUserFieldByField(final long userId, int nfieldtype, int nfieldCount,
      final IGetUserByIdCallback2 callback) {

    // Field query for one user: userId 0 is accepted, a negative id, negative field type or a
    // count below 1 reports errCode 1 with message "", and no profile returns silently.
    Check.ensureInMainThread();

    if (AccountHelper.isProfileExist()) {

      if (userId < 0L || nfieldtype < 0 || nfieldCount < 1) {
        if (callback != null) {
          try {
            callback.onResult(1, "", new User[] { });
          } catch (Throwable e) {
            WwLog.w(TAG, "getUserFieldByField", e);
          }
        }
        return;
      }

      getDepartmentSerivce().GetUserFieldInfoByField(new long[] { userId }, nfieldtype, nfieldCount,
          new IGetUserByIdCallback2() {

            @Override
            public void onResult(int errCode, String errMsg, User[] users) {
              try {
                if (callback != null) {
                  callback.onResult(errCode, errMsg, users);
                }
              } catch (Throwable e) {
                WwLog.w(TAG, "getUserFieldByField", e);
              }
            }
          });
    }
  }

  /**
   * Logging only; it never alters control flow. A null scene and a scene whose isEmpty() is true
   * both log a warning and a stack trace.
   */
  private static void logInvalidScene(long[] pUserId, UserSceneType pUserSceneType) {
    if (pUserSceneType == null) {
      WwLog.w(TAG, "logInvalidScene null", "userIds", WwUtil.toList(pUserId));
      WwLog.printStackTrace(TAG, "logInvalidScene");
    } else {
      if (pUserSceneType.isEmpty()) {
        WwLog.w(TAG, "logInvalidScene is empty", "userId", WwUtil.toList(pUserId));
        WwLog.printStackTrace(TAG, "logInvalidScene");
      }
    }
  }

  private static void logInvalidUserIds(long[] userIds) {
    if (WwUtil.isEmpty(userIds)) {
      return;
    }
  }

  public static void syncDepartment() {

    // Deferred until the calling thread's message queue is idle; returning false removes the
    // handler after this one run, so each call schedules at most one sync check.
    Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

      @Override
      public boolean queueIdle() {
        long currentTime = System.currentTimeMillis();
        // Throttle on the absolute difference, so a clock that jumps backwards by more than a
        // minute also triggers. Example: last sync at 100000 and now 150000 gives a difference of
        // 50000, which skips; at 170000 it syncs and stores 170000.
        if (AccountHelper.isProfileExist()
            && (Math.abs(currentTime - sLastSyncTime) > SYNC_INTERVAL)) {
          WwLog.d(TAG, "syncDepartment");
          DepartmentManager.getInstance().SyncDepartment(false);
          getDepartmentSerivce().SyncDepartment();
          sLastSyncTime = currentTime;
        }

        return false;
      }
    });
  }

  /**
   * Null entries are skipped, but the array itself must be non-null or the loop throws
   * NullPointerException.
   */
  public static long[] toUserIds(User[] pUsers) {
    List<Long> bUserIds = new ArrayList<>();
    for (User bUser : pUsers) {
      if (bUser != null) {
        bUserIds.add(bUser.getRemoteId());
      }
    }
    return WwUtil.toLongArray(bUserIds);
  }

  public static Collection<User> toUsers(Collection<ContactItem> pContactItems) {
    // A HashSet, so duplicate users collapse and input order is lost.
    Collection<User> bUsers = new HashSet<>();

    if (pContactItems != null) {
      for (ContactItem contactItem : pContactItems) {
        if (contactItem != null && contactItem.getUser() != null) {
          bUsers.add(contactItem.getUser());
        }
      }
    }

    return bUsers;
  }

  public static Collection<Long> toUserIds(Collection<User> pUsers) {
    // Unlike the User[] overload, a null collection gives an empty list; duplicates and order are
    // kept.
    Collection<Long> bUserIds = new ArrayList<>();
    if (pUsers == null) {
      return bUserIds;
    }

    for (User bUser : pUsers) {
      if (bUser != null) {
        bUserIds.add(bUser.getRemoteId());
      }
    }
    return bUserIds;
  }

  public static void startContactDetail(Context context, User contact) {
    // Requires a context, a contact and the click throttle's permission; the intent carries -1L,
    // false and the scene computed by getUserSceneType, and a null intent starts nothing.
    if ((null != context) && (null != contact) && sClickHelper.canClick(0)) {
      Intent intent = ContactDetailActivity.obtainIntent(context, contact, -1L, false,
          getUserSceneType(contact));
      if (intent != null) {
        context.startActivity(intent);
      }
    }
  }

  private void doRequestOnlineStatus(final long userId, final IFetchOnlineStatusCallback callback) {

    if (AccountHelper.isProfileExist()) {

      // Registers the id in mOnlineStatus with both fields null if absent (an existing entry is
      // left as is), so the bulk updateWorkConditionCache() later refreshes this user.
      updateWorkConditionCache(userId, null, null);
      DepartmentService.getDepartmentService().FetchOnlineStatus(userId, new IFetchOnlineStatusCallback() {

        // The result is forwarded without a try/catch, and without a profile the callback never
        // fires.
        @Override
        public void onResult(int errCode, long userId, int onlineStatus) {
          if (callback != null) {
            callback.onResult(errCode, userId, onlineStatus);
          }
        }
      });
    }

  }

  /**
   * Does nothing when online status is unsupported. Same-corp users trigger a fetch; anyone else,
   * or a null user with id 0, is answered through ThreadUtils.runOnMainThread with errCode 0 and
   * whatever getOnlineStatus currently reports.
   */
  public void requestOnlineStatus(User user, final IFetchOnlineStatusCallback callback) {

    if (isShowOnlineCondition()) {
      final long userId = (user == null) ? 0L : user.getRemoteId();
      if (!WwUtil.isEmpty(filterRequestOnlineStatusUsers(WwUtil.toList(user)))) {
        updateWorkConditionCache(userId, null, null);
        doRequestOnlineStatus(userId, callback);
      } else {
        ThreadUtils.runOnMainThread(new Runnable() {

          @Override
          public void run() {
            callback.onResult(0, userId, getOnlineStatus(userId));
          }
        }, 1L);
      }
    }
  }

  /**
   * Bulk fetch with no callback; results arrive through mIUserObserver on the users observed in
   * requestOnlineStatus(Collection).
   */
  private void doRequestOnlineStatus(long[] userIds) {
    if (!WwUtil.isEmpty(userIds)) {
      DepartmentService.getDepartmentService().FetchOnlineStatus(userIds);
    }

  }

  /**
   * Compares against roomOnlineQueryLimit from the system config, falling back to 2000 only if the
   * config is null. Example with no config: 1500 passes and 2500 fails.
   */
  public static boolean checkUserCount(int selectedCount) {

    WwAllconfig.systemconfig bSystemConfig =
        Application.getInstance().GetSettingManager().readSystemInfo();
    if (bSystemConfig != null) {
      return selectedCount <= bSystemConfig.roomOnlineQueryLimit;
    }

    return selectedCount <= ON_LINE_STATUS_LIMIT;
  }

  public void requestOnlineStatus(Collection<User> pUsers) {
    int userCount = WwUtil.getSize(pUsers);
    if (!isShowOnlineCondition()) {
      return;
    }

    // The count includes null and other-corp users, since the limit is checked before any
    // filtering.
    if (!checkUserCount(userCount)) { // 人数超过查询上限时不请求在线状态
      return;
    }
    List<User> requestOnlineStatusUsers = new ArrayList<>();
    for (User bUser : pUsers) {
      if (bUser != null) {
        requestOnlineStatusUsers.add(bUser);
        // Every non-null user gets the observer, including other-corp users who are filtered out
        // of the fetch below.
        bUser.AddObserver(mIUserObserver);
      }
    }

    long[] userIds = filterRequestOnlineStatusUsers(pUsers);
    if (!WwUtil.isEmpty(userIds)) {
      for (final long item : userIds) {
        updateWorkConditionCache(item, null, null);
      }
      doRequestOnlineStatus(userIds);
    }

  }

  /**
   * Fills only fields that are still null and never overwrites a known value; returns true only if
   * a null field became non-null. Example: cached (null, false) updated with (1, true) becomes (1,
   * false) and returns true. The pair is always put back, which also creates entries for new ids.
   */
  private boolean updateWorkConditionCache(long pUserId, Integer pOnlineStatus,
      Boolean pRestStatus) {

    boolean bChange = false;

    MutablePair<Integer, Boolean> bStatus = mOnlineStatus.get(pUserId);
    if (bStatus == null) {
      bStatus = new MutablePair<Integer, Boolean>(null, null);
    }

    if (bStatus.first == null) {
      bStatus.first = pOnlineStatus;
      if (bStatus.first != null) {
        bChange = true;
      }
    }

    if (bStatus.second == null) {
      bStatus.second = pRestStatus;
      if (bStatus.second != null) {
        bChange = true;
      }
    }

    mOnlineStatus.put(pUserId, bStatus);

    return bChange;
  }

  /**
   * Refreshes every cached id with the current PC status and break-time flag; because only null
   * fields are filled, entries that already hold values keep them until cleared. The size is read
   * once, which holds because put on existing keys adds none.
   */
  public final boolean updateWorkConditionCache() {
    boolean bChange = false;

    final int bLen = mOnlineStatus.size();
    for (int i = 0; i < bLen; i++) {
      long bUserId = mOnlineStatus.keyAt(i);
      bChange |= updateWorkConditionCache(bUserId, getOnlineStatus(bUserId),
          getDepartmentSerivce().isBreakTime(bUserId));
    }

    return bChange;

  }

  /**
   * Nulls every value but keeps the keys, so ids stay registered for the next bulk refresh while
   * getCachedOnlineStatus returns null; clearWorkConditionCache drops the keys as well.
   */
  public void clearOnlineStatus() {
    int size = mOnlineStatus.size();
    for (int i = 0; i < size; ++i) {
      mOnlineStatus.put(mOnlineStatus.keyAt(i), null);
    }
  }

  public void clearWorkConditionCache() {
    mOnlineStatus.clear();
  }

  private static boolean isShowOnlineCondition() {
    return isSupportOnlineStatus();
  }

  /**
   * Returns 0 when online status is unsupported or the department service is null.
   */
  private static int getOnlineStatus(long userId) {
    int onlineStatus = 0;
    if (isShowOnlineCondition()) {
      if (getDepartmentSerivce() != null) {
        onlineStatus = getDepartmentSerivce().GetPCOnlineStatus(userId);
      }
    }
    return onlineStatus;
  }

  /**
   * Keeps only same-corp users, with duplicate ids removed by the HashSet; an empty input yields a
   * zero-length array.
   */
  private long[] filterRequestOnlineStatusUsers(Collection<User> pUsers) {

    long[] retUserId = new long[0];

    if (!WwUtil.isEmpty(pUsers)) {
      Collection<Long> userIds = new HashSet<>();
      for (User bUser : pUsers) {
        if (bUser != null) {
          if (ConversationEngineDefine.UserAbstract.isSameCorp(bUser)) { // 外部联系人不拉取在线状态
            userIds.add(bUser.getRemoteId());
          }
        }
      }

      retUserId = WwUtil.toLongArray(userIds);
    }

    return retUserId;
  }

  /**
   * Maps raw status 1 to 1 and raw status 3 to 2; every other value, including the 0 returned when
   * unsupported, maps to 0.
   */
  private static int getOnLineCondition(long userId) {
    int onlineStatus = getOnlineStatus(userId);

    int onLineCondition = 0;

    switch (onlineStatus) {
      case 1:
        onLineCondition = 1;
        break;

      case 3:
        onLineCondition = 2;
        break;

      default:
        break;
    }
    return onLineCondition;
  }

  private static boolean isPcOnline(long userId) {
    int onlineStatus = getOnlineStatus(userId);
    return 1 == onlineStatus;
  }

  public static boolean isWorkConditionEnabled(int aUserCount) {
    return WorkStatus.isEnableNewWorkStatus_InVersion_2_5() && checkUserCount(aUserCount);
  }

  /**
   * May return null for an unknown id, or a pair whose fields are still null.
   */
  public MutablePair<Integer, Boolean> getCachedOnlineStatus(long pUserId) {
    return mOnlineStatus.get(pUserId);
  }

  /**
   * Returns (code, "") where the string stays empty on every path. A null or other-corp user gives
   * 0. Resting users map relax mode types 1, 2, 3 to 4, 5, 6 and otherwise use the online mapping.
   * Non-resting users with the new work status enabled get 3 for rest or break, 1 for PC online,
   * else 0. Without it, they use the online mapping.
   */
  public static MutablePair<Integer, String> getWorkCondition(User user, boolean pUseCache) {
    long userId = UserInfo.getId(user);
    MutablePair<Integer, String> bWorkCondition = new MutablePair<Integer, String>(0, "");

    if (user == null || !ConversationEngineDefine.UserAbstract.isSameCorp(user)) {
      return bWorkCondition;
    }

    boolean isRest = false;
    // For self, the rest flag comes from RelaxModeManager and the login user replaces the
    // argument, but userId was already taken from the original argument.
    if (ConversationEngineDefine.UserAbstract.isSelf(user)) {
      user = AccountHelper.getLoginUser();
      isRest = RelaxModeManager.isInRest();
    } else {
      isRest = DepartmentService.getDepartmentService() != null
          && DepartmentService.getDepartmentService().isBreakTime(userId);
    }

    DepartmentService departmentService = DepartmentService.getDepartmentService();
    // Checked after the rest lookup, so an id below 1 or a missing service still returns 0 even
    // for the current user.
    if (userId < 1L || departmentService == null) {
      return bWorkCondition;
    }

    if (isRest) {
      int relaxModeType = RelaxModeManager.getRelaxModeType(user);
      switch (relaxModeType) {
        case 1:
          bWorkCondition.first = 4;
          break;

        case 2:
          bWorkCondition.first = 5;
          break;

        case 3:
          bWorkCondition.first = 6;
          break;

        default:
          if (isShowOnlineCondition()) {
            bWorkCondition.first = getOnLineCondition(userId);
          }
          break;
      }
    } else {
      if (WorkStatus.isEnableNewWorkStatus_InVersion_2_5()) {
        int bWorkStatus = 0;
        if (DepartmentService.getDepartmentService() != null) {

          if (WorkStatus.isEnableNewWorkStatus_InVersion_2_5()) {
            if (ConversationEngineDefine.UserAbstract.isSelf(userId) && SettingEngine.isInRestMode()) {
              bWorkStatus = 3;
            } else if (pUseCache) {
              final MutablePair<Integer, Boolean> bCacheStatus = getInstance().getCachedOnlineStatus(userId);
              if (bCacheStatus != null) {

                if (bCacheStatus.second != null) {
                  if (bCacheStatus.second.booleanValue()) {
                    bWorkStatus = 3;
                  }
                }

                if (3 != bWorkStatus && bCacheStatus.first != null) {
                  if ((bCacheStatus.first.intValue() == 1)) {
                    bWorkStatus = 1;
                  }
                }
              }
            } else {
              // Live path: break time takes precedence over PC online, matching the order used in
              // the cache branch.
              if (DepartmentService.getDepartmentService().isBreakTime(userId)) {
                bWorkStatus = 3;
              } else {
                if (isPcOnline(userId)) {
                  bWorkStatus = 1;
                }
              }
            }
          } else {
            if (isPcOnline(userId)) {
              bWorkStatus = 1;
            }
          }
        }
        bWorkCondition.first = bWorkStatus;
      } else {
        if (isShowOnlineCondition()) {
          bWorkCondition.first = getOnLineCondition(userId);
        }
      }

    }

    return bWorkCondition;
  }

  public static MutablePair<Integer, String> getWorkCondition(User user) {
    return getWorkCondition(user, false);
  }

  public static boolean isSupportOnlineStatus() {
    return EnterpriseManagerEngine.isSupportPCOnline();
  }

  public interface IConvertSaasVidsCallback {
    void onResult(int errcode);
  }

  /**
   * When ww248CloudService() is false, it reports 0 at once. Otherwise it picks users of the login
   * corp that lack a cloud vid (their remote id is queued for conversion) or have a vid but no
   * saas user (the vid is queued for a refetch). The list and callback must be non-null.
   */
  public static void convertSaasVids(final User[] pList, final IConvertSaasVidsCallback callback) {
    if (!WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
      callback.onResult(0);
      return;
    }

    List<Long> bRemoteIds = new ArrayList<>();
    final List<Long> bVids = new ArrayList<>();
    final List<User> bUsers = new ArrayList<>();
    for (User bUser : pList) {
      if (bUser != null) {
        if (bUser.getCorpId() == AccountHelper.getCorpId()) {
          if (bUser.getCloudVid() <= 0L || bUser.getSaasUser() == null) {
            if (bUser.getCloudVid() <= 0L) {
              bRemoteIds.add(bUser.getRemoteId());
            } else if (bUser.getSaasUser() == null) {
              bVids.add(bUser.getCloudVid());
            }
            bUsers.add(bUser);
          }
        }
      }
    }

    if (bUsers.size() > 0) {
      convertToCloundUsers(bUsers, bVids, bRemoteIds, callback);
    } else {
      callback.onResult(0);
    }

  }

  /**
   * Mutates the passed users in place and always reports 0, ignoring both the conversion and fetch
   * error codes.
   */
  private static void convertToCloundUsers(final List<User> pAllNeedConvertUsers,
      final List<Long> onlyNeedRefreshUserIds, List<Long> pRemoteIds,
      final IConvertSaasVidsCallback callback) {
    // Conversion starts only when some user lacks a cloud vid. Otherwise only the users with a vid
    // are fetched, and the callback fires at once with 0 when there are none.
    if (pRemoteIds == null || pRemoteIds.size() == 0) {
      if (onlyNeedRefreshUserIds.isEmpty()) {
        callback.onResult(0);
        return;
      }
      UserManager.getUserByIdWithScene(Longs.toArray(onlyNeedRefreshUserIds), 4, 0L,
          new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, User[] users) {
              // Attaches the first fetched saas user whose remote id equals this user's stored
              // saasVid; users without a match are left unchanged.
              for (User bUser : pAllNeedConvertUsers) {
                for (User deptUser : users) {
                  if (deptUser.getSaasUser() != null
                      && bUser.getInfo().saasVid == deptUser.getSaasUser().getRemoteId()) {
                    bUser.setSaasUser(deptUser.getSaasUser());
                    break;
                  }
                }
              }
              callback.onResult(0);
            }
          });
      return;
    }

    // Conversion type 1 turns the queued remote ids into vids; srcs and dsts are read as parallel
    // arrays, index i mapping srcs[i] to dsts[i].
    Application.getInstance()
        .GetProfileManager()
        .GetCurrentProfile()
        .getServiceManager()
        .GetDepartmentService()
        .ConvertCloudServiceIds(1, Longs.toArray(pRemoteIds),
            new IConvertCloudServiceIdsCallback() {

          @Override
          public void onResult(int errCode, final long[] srcs, final long[] dsts) {
            WwLog.log(4, TAG, "convertToCloundUsers:, errorCode: " + errCode + ", "
                + srcs.length + ", " + dsts.length);
            // Fetches the refetch vids and the newly converted vids together in one scene-4
            // request.
            UserManager.getUserByIdWithScene(Longs.concat(Longs.toArray(onlyNeedRefreshUserIds), dsts),
                4, 0L, new IGetUserByIdCallback() {
              @Override
              public void onResult(int errCode, User[] users) {
                for (User bUser : pAllNeedConvertUsers) {
                  for (int i = 0; i < srcs.length; i++) {
                    // Stores the converted vid first so the match below can find the saas user
                    // fetched for it.
                    if (bUser.getRemoteId() == srcs[i]) {
                      bUser.getInfo().saasVid = dsts[i];
                      break;
                    }
                  }
                  for (User deptUser : users) {
                    if (deptUser.getSaasUser() != null
                        && bUser.getInfo().saasVid == deptUser.getSaasUser().getRemoteId()) {
                      bUser.setSaasUser(deptUser.getSaasUser());
                      break;
                    }
                  }
                  // Runs after matching, so a Weixin xid user's saasVid is reset to its own remote
                  // id while any saas user just attached stays.
                  if (bUser.isWeixinXidUser()) {
                    bUser.getInfo().saasVid = bUser.getRemoteId();
                  }
                }
                callback.onResult(0);
              }
            });
          }
        });
  }

  /**
   * Deduplicates through a HashSet and keeps only users with WeChat info; a null array gives an
   * empty array.
   */
  public static User[] getWxFriendUsers(ContactItem[] pList) {
    Set<User> bRet = new HashSet<>();
    if (pList != null) {
      for (ContactItem item : pList) {
        if (item != null && item.getUser() != null && item.getUser().hasWechatInfo()) {
          bRet.add(item.getUser());
        }
      }
    }

    return bRet.toArray(new User[0]);
  }

  public interface IGetUsersBySaasVidCallback {
    void onResult(int errcode, Map<Long, User> usersMap);
  }

  /**
   * When ww248CloudService() is false, the callback receives a null map, not an empty one.
   * Otherwise non-cloud vids are dropped silently before delegating.
   */
  public static void getLocalUsersBySaasVid(long[] saasVids,
      IGetUsersBySaasVidCallback callback) {
    if (!WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
      callback.onResult(0, null);
      return;
    }
    List<Long> pList = new ArrayList<>();
    for (long saasVid : saasVids) {
      if (User.isCloudServiceVid(saasVid)) {
        pList.add(saasVid);
      }
    }

    getUsersBySaasVid(Longs.toArray(pList), callback);
  }

  /**
   * When ww248CloudService() is false, fetches directly and keys results by remote id with no
   * caching. Otherwise cache hits are collected first and only misses are requested, with
   * cloud-service vids converted first.
   */
  public static void getUsersBySaasVid(long[] saasVids,
      IGetUsersBySaasVidCallback callback) {
    if (!WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
      getUserByIdWithScene(saasVids, 4, 0L,
          new IGetUserByIdCallback() {

            @Override
            public void onResult(int errCode, User[] users) {
              Map<Long, User> ret = new HashMap<>();
              for (User item : users) {
                ret.put(item.getRemoteId(), item);
              }
              callback.onResult(errCode, ret);
            }
          });
      return;
    }
    List<Long> pUnRemoteIds = new ArrayList<>();
    final Set<Long> bMissIds = new HashSet<>();
    final Map<Long, User> bRet = new HashMap<>();
    for (long vid : saasVids) {
      User u = mUserCache.get(vid);
      if (u == null) {
        bMissIds.add(vid);
        if (User.isCloudServiceVid(vid)) {
          pUnRemoteIds.add(vid);
        }
      } else {
        bRet.put(vid, u);
      }
    }

    // 全部命中
    if (bMissIds.size() <= 0) {
      callback.onResult(0, bRet);
      return;
    }

    // Maps each converted id back to the requested vid, so results can be keyed under what the
    // caller asked for.
    final Map<Long, Long> bUnremoteIds = new HashMap<>();
    final IGetUserByIdCallback getUserByIdWithSceneCallBack = new IGetUserByIdCallback() {

      @Override
      public void onResult(int errCode, User[] users) {
        if (users != null) {
          for (User u : users) {
            Long a = bUnremoteIds.get(u.getRemoteId());
            // Example: A is uncached and converts to X; the fetched user X belongs to the login
            // corp, so its saasVid becomes A and it is stored under A in both the result and the
            // cache. Other-corp or unconverted users are keyed by their own remote id.
            if (u.getCorpId() == AccountHelper.getCorpId() && a != null) {
              u.getInfo().saasVid = a.longValue();
              bRet.put(a, u);
              mUserCache.put(a, u);
            } else {
              bRet.put(u.getRemoteId(), u);
              mUserCache.put(u.getRemoteId(), u);
            }
          }
        }
        callback.onResult(errCode, bRet);
      }
    };
    // 没有需要转换的云服务 id 时直接查询
    if (pUnRemoteIds.size() <= 0) {
      getUserByIdWithScene(Longs.toArray(bMissIds),
          4, 0L, getUserByIdWithSceneCallBack);
      return;
    }

    Application.getInstance()
        .GetProfileManager()
        .GetCurrentProfile()
        .getServiceManager()
        .GetDepartmentService()
        .ConvertCloudServiceIds(2, Longs.toArray(pUnRemoteIds),
            new IConvertCloudServiceIdsCallback() {

              @Override
              public void onResult(int errCode, final long[] srcs, final long[] dsts) {
                WwLog.log(4, TAG, "convertToCloundUsers:, errorCode: " + errCode + ", "
                    + srcs.length + ", " + dsts.length);
                // A dst of 0 means no mapping; the original vid then stays in the miss set and is
                // fetched as is.
                for (int i = 0; i < dsts.length; i++) {
                  if (dsts[i] != 0) {
                    bUnremoteIds.put(dsts[i], srcs[i]);
                    bMissIds.remove(srcs[i]);
                    bMissIds.add(dsts[i]);
                  }
                }
                UserManager.getUserByIdWithScene(
                    Longs.toArray(bMissIds),
                    4, 0L, getUserByIdWithSceneCallBack);

              }
            });

  }

  /**
   * Collection overload; converts to a long[] and defers to the array version.
   */
  public static void getUsersByVid(Collection<Long> vids, IGetUserByIdCallback callback) {
    getUsersByVid(WwUtil.toLongArray(vids), callback);
  }

  /**
   * When ww248CloudService() is false, fetches the vids directly. Otherwise cloud-service vids are
   * converted with type 2 and each converted source is replaced by its result. Example: {A, B}
   * with A converting to X fetches {X, B}. Results come back under the converted ids, not the
   * requested ones.
   */
  public static void getUsersByVid(long[] pVids, final IGetUserByIdCallback callback) {
    if (!WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
      getUserByIdWithScene(pVids, 4, 0L, new IGetUserByIdCallback() {
        @Override
        public void onResult(int errCode, User[] users) {
          callback.onResult(errCode, users);
        }
      });
    } else {
      // 云服务
      List<Long> pRemoteIds = new ArrayList<>();
      final List<Long> pVidsList = new ArrayList<>(pVids.length);
      for (long vid : pVids) {
        pVidsList.add(vid);
        if (User.isCloudServiceVid(vid)) {
          pRemoteIds.add(vid);
        }
      }

      Application.getInstance().GetProfileManager().GetCurrentProfile()
          .getServiceManager().GetDepartmentService().ConvertCloudServiceIds(2,
              Longs.toArray(pRemoteIds), new IConvertCloudServiceIdsCallback() {

                @Override
                public void onResult(int errCode, final long[] srcs, final long[] dsts) {
                  // Sets remove duplicate ids; the conversion errCode is ignored, and a dst of 0
                  // or below keeps the original vid in the request.
                  Set<Long> bIds = new HashSet<>();
                  Set<Long> bAllIds = new HashSet<>(pVidsList);
                  List<Long> bAddIds = new ArrayList<>();

                  for (int i = 0; i < dsts.length; i++) {
                    if (dsts[i] > 0L) {
                      bAddIds.add(dsts[i]);
                      bIds.add(srcs[i]);
                    }
                  }
                  bAllIds.removeAll(bIds);
                  bAllIds.addAll(bAddIds);

                  WwLog.log(4, TAG, "getUserByIdWithScene, " + bAllIds.size() + ", "
                      + bAddIds.size());

                  getUserByIdWithScene(Longs.toArray(bAllIds),
                      4, 0L, new IGetUserByIdCallback() {

                        @Override
                        public void onResult(int errCode, User[] users) {
                          callback.onResult(errCode, users);

                        }

                      });
                }
              });
    }
  }

  /**
   * Instance method; stops at the first vid that User.isWeixinXidUser accepts, and an empty
   * collection gives false.
   */
  public boolean hasWechat(Collection<Long> pVids) {
    boolean bRet = false;
    for (Long pVid : pVids) {
      if (User.isWeixinXidUser(pVid)) {
        bRet = true;
        break;
      }
    }

    return bRet;
  }

  /**
   * Same test on user objects, skipping null entries; stops at the first Weixin xid user.
   */
  public static boolean hasWechat(List<User> pUsers) {
    boolean bRet = false;
    for (User user : WwUtil.toUnemptyList(pUsers)) {
      if (user != null) {
        if (user.isWeixinXidUser()) {
          bRet = true;
          break;
        }
      }
    }

    return bRet;
  }

  /**
   * Collection form of the array overload; paired with getWwUsers it splits contact items by
   * hasWechatInfo, each side deduplicated by a HashSet.
   */
  public static Collection<User> getWxFriendUsers(Collection<ContactItem> pList) {
    Set<User> bRet = new HashSet<>();
    if (pList != null) {
      for (ContactItem item : pList) {
        if (item != null && item.getUser() != null && item.getUser().hasWechatInfo()) {
          bRet.add(item.getUser());
        }
      }
    }

    return bRet;
  }

  /**
   * Complement of getWxFriendUsers: keeps non-null users without WeChat info, and a null list
   * gives an empty set.
   */
  public static Collection<User> getWwUsers(Collection<ContactItem> pList) {
    Set<User> bRet = new HashSet<>();
    if (pList != null) {
      for (ContactItem item : pList) {
        if (item != null && item.getUser() != null && !item.getUser().hasWechatInfo()) {
          bRet.add(item.getUser());
        }
      }
    }

    return bRet;
  }

}
