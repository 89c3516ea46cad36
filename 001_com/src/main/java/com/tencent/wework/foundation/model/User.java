/*
 * Wraps a native user record held by a handle and exposes it to Java as a lazily loaded, cached
 * protobuf record (WwUser.User). getInfo fetches and parses the record from native on first use,
 * and again whenever mInfoChanged is set. Observer callbacks set that flag before forwarding, so
 * the cache and listeners stay in step. Most getters go through checkUserInfoExist or getInfo and
 * read fields of that record. When Application.IS_CONVERSATION_LOAD_OPTIMIZE is on and nothing is
 * cached yet, some getters instead read single fields straight from native. The display-name
 * methods combine name, English name, real name, remarks and corp remark according to static mode
 * switches and bit flags, and parceling passes only a native handle.
 */
package com.tencent.wework.foundation.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.common.WeakObserverList;
import com.tencent.wework.foundation.logic.Application;
import com.tencent.wework.foundation.logic.ContactService;
import com.tencent.wework.foundation.model.pb.Common;
import com.tencent.wework.foundation.model.pb.WwUser;
import com.tencent.weworklocal.foundation.observer.IUserObserver;

/**
 * Instances come from getTemp through NewObject or from CREATOR; mNativeHandle, inherited from
 * NativeHandleHolder, is the first argument to every native call below.
 */
public class User extends NativeHandleHolder implements Parcelable {
    private static final String TAG = "User";

    /**
     * Separator inserted between a name or remark and the corp remark; for example "A" and corp
     * remark "B" become "A-B".
     */
    public static final String COMMON_SBC_LINE = "-";
    public static final long CORPID_FROM_OTHERS_WECHAT = 1970325098024145L;
    /**
     * getPersonalWorkType returns 4 for any user whose corp id equals this value, before it looks
     * at extras.
     */
    public static final long PERSONAL_MODE_ROBOT_CORPID = 10000;

    /**
     * One-slot static hand-off between setCacheUser and getCacheUser, with no locking.
     */
    private static User sCacheUser;

    public static void setCacheUser(User user) {
        sCacheUser = user;
    }

    public static User getCacheUser() {
        User user = sCacheUser;
        // Clearing the slot makes the read one-shot: after one setCacheUser, the first
        // getCacheUser returns the user and the second returns null.
        sCacheUser = null;
        return user;
    }

    @Override
    public String toString() {
        // Prints only the native handle, so logging a User never triggers a native record load.
        return " handle," + mNativeHandle;
    }

    /**
     * Returns extras.underVerifyName, or "" when extras is missing or the value is null or empty,
     * so callers never get null.
     */
    public String getUnderVerifyName() {
        if (!checkUserInfoExist()) {
            return "";
        }
        if (mInfo.extras != null) {
            String userName = mInfo.extras.underVerifyName;
            if (!TextUtils.isEmpty(userName)) {
                return userName;
            }
        }
        return "";
    }

    /**
     * Same pattern as getUnderVerifyName, for extras.newContactApplyContent.
     */
    public String getApplyContent() {
        if (!checkUserInfoExist()) {
            return "";
        }
        if (mInfo.extras != null) {
            String apply = mInfo.extras.newContactApplyContent;
            if (!TextUtils.isEmpty(apply)) {
                return apply;
            }
        }
        return "";
    }

    public interface SearchSrc {
        /* 正常 */
        int Normal = 0;

        /* 群 */
        int GroupInfo = 1;
    }

    /**
     * The single bridge registered with the native handle. updateInternalObserver creates it on
     * the first external observer, and finalize releases it.
     */
    private UserObserverInternal mInternalObserver;
    // 新的朋友备注
    public String mNewContactApplyContent;
    private long mCorpId = -1;
    private long mRemoteId = -1;
    /**
     * Shared empty record that getInfo returns instead of null. It is one static instance for all
     * users, so equals and hashCode treat it as "no data" rather than as a real record.
     */
    private static WwUser.User noNull = new WwUser.User();
    /**
     * Decoded record cache, null until a load succeeds. getInfo and setInfo replace it, and
     * checkUserInfoExist may store the noNull placeholder here.
     */
    private WwUser.User mInfo = null;
    public String mFullJobName = null;
    // 联系人搜索结果时命中字段的描述
    public String mSearchedMatchedStr = null;
    // mInfo 数据是否更新过
    private volatile boolean mInfoChanged = true;
    /**
     * External listeners. The list's monitor guards add and remove, and the bridge forwards native
     * callbacks to them by method name through Notify.
     */
    private WeakObserverList<IUserObserver> mOutObservers = new WeakObserverList<IUserObserver>();

    /**
     * When this is not 1, getHeadUrl returns the work-card image for users that isTencentMember
     * accepts, unless the user is an app user or external.
     */
    public static int s_wxh_mode = 1;

    /**
     * Tri-state override read first by getRealName. null means read the record; true makes every
     * user's real name the literal "force_real_name"; false makes it "".
     */
    public static Boolean sIsForceRealName;// 强制实名

    /**
     * When true, inverts isEngNameMode for every user.
     */
    public static boolean sSwitchNameMode = false;
    /**
     * When true, inverts isCircleCorpUserEngNameMode for every user.
     */
    public static boolean sSwitchCircleCropNameMode = false;

    private User(long handle) {
        init(handle);
    }

    public boolean getInfoChanged() {
        return mInfoChanged;
    }

    /**
     * A zero handle is logged with a stack trace but still stored, so later native calls receive
     * 0.
     */
    private void init(long handle) {
        if (handle == 0) {
            com.tencent.wework.common.utils.Log.e("Model", "handle = 0");
            com.tencent.wework.common.utils.Log.printStackTrace("invalid handle", "");
        }
        mNativeHandle = handle;
    }

    /**
     * Releases native resources when the object is collected. Without a bridge the handle is freed
     * immediately on the finalizer thread. With a bridge, teardown is posted to the main thread,
     * so the bridge is detached and freed before the handle itself.
     */
    @Override
    protected void finalize() {
        if (mNativeHandle != 0) {
            if (mInternalObserver == null) {
                // Free receives the same code 6 that getTemp passes to NewObject when creating
                // users.
                Free(6);
                mNativeHandle = 0;
            } else {
                // 有内部观察者时，在主线程上注销并释放
                ThreadUtils.runOnMainThreadAtTime(new Runnable() {
                    @Override
                    public void run() {
                        // Re-checked inside the task because the field is read when the task runs
                        // on the main thread, not when finalize posted it.
                        if (mInternalObserver != null) {
                            // The bridge is detached while mNativeHandle is still valid; after
                            // Free(6) the handle is zeroed and can no longer be passed to native.
                            nativeRemoveObserver(mNativeHandle, mInternalObserver);
                            mInternalObserver.Free(10);
                            mInternalObserver = null;
                        }
                        Free(6);
                        mNativeHandle = 0;
                    }
                });
            }
        }
    }

    /**
     * Loads the record with double-checked locking. The unlocked needRequestInfo test skips the
     * monitor once the cache is fresh, and the second test inside the lock stops two threads from
     * both reading native.
     */
    public WwUser.User getInfo() {
        try {
            if (needRequestInfo()) {
                synchronized (this) {
                    if (needRequestInfo()) {
                        // The flag is cleared before the native read. An observer callback that
                        // sets it during the read is therefore not lost, and the next call reloads
                        // again.
                        mInfoChanged = false;
                        WwUser.User info = requestInfo();
                        if (info != null) {
                            mInfo = info;
                        } else {
                            // A failed read restores the flag so the next getInfo retries; the
                            // previous mInfo, if any, is kept.
                            mInfoChanged = true;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            Log.w("User", "getInfo t: ", t);
        }

        // Read once into a local so a concurrent setInfo cannot swap mInfo between the null test
        // and the return.
        WwUser.User info = mInfo;
        if (info == null) {
            Log.w("User", "getInfo null");
            // Never returns null. For example, if native yields no bytes on the first call,
            // callers get noNull, whose remoteId is the protobuf default 0.
            return noNull;
        }

        return info;
    }

    /**
     * True until a load succeeds, and true again after any bridge callback sets mInfoChanged.
     */
    public boolean needRequestInfo() {
        return mInfoChanged || mInfo == null;
    }

    /**
     * Ignores null. Otherwise it updates the cache and pushes the serialized record to native
     * under the same lock getInfo loads under. It leaves mInfoChanged alone, so if the flag is
     * still true the next getInfo replaces this value with what native returns.
     */
    public void setInfo(WwUser.User info) {
        if (info == null) {
            return;
        }
        synchronized (this) {
            mInfo = info;
            byte[] bytes = MessageNano.toByteArray(info);
            nativeSetInfo(mNativeHandle, bytes);
        }
    }

    /**
     * Uncached: each call reads bytes from native and parses them, and it never updates mInfo. It
     * returns null when native gives no bytes or when reading or parsing throws.
     */
    public WwUser.User requestInfo() {
        WwUser.User info = null;
        try {
            byte[] bytes = nativeGetInfo(mNativeHandle);
            if (bytes != null) {
                info = WwUser.User.parseFrom(bytes);
            }
        } catch (Throwable e) {
            Log.w("User", "requestInfo: ", e);
        }

        return info;
    }

    /**
     * Adding and then checking under the list monitor means concurrent AddObserver calls create
     * and register at most one bridge.
     */
    public void AddObserver(IUserObserver observer) {
        synchronized (mOutObservers) {
            mOutObservers.addObserver(observer);
            updateInternalObserver();
        }
    }

    /**
     * Removing the last listener leaves the bridge registered, because updateInternalObserver only
     * creates; the bridge stays until finalize.
     */
    public void RemoveObserver(IUserObserver observer) {
        synchronized (mOutObservers) {
            mOutObservers.removeObserver(observer);
            updateInternalObserver();
        }
    }

    /**
     * Creates and registers the bridge when at least one external listener exists and no bridge
     * exists yet. Each callback marks the cache stale before notifying, so a listener that calls
     * getInfo inside the callback gets a fresh native load.
     */
    public void updateInternalObserver() {
        if (!mOutObservers.isEmpty() && mInternalObserver == null) { // 处理延迟创建优化
            mInternalObserver = new UserObserverInternal() {
                @Override
                public void onPropertyChanged(User user) {
                    mInfoChanged = true;
                    mOutObservers.Notify("onPropertyChanged", user);
                }

                @Override
                public void onOnlineStatusChange(User user, int status) {
                    mInfoChanged = true;
                    mOutObservers.Notify("onOnlineStatusChange", user, status);
                }

                @Override
                public void onWorkStatusChange(User user) {
                    mInfoChanged = true;
                    mOutObservers.Notify("onWorkStatusChange", user);
                }
            };
            nativeAddObserver(mNativeHandle, mInternalObserver);
        }
    }

    /**
     * Non-static inner class, so its callbacks reach this User's mInfoChanged and mOutObservers.
     * It is also a native handle holder, released in finalize with Free(10).
     */
    abstract class UserObserverInternal extends NativeHandleHolder
            implements com.tencent.wework.foundation.observer.IUserObserver {
        private UserObserverInternal() {
        }
    }

    // region Convenience Methods
    public boolean isInnerCustomerServer() {
        // Each of these instance checks gets remoteId through getInfo and passes it to the
        // matching static prefix test. With no record the id is 0, its prefix is 0, and every
        // check returns false.
        return isInnerCustomerServer(getRemoteId());
    }

    public boolean isWeixinXidUser() {
        return isWeixinXidUser(getRemoteId());
    }

    public boolean isExternalCustomerServer() {
        return isExterCustomer(getRemoteId());
    }

    public boolean isVipUser() {
        return isVipUser(getRemoteId());
    }

    public boolean isGroupRobot() {
        return isGroupRobot(getRemoteId());
    }

    public boolean isConversationApi() {
        return isAppUser(getRemoteId());
    }

    // 是否是过滤用户
    public boolean isFilterUser() {
        // True when the id prefix is 20 (isAppUser) or 39 (isGroupRobot).
        return isAppUser(getRemoteId()) || isGroupRobot(getRemoteId());
    }

    // 是否群机器人
    public static boolean isGroupRobot(long id) {
        // The static checks compare the top 16 bits of the id. The shift is arithmetic, so a
        // negative id gives a negative prefix and never matches. For example, id (39L << 48) | 5
        // shifts to 39 and returns true.
        long x = (id >> 48);
        return x == 39L;
    }

    public static boolean isExterCustomer(long id) {
        long x = (id >> 48);
        // Accepts two prefixes, 33 and 34.
        return x == 33L || x == 34L;
    }

    public static boolean isWeixinXidUser(long id) {
        long x = (id >> 48);
        // Prefix 28.
        return x == 28L;
    }

    public static boolean isInnerCustomerServer(long id) {
        // Prefix 30.
        return (id >> 48) == 30L;
    }

    public static boolean isVipUser(long id) {
        long x = (id >> 48);
        // Prefix 32.
        return x == 32L;
    }

    public static boolean isAppUser(long id) {
        long x = (id >> 48);
        // Prefix 20, also used by isConversationApi and isFilterUser.
        return x == 20L;
    }

    // region Parcelable
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {

        @Override
        public User createFromParcel(Parcel source) {
            // Rebuilds a User from the single long that writeToParcel wrote.
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written; the parcel carries only a long.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long from = mNativeHandle;
        // Writes the value nativeCopy returns for the current handle, not mNativeHandle itself.
        // The User that CREATOR rebuilds wraps that value and frees it in its own finalize.
        long to = nativeCopy(from);
        dest.writeLong(to);
    }

    private User(Parcel in) {
        long handle = in.readLong();
        init(handle);
        // Only the handle crosses the parcel, so the first getInfo on the rebuilt object reads the
        // record from native.
        mInfoChanged = true;
    }

    // endregion

    @Override
    public boolean equals(Object obj) {
        // Two distinct Users are equal only when both hold a real cached record (not null and not
        // noNull) with the same remoteId. equals never triggers a load, so the result depends on
        // whether getInfo has already run on both.
        if (!(obj instanceof User)) {
            return false;
        }

        User user = (User) obj;
        if (this == user) {
            return true;
        }
        if (mInfo != null && user.mInfo != null && mInfo != noNull && user.mInfo != noNull) {
            return mInfo.remoteId == user.mInfo.remoteId;
        }

        return false;
    }

    @Override
    public int hashCode() {
        WwUser.User info = mInfo;
        if (info != null && info != noNull) {
            // Folds the 64-bit remoteId the same way Long.hashCode does; for example, remoteId
            // 0x100000002 gives 1 ^ 2 = 3. Without a real record it falls back to the identity
            // hash.
            return (int) (info.remoteId ^ (info.remoteId >>> 32));
        }
        return System.identityHashCode(this);
    }
    // endregion

    public String getMobilePhone() {
        try {
            // Returns the stored mobile field as is; any throwable while loading yields "".
            return getInfo().mobile;
        } catch (Throwable e) {
            return "";
        }
    }

    public static User getTemp() {
        // Creates a new native-backed User through NewObject with code 6, the same code finalize
        // frees with.
        return (User) NewObject(6);
    }

    public static User getTemp(long personId) {
        User user = (User) NewObject(6);
        WwUser.User u = new WwUser.User();
        u.remoteId = personId;
        // Seeds only remoteId and pushes it to native through setInfo. mInfoChanged stays true, so
        // the first getInfo still reloads whatever native now holds.
        user.setInfo(u);
        return user;
    }

    /**
     * Stores getInfo's result in mInfo. Because getInfo returns the placeholder rather than null,
     * mInfo is non-null afterwards, which turns off the native fast paths that later getters guard
     * with mInfo == null.
     */
    private boolean checkUserInfoExist() {
        mInfo = getInfo();
        if (mInfo == null) {
            return false;
        }
        return true;
    }

    // region Getters

    public long getNativeRemoteId() {
        // Reads the id straight from native, bypassing the cached record and any placeholder.
        return nativeGetRemoteId(mNativeHandle);
    }

    public long getRemoteId() {
        WwUser.User user = getInfo();
        if (user != null)
            return user.remoteId;

        // getInfo does not return null, so with no record the value comes from the placeholder and
        // is 0.
        return 0;
    }

    public long getCorpId() {
        WwUser.User user = getInfo();
        if (user != null)
            return user.corpid;

        return 0;
    }

    public long getNativeCorpId() {
        return nativeGetCorpId(mNativeHandle);
    }

    public String getHeadUrlIgnoreRTX() {
        // Fast path: with the load-optimize flag on and nothing cached, only the avatar URL is
        // fetched from native and the whole record is not decoded. getUserAttr, getName,
        // getEnglishName and getRealName use the same guard.
        if (Application.IS_CONVERSATION_LOAD_OPTIMIZE && mInfo == null ) {
            return nativeGetAvatarUrl(mNativeHandle);
        }
        if (!checkUserInfoExist()) {
            return "";
        }
        return getInfo().avatorUrl;
    }

    public String getHeadUrl() {

        // Priority order: a group robot's profile image when a robot profile exists, then the
        // work-card image under the s_wxh_mode rule, then the native fast path, then the record's
        // avatar.
        if (isGroupRobot() && getRobotProfile() != null) {
            return com.tencent.android.support.util.StringUtil.utf8String(getRobotProfile().robotHeadUrl);
        }


        if (isTencentMember()
                && s_wxh_mode != 1
                && !isConversationApi()
                && !isOutFriend() ) {
                // Returns "" when no work-card image is stored; unlike getRTXAvatarUrl, it does
                // not fall back to the normal avatar.
                return getRTXAvatarUrlOrEmpty();
        }
        if (Application.IS_CONVERSATION_LOAD_OPTIMIZE && mInfo == null) {
            return nativeGetAvatarUrl(mNativeHandle);
        }
        if (!checkUserInfoExist()) {
            return "";
        }
        return getInfo().avatorUrl;
    }

    public long getUserAttr() {

        if (Application.IS_CONVERSATION_LOAD_OPTIMIZE && mInfo == null ) {
            return nativeGetAttr(mNativeHandle);
        }
        if (!checkUserInfoExist()) {
            return 0;
        }
        return getInfo().attr;
    }

    public String getName() {

        if (Application.IS_CONVERSATION_LOAD_OPTIMIZE && mInfo == null ) {
            return nativeGetName(mNativeHandle);
        }
        if (!checkUserInfoExist()) {
            return "";
        }
        return getInfo().name;
    }

    public boolean isOutFriend() {
        // With the load-optimize flag on, this skips the record check. getCorpId still goes
        // through getInfo and loads the record.
        if (!Application.IS_CONVERSATION_LOAD_OPTIMIZE && !checkUserInfoExist()) {
            return false;
        }
        long otherCorpId = getCorpId();
        // A corp id of 0 or below counts as internal; otherwise the user is external whenever the
        // corp id differs from the current app's corp id.
        if (otherCorpId <= 0) {
            return false;
        }
        return otherCorpId != com.tencent.weworklocal.foundation.logic.Application.getInstance().getCorpId();
    }

    public boolean isWechatStranger() {
        return isWechatStranger(getRemoteId());
    }

    /**
     * True only when the contact service reports IsWechatFriend for the id and IsContactAdded is
     * false. If no service is available, it returns false.
     */
    public static boolean isWechatStranger(long userId) {
        ContactService service = ContactService.getService();
        if (service == null) {
            return false;
        }
        if (service.IsWechatFriend(userId)) {
            boolean bExist = service.IsContactAdded(userId);
            if (!bExist) {
                return true;
            }
        }

        return false;
    }

    public boolean isNeedShowRealName() {
        // Requires an external user with an empty real remark. It then returns true unless the
        // user is a stranger per isWechatStranger whose extra attr is not 100.
        if (isOutFriend() && getRealRemark().length() == 0) {
            if (!isWechatStranger()
                    || getExtraAttr() == 100) {
                return true;
            }
        }

        return false;
    }

    public String getUserRealName() {
        final String realName = getRealName();
        if (TextUtils.isEmpty(realName)) {
            // An empty real name falls back to the plain name. When sIsForceRealName is true,
            // getRealName returns the literal "force_real_name", so this fallback is never
            // reached.
            return getName();
        }

        return realName;
    }

    public String getDisplayName() {
        // Defaults: no preferred name, no English-name formatting, resource 0, and both real
        // remark and corp remark enabled.
        return getDisplayName("", false, 0, true);
    }

    /**
     * @param showCorpRemark 是否拼接企业备注
     * @return
     */
    public String getDisplayName(boolean showCorpRemark) {
        return getDisplayName("", false, 0, showCorpRemark);
    }

    /**
     * 根据user决定是名字还是备注
     *
     * @param name    没有实名备注时优先使用的名字
     * @param showRealRemark 实名备注
     * @return
     */
    public String getExternalDisplayName(String name, boolean showRealRemark) {
        return getExternalDisplayName(name, showRealRemark, true);
    }

    /**
     * 根据user决定是名字还是备注
     *
     * @param name    没有实名备注时优先使用的名字
     * @param showRealRemark 实名备注
     * @param showCorpRemark 是否拼接企业备注
     * @return
     */
    public String getExternalDisplayName(String name, boolean showRealRemark, boolean showCorpRemark) {
        // Order: real remark, with the corp remark appended when wanted; then real name plus corp
        // remark; then the caller's name; then the English name if isNickAvailable. After that it
        // returns "" for a stranger whose extra attr is not 100, and the real name otherwise. For
        // example, remark "A" and corp remark "B" with showCorpRemark give "A-B".
        final String corpRemark = getCorpRemark();
        // With showRealRemark false the real remark is treated as empty, so only corp remark and
        // name sources can match.
        String getExternalRealRemark = showRealRemark ? getRealRemark() : "";

        if (getExternalRealRemark.length() !=0 )  {
            if (showCorpRemark && !TextUtils.isEmpty(corpRemark)) {
                return StringUtil.toString(TextUtils.concat(getExternalRealRemark, COMMON_SBC_LINE, corpRemark));
            }
            return getExternalRealRemark;
        } else if (showCorpRemark && !TextUtils.isEmpty(corpRemark)) {

            return StringUtil.toString(TextUtils.concat(getUserRealName(), COMMON_SBC_LINE, corpRemark));

        } else {
            String alternateRealName = StringUtil.toString(name);
            if (!TextUtils.isEmpty(alternateRealName)) {
                return alternateRealName;
            } else if (isNickAvailable()) {
                return getEnglishName();
            }

            // This "" makes the five-argument getDisplayName skip the external result and continue
            // with colleague remark and name resolution.
            if (isWechatStranger() && getExtraAttr() != 100) {
                return "";
            }
            return getUserRealName();
        }
    }

    /**
     * 使用英文名
     *
     * @return true: 使用   false: 不使用
     */
    public boolean isNickAvailable() {
        // Needs both a non-empty English name and bit 512 in extras.attr2.
        return !StringUtil.isNullOrEmpty(getEnglishName()) && hasExtraAttr2(512);
    }

    public String getDisplayName(String name, boolean useEngName, int formatResId) {
        return getDisplayName(name, useEngName, formatResId, true);
    }

    public String getDisplayName(String name, boolean useEngName, int formatResId, boolean showCorpRemark) {
        return getDisplayName(name, useEngName, formatResId, true, showCorpRemark);
    }


    /**
     * Resolution order: an external non-circle, non-group user gets getExternalDisplayName when it
     * is non-empty. Then comes the colleague real remark when showRemark, then the caller's name,
     * then a composition of name and English name. isCircleCorpFriend and isGroupCorpFriend return
     * false in this class, so the first step applies to any external user.
     */
    public String getDisplayName(String name, boolean useEngName, int formatResId, boolean showRemark, boolean showCorpRemark) {
        if (isOutFriend() && !isCircleCorpFriend() && !isGroupCorpFriend()) {
            String externalDisplayName = getExternalDisplayName(name, showRemark, showCorpRemark);
            if (!TextUtils.isEmpty(externalDisplayName)) {
                return externalDisplayName;
            }
        }

        if (showRemark) {
            String remark = getColleagueRealRemark();
            if (!TextUtils.isEmpty(remark)) {
                return remark;
            }
        }

        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        boolean bEngNameMode;
        // External circle or group users follow their own per-user language. Everyone else follows
        // the app-wide isEngNameMode.
        if (isOutFriend() && (isCircleCorpFriend() || isGroupCorpFriend())) {
            bEngNameMode = isCircleCorpUserEngNameMode();
        } else {
            bEngNameMode = isEngNameMode();
        }
        String engName = getEnglishName();
        String displayName = getName();

        // With useEngName and both names present, the format resource gets both names: English
        // first in English mode. Outside English mode the pair is formatted only when the
        // nickname-blank bit is clear; otherwise the plain name stays. For example, with the mode
        // off, name "A" and English "B", the call is WwUtil.getString(res, "A", "B").
        if (useEngName && !StringUtil.isNullOrEmpty(engName) && !StringUtil.isNullOrEmpty(displayName)) { // 都不为null或 empty
            if (bEngNameMode) { // 英文优先
                displayName = WwUtil.getString(formatResId, engName, displayName);
            } else {
                if (!isNickNameBlank()) {
                    displayName = WwUtil.getString(formatResId, displayName, engName);
                }
            }
        } else if (!StringUtil.isNullOrEmpty(engName) && !StringUtil.isNullOrEmpty(displayName)) { // 都不为null或 empty
            // Without useEngName, the English name replaces the name only in English mode and only
            // when the nickname-blank bit is clear.
            if (bEngNameMode && !isNickNameBlank()) { // 英文优先
                displayName = engName;
            }
        } else if (!StringUtil.isNullOrEmpty(engName)) { // 只有英文名
            // Only an English name: it is used in every mode.
            displayName = engName;
        }

        return StringUtil.toString(displayName);
    }

    /**
     * In English mode it returns the English name, falling back to the name when the English name
     * is empty. Outside English mode it always returns the name.
     */
    public String getNameOrEngName() {
        boolean bEngNameMode;
        if (isOutFriend() && (isCircleCorpFriend() || isGroupCorpFriend())) {
            bEngNameMode = isCircleCorpUserEngNameMode();
        } else {
            bEngNameMode = isEngNameMode();
        }
        String engName = getEnglishName();
        String displayName = getName();
        if (bEngNameMode) {
            if (StringUtil.isNullOrEmpty(engName)) {
                return displayName;
            }
            return engName;
        } else {
            return displayName;
        }
    }

    public boolean isCircleCorpFriend() {
        // Always false here, so every branch that tests for circle or group corp friends takes its
        // other path in this class.
        return false;
    }

    public boolean isGroupCorpFriend() {
        return false;
    }

    // 是否离职
    public boolean isUserResignation() {
        if (!checkUserInfoExist()) {
            return false;
        }

        if (mInfo != null) {
            // Resignation is bit value 4 of attr.
            return WwUtil.hasBit(mInfo.attr, 4L);
        }

        return false;
    }

    public String getAtDisplayName(boolean isInnerContact, int formatResId, boolean showRemark) {

        // isInnerContact forces the contact style. Otherwise the contact style is used only for
        // external circle or group friends, and everyone else gets the external style.
        boolean isOutFriends = isInnerContact ? false : (isOutFriend() && (isCircleCorpFriend() || isGroupCorpFriend()));
        if (isInnerContact || isOutFriends) {
            return getContactAtDisplayName(formatResId);
        } else {
            return getExternalAtDisplayName(showRemark);
        }
    }

    /**
     * @param formatResId
     * @return
     */
    public String getContactAtDisplayName(int formatResId) {
        String engName = getEnglishName();
        String displayName = getName();
        boolean bEngNameMode;
        if (isOutFriend() && (isCircleCorpFriend() || isGroupCorpFriend())) {
            bEngNameMode = isCircleCorpUserEngNameMode();
        } else {
            bEngNameMode = isEngNameMode();
        }
        // Unlike getDisplayName, it formats both names whenever both exist, ignoring the
        // nickname-blank bit. An empty name falls back to the English name.
        if (!StringUtil.isNullOrEmpty(engName) && !StringUtil.isNullOrEmpty(displayName)) { // 都不为null或 empty
            if (bEngNameMode) { // 英文优先
                displayName = WwUtil.getString(formatResId, engName, displayName);
            } else {
                displayName = WwUtil.getString(formatResId, displayName, engName);
            }
        } else if (StringUtil.isNullOrEmpty(displayName)) {
            displayName = engName;
        }
        return StringUtil.toString(displayName);
    }

    public String getExternalAtDisplayName(boolean showRemark) {
        String engName = getEnglishName();
        final String realName = getRealName();
        final String name = getName();
        // The base is the English name only when isNickAvailable; otherwise the real name, or the
        // plain name when the real name is empty.
        if (!isNickAvailable()) {
            if (!StringUtil.isNullOrEmpty(realName)) {
                engName = realName;
            } else {
                engName = name;
            }
        }
        final String corpRemark = getCorpRemark();
        if (showRemark && !TextUtils.isEmpty(corpRemark)) {
            // For example, with no nickname, an empty real name, name "A" and corp remark "B", the
            // result is "A-B".
            engName = StringUtil.toString(TextUtils.concat(engName, COMMON_SBC_LINE, corpRemark));

        }
        return StringUtil.toString(engName);

    }

    // 获取联系人的企业备注
    public String getCorpRemark() {
        if (!checkUserInfoExist()) {
            return "";
        }
        @Nullable String corpColleagueRealRemark = "";
        try {
            // Prefers companyRemark from the embedded contactInfoWx record when hasWechatInfo. It
            // falls back to the user's own extras when that value is empty. Decoding errors are
            // logged, and the method returns whatever was read before the error.
            if (hasWechatInfo() && getWechatInfo().extras != null) {
                corpColleagueRealRemark = StringUtil.getStringFromUTF8ByteString(getWechatInfo().extras.companyRemark);
            }
            if (TextUtils.isEmpty(corpColleagueRealRemark) && mInfo != null && mInfo.extras != null) {
                corpColleagueRealRemark = StringUtil
                        .getStringFromUTF8ByteString(mInfo.extras.companyRemark);
            }
        } catch (Exception e) {
            Log.w("User", "getCorpRemark", e);
        }
        return corpColleagueRealRemark;
    }

    public boolean isCircleCorpUserEngNameMode() {
        // Per-user mode: true when this user's extras.circleLanguage is 2, then inverted when
        // sSwitchCircleCropNameMode is set.
        boolean bEngNameMode = checkUserInfoExist() && getInfo() != null
                && mInfo.extras != null && mInfo.extras.circleLanguage == 2;

        // 切换通讯录用户昵称开关后取反
        if (sSwitchCircleCropNameMode) {
            bEngNameMode = !bEngNameMode;
        }

        return bEngNameMode;
    }

    /**
     * App-wide mode, not per user. It is true when the current profile's corp language is 2 and
     * false when no profile exists, then inverted by sSwitchNameMode. For example, language 2 with
     * the switch on gives false.
     */
    public static boolean isEngNameMode() {
        boolean bEngNameMode = false;

        if (com.tencent.wework.foundation.logic.Application.getInstance().GetProfileManager().checkCurrentProfileExist()) {
            if (com.tencent.wework.foundation.logic.Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo().language
                    == 2) {
                bEngNameMode = true;
            }
        }

        if (sSwitchNameMode) {
            bEngNameMode = !bEngNameMode;
        }

        return bEngNameMode;
    }


    public boolean isNickNameBlank() {
        if (!checkUserInfoExist() || getInfo() == null) {
            return false;
        }
        // Bit 16384 of attr. A negative attr is treated as having no bits set, the same guard
        // isInfoItemHide, hasAttr and hasExtraAttr2 use.
        if (getInfo().attr >= 0 && WwUtil.hasBit(getInfo().attr, 16384L)) {
            return true;
        } else {
            return false;
        }
    }

    public String getZhName() {
        // Shows the real name, falling back to the name, under the isNeedShowRealName rule;
        // otherwise the plain name.
        if (isNeedShowRealName()) {
            return getUserRealName();
        }

        return getName();
    }

    public String getEnglishName() {
        if (Application.IS_CONVERSATION_LOAD_OPTIMIZE && mInfo == null) {
            return nativeGetEnglishName(mNativeHandle);
        }
        if (!checkUserInfoExist()) {
            return "";
        }
        // The stored English name, passed through StringUtil.toString.
        return getInfo() == null ? "" : StringUtil.toString(getInfo().englishName);
    }

    public int getGender() {
        if (!checkUserInfoExist()) {
            return 0;
        }
        return getInfo().gender;
    }

    public String getRealName() {
        // Checked before the native fast path, so the force flag overrides every data source.
        if (sIsForceRealName != null) {
            if(sIsForceRealName) {
                return "force_real_name";
            }
            return "";
        }
        if (Application.IS_CONVERSATION_LOAD_OPTIMIZE && mInfo == null) {
            return nativeGetRealName(mNativeHandle);
        }

        if (!checkUserInfoExist()) {
            return "";
        }

        if (mInfo.extras != null) {
            String value = mInfo.extras.realName;
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    public int getExtraAttr() {
        // Read straight from native, not from the record. The stranger checks compare this value
        // with 100.
        return nativeGetExtraAttr(mNativeHandle);
    }

    public int getSearchSrc() {
        return nativeGetSearchSrc(mNativeHandle);
    }

    // 搜索结果的字段匹配提示
    public String getSearchFiledDesc() {
        return nativeGetSearchFiledDesc(mNativeHandle);
    }

    /**
     * user.attr的第7个bit 为true时，说明已被激活，这里返回 isUserActivated true
     */
    public boolean isUserActivated() {
        if (getInfo() == null) {
            return false;
        }
        // Activated when either bit 0x40 or bit 0x2000000 of attr is set; isUserAppActivated tests
        // only 0x40.
        return (getInfo().attr & 0x40L) == 0x40L
                || (getInfo().attr & 0x2000000L) == 0x2000000L;
    }

    public boolean isUserAppActivated() {
        if (getInfo() == null) {
            return false;
        }
        return (getInfo().attr & 0x40L) == 0x40L;
    }

    public long getOpvid() {
        if (!checkUserInfoExist()) {
            return 0;
        }
        // The catch turns a missing extras or addFriendSource into 0.
        try {
            return mInfo.extras.addFriendSource.opvid;
        } catch (Throwable e) {
            return 0;
        }
    }

    public int getCustomerAddTime() {
        if (!checkUserInfoExist()) {
            return 0;
        }
        try {
            // Same guard as getOpvid: a missing extras yields 0.
            return mInfo.extras.customerAddTime;
        } catch (Throwable e) {
            return 0;
        }
    }

    public boolean isVerfiedUser() {
        if (!checkUserInfoExist()) {
            return false;
        }

        // A user without bit 0x40 in attr counts as verified at once. With the bit set, a
        // non-empty getRealName is required, so sIsForceRealName also decides this result.
        if ((mInfo.attr & 0x40L) != 0x40L) {
            return true;
        }

        if (!isHasRealName()) {
            return false;
        }

        return true;
    }

    public int getAddFriendSourceType() {
        if (!checkUserInfoExist()) {
            return 0;
        }
        try {
            // Missing extras or source yields 0 through the catch.
            return mInfo.extras.addFriendSource.type;
        } catch (Throwable e) {
            return 0;
        }
    }

    public boolean isHasRealName() {
        if (!checkUserInfoExist()) {
            return false;
        }
        String realName = getRealName();
        // Uses getRealName, so it is true for every user when sIsForceRealName is true and false
        // for every user when it is false.
        return !(TextUtils.isEmpty(realName));
    }

    public boolean isTencentMember() {
        // Compares getCorpId with two hard-coded corp ids. Each comparison loads the record
        // through getInfo.
        if (1970325010981265L == getCorpId() ||
                1970325066026650L == getCorpId()) {
            return true;
        }
        return false;
    }

    public WwUser.AddFriendSourceInfo getExtraAddFriendSourceInfo() {
        ContactService service = ContactService.getService();
        if (service != null) {
            // Asks the contact service by remote id instead of reading the cached extras. It
            // returns null when no service is available.
            return service.GetAddFriendSourceInfo(getInfo().remoteId);
        }
        return null;
    }

    public String getRealRemark() {

        if (getInfo() == null || getInfo().extras == null) {
            return "";
        }

        // Decodes extras.realRemark, or "" when there are no extras.
        return StringUtil.getStringFromUTF8ByteString(getInfo().extras.realRemark);
    }

    /**
     * 获取联系人的实名备注
     */
    public String getColleagueRealRemark() {
        if (getInfo() == null || getInfo().extras == null) {
            return "";
        }
        // Reads the same field as getRealRemark.
        return StringUtil.getStringFromUTF8ByteString(getInfo().extras.realRemark);
    }

    public String getNewUserExternJob() {
        if (!checkUserInfoExist() || getInfo() == null) {
            return "";
        }
        try {
            // Hidden when bit 2097152 of attr is set. Any decoding or missing-extras failure also
            // yields "".
            if (!isInfoItemHide(2097152)) {
                return StringUtil.getStringFromUTF8Chars(getInfo().extras.externPosition);
            } else {
                return "";
            }

        } catch (Throwable e) {
            return "";
        }
    }

    public String getUserExternJob() {
        if (!checkUserInfoExist()) {
            return "";
        }

        // Decodes extras.externJobTitle, or "" when it is absent.
        if (mInfo.extras != null && mInfo.extras.externJobTitle != null) {
            String job = StringUtil.getStringFromUTF8Chars(mInfo.extras.externJobTitle);
            return job;
        }

        return "";

    }

    public String getRTXAvatarUrlOrEmpty() {
        String avatorUrl = "";

        // The work-card image only, or "" when there are no extras or no tencentInfo.
        if (checkUserInfoExist() && getInfo().extras != null && getInfo().extras.tencentInfo != null) {
            avatorUrl = com.tencent.android.support.util.StringUtil.utf8String(getInfo().extras.tencentInfo.workCardImage);
        }
        return avatorUrl;
    }
    public String getRTXAvatarUrl() {
        String avatorUrl = "";

        if (checkUserInfoExist() && getInfo().extras != null && getInfo().extras.tencentInfo != null) {
            avatorUrl = com.tencent.android.support.util.StringUtil.utf8String(getInfo().extras.tencentInfo.workCardImage);
        }
        // Tries three sources in turn: the work-card image, the native avatar under the fast-path
        // guard, and finally the record's avatar when the URL is still empty.
        if (Application.IS_CONVERSATION_LOAD_OPTIMIZE && mInfo == null) {
            avatorUrl = nativeGetAvatarUrl(mNativeHandle);
        }
        if (com.tencent.android.support.util.StringUtil.isNullOrEmpty(avatorUrl) && getInfo() != null) {
            return getInfo().avatorUrl;
        }
        return avatorUrl;

    }


    /**
     * 获取用户的联系地址
     */
    public String getUserCorpAddress() {
        WwUser.User info = getInfo();
        if (info == null) {
            return "";
        }

        // Decodes extras.xcxCorpAddress, or "" when it is absent.
        if (getInfo().extras != null && getInfo().extras.xcxCorpAddress != null) {
            String address = StringUtil.getStringFromUTF8Chars(getInfo().extras.xcxCorpAddress);
            return address;
        }
        return "";
    }


    /**
     * 获取用户电子名片类型
     */
    public int getUserElectronicCardStyle() {
        WwUser.User info = getInfo();
        if (info == null) {
            return 0;
        }

        if (getInfo().extras != null) {
            // Raw extras.xcxStyle; 0 when there are no extras.
            int xcxStyle = getInfo().extras.xcxStyle;
            return xcxStyle;
        }
        return 0;
    }

    public String getJob() {
        if (!checkUserInfoExist()) {
            return "";
        }
        if (getInfo() != null) {
            return getInfo().job;
        }
        return "";
    }

    /**
     * 信息项是否隐藏
     */
    public boolean isInfoItemHide(int bitFlag) {
        WwUser.User info = getInfo();
        if (info == null) {
            return true;
        }
        // A set bit in attr means the item is hidden. Without a record it reports hidden, and a
        // negative attr reports visible.
        if (getInfo().attr >= 0 && WwUtil.hasBit(getInfo().attr, bitFlag)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasAttr(int bitFlag) {
        WwUser.User info = getInfo();
        if (info == null) {
            return false;
        }
        // Same bit test as isInfoItemHide, but it defaults to false.
        if (getInfo().attr >= 0 && WwUtil.hasBit(getInfo().attr, bitFlag)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasExtraAttr2(int bitFlag) {
        WwUser.User info = getInfo();
        if (info == null || getInfo().extras == null) {
            return false;
        }
        // Bit test on extras.attr2 instead of attr; no extras or a negative attr2 gives false.
        if (getInfo().extras.attr2 >= 0 && WwUtil.hasBit(getInfo().extras.attr2, bitFlag)) {
            return true;
        } else {
            return false;
        }
    }

    public long getExtraAttr2() {
        if (getInfo() == null || getInfo().extras == null) {
            return 0;
        }
        // Raw extras.attr2, or 0 when there are no extras.
        return getInfo().extras.attr2;
    }

    @Nullable
    public Common.HolidayInfo getHolidayInfo() {
        if (checkUserInfoExist()) {
            if (getInfo().extras != null) {
                return getInfo().extras.holidayInfo;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Nullable
    public Common.UserHolidayExtraInfo getHolidayExtraInfo() {
        if (checkUserInfoExist()) {
            if (getInfo().extras != null) {
                return getInfo().extras.holidayExtraInfo;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public int getUserStatus() {
        int userStatus = 1;
        if (checkUserInfoExist() && getInfo() != null &&
                getInfo().extras != null && getInfo().extras.holidayInfo != null) {
            // Defaults to 1 and maps a holidayStatus of 0 to 1, so this method never returns 0.
            userStatus = getInfo().extras.holidayInfo.holidayStatus == 0 ? 1 :
                    getInfo().extras.holidayInfo.holidayStatus;
        }
        return userStatus;
    }

    public long getUserHolidayId() {
        long infoId = 0L;
        if (!checkUserInfoExist()) {
            return infoId;
        }

        if (mInfo.extras == null || mInfo.extras.holidayInfo == null) {
            return infoId;
        }

        // 0 when there is no holiday info.
        return mInfo.extras.holidayInfo.holidayInfoId;
    }

    public int getUserStatusIconIndex() {
        int userStatusIconIndex = 0;
        if (!checkUserInfoExist()) {
            return userStatusIconIndex;
        }

        if (mInfo.extras == null || mInfo.extras.holidayInfo == null) {
            return userStatusIconIndex;
        }
        // 0 when there is no holiday info.
        return mInfo.extras.holidayInfo.holidayIconIndex;
    }

    public CharSequence getUserStatusDesc() {
        if (!checkUserInfoExist()) {
            return "";
        }

        if (mInfo.extras == null || mInfo.extras.holidayInfo == null) {
            return "";
        }

        // Decodes holidayDesc, or "" when there is no holiday info.
        return com.tencent.android.support.util.StringUtil.utf8String(mInfo.extras.holidayInfo.holidayDesc);
    }

    public int getRecommendSource() {
        if (!checkUserInfoExist()) {
            return 0;
        }
        return mInfo.recommendContactSource;
    }

    /**
     * 获取联系人在 "我企业" 的属性
     *
     * @return
     */
    public Common.SelfAttrInfo getSelfAttrInfo() {
        if (checkUserInfoExist()) {
            if (getInfo().extras != null) {
                // Returns extras.externalCustomInfo, which may itself be null.
                return getInfo().extras.externalCustomInfo;
            }
            return null;
        }
        return null;
    }

    public WwUser.User getWechatInfo() {
        // Reads mInfo directly without loading. getCorpRemark calls it only after
        // checkUserInfoExist and hasWechatInfo.
        if (mInfo.extras != null && mInfo.extras.contactInfoWx != null) {
            return mInfo.extras.contactInfoWx;
        }
        return null;
    }

    public boolean hasWechatInfo() {
        if (!checkUserInfoExist()) {
            return false;
        }
        if (mInfo.extras == null || mInfo.extras.contactInfoWx == null) {
            return false;
        }
        // The embedded record alone is not enough: a non-empty openid is also required.
        if (mInfo.extras.openid == null || mInfo.extras.openid.length <= 0) {
            return false;
        }
        return true;
    }

    public String getWechatOpenId() {
        if (!checkUserInfoExist()) {
            return "";
        }

        if (mInfo.extras != null) {
            // Decodes extras.openid, or "" when there are no extras.
            return StringUtil.getStringFromUTF8ByteString(mInfo.extras.openid);
        }

        return "";
    }

    public long getExtraWechatRemoteId() {
        if (!checkUserInfoExist()) {
            return 0;
        }
        if (mInfo.extras == null || mInfo.extras.contactInfoWx == null) {
            return 0;
        }

        // remoteId of the embedded contactInfoWx record, not this user's own id.
        return mInfo.extras.contactInfoWx.remoteId;

    }

    public String getExtraWechatHeadUrl() {
        if (!checkUserInfoExist()) {
            return "";
        }
        if (mInfo.extras == null || mInfo.extras.contactInfoWx == null) {
            return "";
        }
        return mInfo.extras.contactInfoWx.avatorUrl;
    }

    public String getExtraRecommendNickName() {
        if (!checkUserInfoExist()) {
            return "";
        }

        if (mInfo != null) {
            return mInfo.recommendNickName;
        }
        return "";
    }

    public int getExtraAttribute() {
        if (!checkUserInfoExist()) {
            return 0;
        }

        if (mInfo.extras != null) {
            return mInfo.extras.attribute;
        }

        return 0;
    }

    public int getPersonalWorkType() {
        if (!checkUserInfoExist()) {
            return 0;
        }

        // The corp id check comes before extras, so a user in that corp gets 4 whatever extras
        // say.
        if (getCorpId() == PERSONAL_MODE_ROBOT_CORPID) {
            return 4;
        }

        if (mInfo.extras != null) {
            return mInfo.extras.personalWorkType;
        }

        return 0;
    }

    public String getExtraWechatName() {
        if (!checkUserInfoExist()) {
            return "";
        }

        if (mInfo.extras == null || mInfo.extras.contactInfoWx == null) {
            return "";
        }

        // Name from the embedded contactInfoWx record; "" when that record is missing.
        return mInfo.extras.contactInfoWx.name;
    }

    public int getExtraWechatAttribute() {
        if (!checkUserInfoExist()) {
            return 0;
        }

        if (mInfo.extras == null || mInfo.extras.contactInfoWx == null
                || mInfo.extras.contactInfoWx.extras == null) {
            return 0;
        }

        // Needs both the embedded record and its own extras; otherwise 0.
        return mInfo.extras.contactInfoWx.extras.attribute;
    }

    public String getExtraWechatRealRemark() {
        if (!checkUserInfoExist()) {
            return "";
        }

        if (mInfo.extras == null || mInfo.extras.contactInfoWx == null
                || mInfo.extras.contactInfoWx.extras == null) {
            return "";
        }

        // Decodes realRemark from the embedded record's extras, not from this user's extras.
        return StringUtil.getStringFromUTF8ByteString(mInfo.extras.contactInfoWx.extras.realRemark);
    }

    public String getExtraContactKey() {
        if (!checkUserInfoExist()) {
            return "";
        }

        if (mInfo.extras != null) {
            return mInfo.extras.contactKey;
        }

        return "";
    }

    public String getExtraWechatMobile() {
        if (!checkUserInfoExist()) {
            return "";
        }

        if (mInfo.extras == null || mInfo.extras.contactInfoWx == null) {
            return "";
        }

        return mInfo.extras.contactInfoWx.mobile;
    }

    public Common.RobotProfile getRobotProfile() {
        if (!checkUserInfoExist()) {
            return null;
        }

        if (mInfo.extras != null) {
            // May be null even when extras exist. getHeadUrl tests it before reading robotHeadUrl.
            return mInfo.extras.robotProfile;
        }

        return null;
    }

    public boolean isUserMobileFilterModeOn() {
        // Bit 64 of extras.attr2; a negative attr2 counts as off.
        return getExtraAttr2() >= 0
                && WwUtil.hasBit(getExtraAttr2(), 64L);
    }

    public String getCorpName() {
        String corpName = "";
        try {
            // Any exception while reading, such as missing extras, yields "".
            corpName = com.tencent.android.support.util.StringUtil.utf8String(getInfo().extras.corpExternalName);
        } catch (Exception e) {
            corpName = "";
        }
        return StringUtil.toString(corpName);
    }

    public String getExtraNationCode() {
        String nationCode = "";
        try {
            // Same pattern as getCorpName, for extras.nationCode.
            nationCode = com.tencent.android.support.util.StringUtil.utf8String(getInfo().extras.nationCode);
        } catch (Exception e) {
            nationCode = "";
        }
        return StringUtil.toString(nationCode);
    }
    // endregion Getters

    // region Native Methods

    public void setXidSearchSrc(int type) {
        // These pass-throughs keep their state only on the native side; nothing here caches them
        // or touches mInfo.
        nativeSetXidSearchSrc(mNativeHandle, type);
    }

    public int getXidSearchUserSrc() {
        return nativeGetXidSearchUserSrc(mNativeHandle);
    }

    public void setRecommendReason(int recommend_reason) {
        nativeSetRecommendReason(mNativeHandle, recommend_reason);
    }

    public int getRecommendReason() {
        return nativeGetRecommendReason(mNativeHandle);
    }

    public boolean isDefaultCheckedWhenActiveRecomm() {
        return nativeDefaultCheckedWhenActiveRecomm(mNativeHandle);
    }

    public int getWxFriendFlag() {
        return nativeWxFriendFlag(mNativeHandle);
    }

    // 是否是家校通的家长：用户在家校通中为家长身份 userType = 4
    public boolean isHomeSchoolParent() {
        if (!checkUserInfoExist()) {
            return false;
        }
        if (mInfo.extras != null) {
            WwUser.UserExtras.SchoolAttr[] schoolAttr = mInfo.extras.schoolAttr;
            // True as soon as any school attribute has schoolUserType 4.
            for (WwUser.UserExtras.SchoolAttr attr : schoolAttr) {
                if (attr.schoolUserType == 4) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every native method below takes the handle explicitly as its first argument instead of
     * reading a field.
     */
    private native void nativeSetRecommendReason(long handle, int reason);

    private native int nativeGetRecommendReason(long handle);

    private native byte[] nativeGetInfo(long handle);

    private native void nativeSetInfo(long handle, byte[] bytes);

    private native void nativeAddObserver(long handle, UserObserverInternal observer);

    private native void nativeRemoveObserver(long handle, UserObserverInternal observer);

    /**
     * Used only by writeToParcel; the result becomes the handle of the rebuilt User.
     */
    private native long nativeCopy(long from);

    private native int nativePersonConvType(long handle);

    private native long nativeGetRemoteId(long handle);

    private native long nativeGetCorpId(long handle);

    private native String nativeGetName(long handle);

    private native String nativeGetRealName(long handle);

    private native String nativeGetEnglishName(long handle);

    private native String nativeGetAvatarUrl(long handle);

    private native long nativeGetAttr(long handle);

    private native int nativeGetExtraAttr(long handle);

    private native String nativeGetSearchFiledDesc(long handle);

    private native int nativeGetSearchSrc(long handle);

    private native void nativeSetXidSearchSrc(long handle, int type);

    private native int nativeGetXidSearchUserSrc(long handle);

    private native String nativeGetSearchedMatchedStr(long handle);

    private native boolean nativeDefaultCheckedWhenActiveRecomm(long handle);

    private native boolean nativeIsConversationApi(long handle);

    private native int nativeWxFriendFlag(long handle);

    public String getSearchedMatchedStr() {
        // Read from native. The public mSearchedMatchedStr field is not involved.
        return nativeGetSearchedMatchedStr(mNativeHandle);
    }

    // endregion

    public void testInterface() {
        // Calls a set of native entry points once each and discards the results. The record bytes
        // read first are written back through nativeSetInfo.
        byte[] bytes = nativeGetInfo(mNativeHandle);
        nativeGetRemoteId(mNativeHandle);
        nativeSetInfo(mNativeHandle, bytes);
        nativePersonConvType(mNativeHandle);
        nativeGetCorpId(mNativeHandle);
        nativeGetName(mNativeHandle);
        nativeGetAvatarUrl(mNativeHandle);
        nativeGetAttr(mNativeHandle);
        nativeGetRealName(mNativeHandle);
        nativeGetEnglishName(mNativeHandle);
        nativeGetExtraAttr(mNativeHandle);
        nativeGetSearchFiledDesc(mNativeHandle);
        nativeGetSearchSrc(mNativeHandle);
        nativeIsConversationApi(mNativeHandle);
    }
}
