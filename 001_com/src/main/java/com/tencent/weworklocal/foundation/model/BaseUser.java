/*
 * Wraps a native user object, reached through mNativeHandle, and exposes its protobuf record
 * WwUser.User together with name-selection logic to Java callers. getInfo lazily parses the record
 * from native bytes via requestInfo and caches it in mInfo, and many accessors read that cache,
 * returning an empty string, zero, false or null when a part of the record is absent. When the
 * first observer is added, an inner observer is registered with the native object. On each native
 * event it sets mInfoChanged, so the next getInfo reloads, and then forwards the event to the
 * IUserObserver list. finalize releases the native handle, moving the work to the main thread when
 * an internal observer exists.
 */
package com.tencent.weworklocal.foundation.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.common.WeakObserverList;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.logic.CorpGroupService;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.foundation.observer.IUserObserver;

/**
 * Several methods cast this to User, so a subclass that is not User fails there with
 * ClassCastException.
 */
public abstract class BaseUser extends NativeHandleHolder implements Parcelable {
    private static final String TAG = "BaseUser";
    /**
     * getPersonalWorkType returns 4 for a user whose corpid equals this value, without reading
     * extras.
     */
    public static final long PERSONAL_MODE_ROBOT_CORPID = 10000;//个人模式的corpid
    //  从微信端创建的联系人corpid
    public final static long CORPID_FROM_OTHERS_WECHAT = 1970325098024145L;

    /**
     * Shared empty record that getInfo returns when nothing is loaded; checkUserInfoExist can
     * store it in mInfo, which is why equals and hashCode test for it.
     */
    private static WwUser.User noNull = new WwUser.User();
    /**
     * Created by the first AddObserver or ReplaceObserver and registered with the native object;
     * it stays registered when the list empties, and only finalize removes and frees it.
     */
    protected UserObserverInternal mInternalObserver;
    /**
     * Parsed record cache, null until the first load; written under this object's lock in getInfo
     * and setInfo.
     */
    protected WwUser.User mInfo = null;
    public String mFullJobName = null;
    private String mMainDeptPath = "";// 主部门路径
    private CharSequence mMainDeptPathBySearch;// 联系人的主部门路径
    private String mGroupUnitPath = "";
    private String mDeptChainPath = "";
    public String mSearchedMatchedStr = null;// 搜索结果内容
    /**
     * Starts true so the first getInfo loads; the internal observer sets it on each native event.
     * It is volatile so the unlocked first check in getInfo sees those writes.
     */
    protected volatile boolean mInfoChanged = true;
    /**
     * Its own monitor guards add, remove and replace; the internal observer forwards events to it
     * by method name.
     */
    protected WeakObserverList<IUserObserver> mOutObservers = new WeakObserverList<>();
    /**
     * Observer installed by the last ReplaceObserver call, kept so the next call can remove it;
     * observers added with AddObserver are not touched by it.
     */
    private IUserObserver mSingleObserver = null;

    private long mCorpId = -1;
    private long mRemoteId = -1;

    public boolean isUserActivated() {
        if (getInfo() == null) {
            return false;
        }
        // Active when either bit 0x40 or bit 0x2000000 of attr is set; with nothing loaded, the
        // placeholder's attr decides.
        return (getInfo().attr & 0x40L) == 0x40L
                || (getInfo().attr & 0x2000000L) == 0x2000000L;
    }

    /**
     * Stores the value even when it is empty or null; from only labels the warning logged in that
     * case, next to getName(), which may load the record.
     */
    public void setFullJobName(String fullname, String from) {
        mFullJobName = fullname;
        if (TextUtils.isEmpty(mFullJobName)) {
            WwLog.w(TAG, "setFullJobName empty!!", "from", from, getName());
        }
    }

    /**
     * Same store without the empty-name warning.
     */
    public void setFullJobName(String fullname) {
        mFullJobName = fullname;
    }

    public String getFullJobName() {
        return mFullJobName;
    }

    /*软件内 联系人 --》 主部门路径*/
    public void setMainDeptPath(String mainDeptPath) {
        mMainDeptPath = mainDeptPath;
    }

    public void setDeptChainPath(String deptChainPath) {
        mDeptChainPath = deptChainPath;
    }

    public String getMainDeptPath() {
        return mMainDeptPath;
    }

    /*搜索联系人 --》 主部门路径*/
    public CharSequence getMainDeptPathBySearch() {
        return mMainDeptPathBySearch;
    }

    /*搜索联系人 --》 主部门路径*/
    public void setMainDeptPathBySearch(CharSequence pathString) {
        mMainDeptPathBySearch = pathString;
    }

    public String getGroupUnitPath() {
        return mGroupUnitPath;
    }

    public String getDeptChainPath() {
        return mDeptChainPath;
    }

    public void setGroupUnitPath(String unitPath) {
        mGroupUnitPath = unitPath;
    }

    /**
     * One-shot hand-off slot: getCacheUser returns the stored user and clears the slot, so a
     * second call returns null until setCacheUser runs again.
     */
    private static User sCacheUser;

    public static void setCacheUser(User cacheUser) {
        sCacheUser = cacheUser;
    }

    public static User getCacheUser() {
        User tmpUser = sCacheUser;
        sCacheUser = null;
        return tmpUser;
    }

    public String getRTXAvatarUrl() {
        String extraWxAvatarUrl = StringUtil.isNullOrEmpty("") ? (getInfo() != null ? getInfo().avatorUrl : "") : "";
        return extraWxAvatarUrl;
    }

    public String toStringVidName() {
        // Log form "remoteId:name", with the name passed through WwUtil.secretInfo.
        if (getInfo() != null) {
            return getInfo().remoteId + ":" + WwUtil.secretInfo(getInfo().name);
        } else {
            return "null";
        }
    }

    @Override
    public String toString() {
        // Shows only the native handle, so calling it never loads the record.
        return " handle," + mNativeHandle;
    }

    protected BaseUser() {

    }

    protected BaseUser(long handle) {
        init(handle);
    }

    /**
     * Reads the handle written by writeToParcel, which is a native copy, so this instance holds
     * its own handle apart from the sender's.
     */
    protected BaseUser(Parcel src) {
        init(src.readLong());
        mInfoChanged = true;
    }

    private void init(long handle) {
        // A zero handle is logged with a stack trace but still stored, so later native calls
        // receive 0.
        if (handle == 0) {
            WwLog.e("Model", "handle = 0");
            WwLog.printStackTrace("invalid handle", "");
        }
        mNativeHandle = handle;
    }

    @Override
    protected void finalize() {
        // With no internal observer the handle is freed on the finalizer thread; with one,
        // unregistering and both Free calls are posted to the main thread, and the runnable keeps
        // this object reachable until it runs.
        if (mNativeHandle != 0) {
            if (mInternalObserver == null) {
                Free(6);
                mNativeHandle = 0;
            } else {
                Threads.runOnMainThread(new Runnable() {
                    public void run() {
                        if (mInternalObserver != null) {
                            // Must come before Free(6): after it mNativeHandle is 0 and the
                            // removal would no longer name the native object.
                            removeObserver();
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

    protected void removeObserver() {
        // Passes the current handle, so it has to run while the handle is still set.
        nativeRemoveObserver(mNativeHandle, mInternalObserver);
    }

    /**
     * Lazily loads the user from the native handle with double-checked locking. mInfoChanged is
     * cleared before the load and set again when it fails, so a failed read, or a change reported
     * during the load, is retried on the next call. This never returns null: with no data it
     * returns the shared static noNull, so callers must not modify the returned object.
     */
    public WwUser.User getInfo() {
        try {
            if (mInfoChanged || mInfo == null) {
                synchronized (this) {
                    if (mInfoChanged || mInfo == null) {
                        mInfoChanged = false;
                        mInfo = requestInfo();
                        if (mInfo == null) {
                            mInfoChanged = true;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            WwLog.w(TAG, "getInfo t: ", t);
        }

        // Read once into a local so a concurrent reload cannot change mInfo between the null test
        // and the return.
        WwUser.User info = mInfo;
        if (info == null) {
            WwLog.w("BaseUser", "getInfo null");
            return noNull;
        }
        return info;
    }

    public void setInfo(WwUser.User userInfo) {
        // Takes the same lock as getInfo, so the cache and the native copy are updated together
        // and a concurrent load cannot interleave; mInfoChanged is left unchanged.
        synchronized (this) {
            mInfo = userInfo;
            nativeSetInfo(MessageNano.toByteArray(mInfo));
        }
    }

    protected WwUser.User requestInfo() {
        WwUser.User info = null;
        try {
            // A null array or any parse error leaves info null and is only logged.
            byte[] data = nativeGetInfo(mNativeHandle);
            if (data != null) {
                info = WwUser.User.parseFrom(data);
            }
        } catch (Throwable t) {
            WwLog.w(TAG, "requestInfo: ", t);
        }
        // mInfo is set before the refresh so RefreshExtraUserInfo sees the freshly parsed record
        // through this user; it runs even when info is null, and inside getInfo's lock.
        mInfo = info;
        mInfo = ContactService.getService().RefreshExtraUserInfo((User) this).mInfo;
        return info;
    }

    public void ReplaceObserver(IUserObserver observer) {
        // Under the list's monitor: removes the observer from the previous ReplaceObserver call,
        // then adds and remembers the new one and makes sure the internal observer exists.
        synchronized (mOutObservers) {
            if (mSingleObserver != null) {
                mOutObservers.removeObserver(mSingleObserver);
            }
            mSingleObserver = observer;
            mOutObservers.addObserver(mSingleObserver);
            updateInternalObserver();
        }
    }


    public void AddObserver(IUserObserver observer) {
        synchronized (mOutObservers) {
            // The first observer added also creates and registers the internal native observer.
            mOutObservers.addObserver(observer);
            updateInternalObserver();
        }
    }


    public void RemoveObserver(IUserObserver observer) {
        synchronized (mOutObservers) {
            // Removing the last observer leaves the internal observer registered, since
            // updateInternalObserver only ever creates it.
            mOutObservers.removeObserver(observer);
            updateInternalObserver();
        }
    }

    /**
     * Called by the three observer methods while they hold the mOutObservers monitor, so two
     * threads cannot both create and register an internal observer.
     */
    protected void updateInternalObserver() {
        if (!mOutObservers.isEmpty()) {
            if (mInternalObserver == null) {
                mInternalObserver = new UserObserverInternal() {
                    @Override
                    public void onPropertyChanged(User user) {
                        // Marks the cache stale before notifying, so observers that call getInfo
                        // inside the callback get a reloaded record.
                        mInfoChanged = true;
                        mOutObservers.Notify("onPropertyChanged", user);
                    }

                    @Override
                    public void onOnlineStatusChange(User user, int status) {
                        mInfoChanged = true;
                        mOutObservers.Notify("onOnlineStatusChange", user, status);
                    }
                };
                nativeAddObserver(mNativeHandle, mInternalObserver);
            }
        }
    }

    /**
     * Non-static inner class, so each instance reaches its user's mInfoChanged and mOutObservers;
     * as a NativeHandleHolder it can be passed to Free in finalize.
     */
    abstract class UserObserverInternal extends NativeHandleHolder implements IUserObserver {
        private UserObserverInternal() {
        }
    }

    public int getPersonConvType() {
        return nativePersonConvType();
    }

    public long getRemoteId() {
        // Queried from native on every call rather than read from the cached record.
        return nativeGetRemoteId();
    }

    /**
     * user的扩展信息中是否包含微信信息
     */
    public boolean hasWechatInfo() {
        if (!checkUserInfoExist()) {
            return false;
        }
        // True only when extras carries both the contactInfoWx record and a non-empty openid byte
        // array.
        return mInfo.extras != null
                && mInfo.extras.contactInfoWx != null && mInfo.extras.openid != null && mInfo.extras.openid.length > 0;
    }

    public String getWechatOpenId() {
        if (!checkUserInfoExist()) {
            return "";
        }
        if (mInfo.extras != null) {
            // openid is held as UTF-8 bytes and decoded here.
            return (com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mInfo.extras.openid));
        }
        return "";
    }

    public WwUser.User getWechatInfo() {
        if (!checkUserInfoExist()) {
            return null;
        }
        if (mInfo.extras != null && mInfo.extras.contactInfoWx != null) {
            // Returns the nested record held by the cache itself, so changes to it alter what this
            // user reports.
            return mInfo.extras.contactInfoWx;
        }
        return null;
    }

    public long getExtraWechatRemoteId() {
        if (!checkUserInfoExist()) {
            return 0;
        }
        // Like the other contactInfoWx getters, falls back to the neutral value when extras or
        // contactInfoWx is missing.
        if (mInfo.extras != null && mInfo.extras.contactInfoWx != null) {
            return mInfo.extras.contactInfoWx.remoteId;
        }
        return 0;
    }

    public String getExtraWechatHeadUrl() {
        if (!checkUserInfoExist()) {
            return "";
        }
        if (mInfo.extras != null && mInfo.extras.contactInfoWx != null) {
            return (mInfo.extras.contactInfoWx.avatorUrl);
        }
        return "";
    }

    public String getExtraRecommendNickName() {
        if (!checkUserInfoExist()) {
            return "";
        }
        if (mInfo != null) {
            return (mInfo.recommendNickName);
        }
        return "";
    }

    public String getExtraWechatName() {
        if (!checkUserInfoExist()) {
            return "";
        }
        if (mInfo.extras != null && mInfo.extras.contactInfoWx != null) {
            return mInfo.extras.contactInfoWx.name;
        }
        return "";
    }

    public int getExtraWechatAttribute() {
        if (!checkUserInfoExist()) {
            return 0;
        }
        // Needs three levels present: extras, contactInfoWx and that record's own extras.
        if (mInfo.extras != null && mInfo.extras.contactInfoWx != null && mInfo.extras.contactInfoWx.extras != null) {
            return mInfo.extras.contactInfoWx.extras.attribute;
        }
        return 0;
    }

    public int getExtraAttribute() {
        if (!checkUserInfoExist()) {
            return 0;
        }
        // Reads this user's own extras.attribute, unlike getExtraWechatAttribute, which reads the
        // nested record.
        if (mInfo.extras != null) {
            return mInfo.extras.attribute;
        }
        return 0;
    }

    public String getExtraWechatRealRemark() {
        if (!checkUserInfoExist()) {
            return "";
        }
        if (mInfo.extras != null && mInfo.extras.contactInfoWx != null
                && mInfo.extras.contactInfoWx.extras != null) {
            // realRemark is held as UTF-8 bytes and decoded here.
            return com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mInfo.extras.contactInfoWx.extras.realRemark);
        }
        return "";
    }

    public String getExtraWechatMobile() {
        if (!checkUserInfoExist()) {
            return "";
        }
        if (mInfo.extras != null && mInfo.extras.contactInfoWx != null) {
            return mInfo.extras.contactInfoWx.mobile;
        }
        return "";
    }

    /**
     * @return 是否是应用提供的接口人
     */
    public boolean isConversationApi() {
        // Uses the remote id's top 16 bits; see isAppUser.
        return isAppUser(getRemoteId());
    }

    public boolean isFilterUser() {
        return isAppUser(getRemoteId());
    }

    /**
     * @return 转化pb_user
     */
    public byte[] ConvertPbUser() {
        // Serializes the current record, loading it if needed, and returns native's converted
        // bytes unchanged.
        return nativeConvertPbUser(WwUser.User.toByteArray(getInfo()));
    }

    public boolean isWeixinXidUser() {
        return isWeixinXidUser(getRemoteId());
    }

    public static boolean isWeixinXidUser(long id) {
        // With the ww248CloudService switch on, the test goes to the other User class; otherwise
        // the id's top 16 bits must equal 30, e.g. (30L << 48) + 5 >> 48 is 30.
        // isInnerCustomerServer uses the same test.
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            return com.tencent.wework.foundation.model.User.isWeixinXidUser(id);
        } else {
            return (id >> 48 == 30);
        }
    }

    public boolean isInnerCustomerServer() {
        return isInnerCustomerServer(getRemoteId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a native copy of the handle, not the handle itself, so the instance built by the
        // Parcel constructor has its own object; a zero handle is written as 0.
        dest.writeLong(mNativeHandle != 0 ? nativeCopy(mNativeHandle) : 0);
    }

    /**
     * Compares only the cached mInfo and never loads it. A user equals itself; two users are equal
     * only when both have info loaded, not the empty placeholder, with the same remoteId.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BaseUser)) {
            return false;
        }
        BaseUser oUser = (BaseUser) o;
        WwUser.User user1 = mInfo;
        WwUser.User user2 = oUser.mInfo;

        if (this == oUser) {
            return true;
        }

        if (user1 == null || user2 == null || user1 == noNull || user2 == noNull) {
            return false;
        }

        return user1.remoteId == oUser.mInfo.remoteId;
    }

    @Override
    public int hashCode() {
        WwUser.User info = mInfo;
        if (info != null && info != noNull) {
            // Folds remoteId the way Long.hashCode does, in line with equals comparing remoteId:
            // for remoteId (1L << 32) | 5 it gives 5 ^ 1 = 4. Without loaded info it falls back to
            // identity, as equals does.
            return (int) (info.remoteId ^ (info.remoteId >>> 32));
        }
        return System.identityHashCode(this);
    }

    public static User getTemp() {
        return (User) NewObject(6);
    }

    private boolean checkUserInfoExist() {
        // When nothing is cached it loads through getInfo and keeps the result, which is the
        // noNull placeholder if loading produced nothing.
        if (mInfo == null) {
            mInfo = getInfo();
        }

        if (mInfo == null) {
            return false;
        }
        return true;
    }

    public String getUserRealName() {
        //优先显示后台返回的真名
        String realName = getRealName();
        // Falls back to getName when extras holds no real name.
        if (TextUtils.isEmpty(realName)) {
            realName = getName();
        }
        return realName;
    }

    public boolean isHasRealName() {
        if (!checkUserInfoExist()) {
            return false;
        }

        // Without the isSupportWW160ShowRealName switch every loaded user counts as having a real
        // name; with it, only a non-empty extras.realName counts.
        if (WwUtil.IWWUTIL_DELEGATE.isSupportWW160ShowRealName()) {
            return !TextUtils.isEmpty(getRealName());
        }

        return true;
    }

    public boolean isWechatStranger() {
        return isWechatStranger(getRemoteId());
    }

    public static boolean isWechatStranger(long contactId) {
        // A stranger is an id the contact service reports as a friend via IsWechatFriend but not
        // as added via IsContactAdded; without a service the answer is false.
        ContactService contactService = ContactService.getService();
        if (contactService != null) {
            return contactService.IsWechatFriend(contactId) && !contactService.IsContactAdded(contactId);
        }
        return false;
    }

    public boolean isCircleCorpUserEngNameMode() {
        return false;
    }

    public boolean isGroupCorpFriend() {
        // False when CorpGroupService is absent.
        return CorpGroupService.getService() != null ? CorpGroupService.getService().IsExistInGroup((User) this) : false;
    }

    public boolean isCircleCorpFriend() {
        return false;
    }

    public boolean isNeedShowRealName() {
        if (!checkUserInfoExist()) {
            return false;
        }

        // Real names are shown only for users from another corp; see isOutFriend.
        return isOutFriend();
    }

    public static String getDisplayName(BaseUser user) {
        // Null-tolerant static form, giving "" for null.
        return user != null ? user.getDisplayName() : "";
    }

    public String getDisplayName() {
        // With showEnglishName false the stringFormat argument 0 is never used.
        return getDisplayName("", false, 0);
    }

    public String getDisplayName(boolean englishIfEmpty) {
        // Independent of the four-argument chain: out-of-corp users get their real name. Others
        // get the name, or the English name first when englishIfEmpty is set and the
        // nick-name-blank bit is clear, each falling back to the other when empty.
        if (isNeedShowRealName()) {
            return getUserRealName();
        } else {
            if (englishIfEmpty && !isNickNameBlank()) {
                String eng = getEnglishName();
                return !TextUtils.isEmpty(eng) ? eng : getName();
            }
            String name = getName();
            return !TextUtils.isEmpty(name) ? name : getEnglishName();
        }
    }

    public String getExternalDisplayName(String remark, boolean useRealRemark) {
        // Order: the in-app real remark when useRealRemark is set, then the given remark, then the
        // English name when isNickAvailable holds. After that comes "" for a stranger whose extra
        // attr is not 100, and otherwise the real name.
        String realRemark = "";
        if (useRealRemark) {
            realRemark = getRealRemark();//获取软件内备注
        }
        String tempStr;
        if (realRemark.length() != 0) {
            tempStr = realRemark;
        } else {
            String remarkList = com.tencent.wework.common.utils.StringUtil.toString(remark);//后台下发备注
            if (!TextUtils.isEmpty(remarkList)) {
                tempStr = remarkList;
            } else {
                if (isNickAvailable()) {
                    tempStr = getEnglishName();//英文名
                    return tempStr;
                }
                if (isWechatStranger() && getExtraAttr() != 100) {
                    tempStr = "";
                } else {
                    tempStr = getUserRealName();//真实名
                }
            }
        }
        return tempStr;
    }

    public boolean isNickAvailable() {
        // Needs a non-empty English name and bit 512 of extras.attr2.
        return !com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(getEnglishName()) && hasExtraAttr2(512);
    }

    public String getDisplayName(String remark, boolean showEnglishName, int stringFormat) {
        return getDisplayName(remark, showEnglishName, stringFormat, true);
    }


    public String getDisplayName(String remark, boolean showEnglishName, int stringFormat, boolean useColleagueRealRemark) {
        String tempStr;

        // Priority: the external name for an out-of-corp user outside corp groups, then the
        // colleague remark if requested, then the remark argument, then a name built from name and
        // English name.
        if (isOutFriend() && !isGroupCorpFriend()) {// 外部好友
            tempStr = getExternalDisplayName(remark, true);
            if (!TextUtils.isEmpty(tempStr)) {
                return tempStr;
            }
        }
        if (useColleagueRealRemark) {
            tempStr = getColleagueRealRemark(); //同事备注
            if (!TextUtils.isEmpty(tempStr)) {
                return tempStr;
            }
        }

        if (!TextUtils.isEmpty(remark)) { //个人备注优先显示
            return remark;
        }

        // Group or circle corp friends from another corp use isCircleCorpUserEngNameMode, which
        // returns false here, instead of the profile language that isEngNameMode reads.
        boolean isEngNameMode = (isOutFriend() && (isCircleCorpFriend() || isGroupCorpFriend())) ? isCircleCorpUserEngNameMode() : isEngNameMode();

        String zhName = "";
        String engName = getEnglishName();
        String name = getName();
        // With both names and showEnglishName, stringFormat joins them, English first in
        // English-name mode. Otherwise the name comes first, or the name stands alone when the
        // nick-name-blank bit is set. Example: name "A", English "B", not English mode, bit clear
        // gives getString(stringFormat, "A", "B").
        if (showEnglishName && !com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(engName)
                && !com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(name)) {
            if (isEngNameMode) {
                zhName = WwUtil.getString(stringFormat, engName, name);
            } else if (!isNickNameBlank()) {
                zhName = WwUtil.getString(stringFormat, name, engName);
            } else {
                zhName = name;
            }
        } else if (!com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(engName)
                && !com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(name)) {
            if (isEngNameMode && !isNickNameBlank()) {
                zhName = engName;
            } else {
                zhName = name;
            }
        } else if (!com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(engName)) {
            zhName = engName;
        } else if (!com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(name)) {
            zhName = name;
        }
        return com.tencent.wework.common.utils.StringUtil.toString(zhName);
    }

    /**
     * English-name mode means the current profile's corp language equals 2; false when no profile
     * exists.
     */
    public static boolean isEngNameMode() {
        if (Application.getInstance().GetProfileManager().checkCurrentProfileExist()) {
            return Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo().language == 2;
        } else {
            return false;
        }
    }

    public String getMobilePhone() {
        try {
            // Any Throwable while reading the record becomes "".
            return getInfo().mobile;
        } catch (Throwable t) {
            return "";
        }
    }

    //判断联系人是否为昵称为空
    public boolean isNickNameBlank() {
        if (!checkUserInfoExist()) {
            return false;
        }

        // A negative attr (sign bit set) counts as no bits set; otherwise bit 16384 decides.
        // isInfoItemHide, hasExtraAttr2 and hasAttr use the same sign rule.
        if (getInfo().attr < 0 || !WwUtil.hasBit(getInfo().attr, 16384L)) {
            return false;
        } else {
            return true;
        }
    }

    public String getHeadUrl() {
        if (!checkUserInfoExist()) {
            return "";
        }

        return getInfo().avatorUrl;
    }

    /**
     * The avatar url; with preferWechatAvatar, the avatar of the user's WeChat account when the
     * user has one.
     */
    public String getPhoto(boolean preferWechatAvatar) {
        if (preferWechatAvatar) {
            String wechatAvatar = getExtraWechatHeadUrl();
            if (!wechatAvatar.isEmpty()) {
                return wechatAvatar;
            }
        }
        return getHeadUrl();
    }

    public String getName() {
        if (!checkUserInfoExist()) {
            return "";
        }

        return getInfo().name;
    }

    public long getUserAttr() {
        if (!checkUserInfoExist()) {
            return 0;
        }

        return getInfo().attr;
    }

    public String getZhName() {
        if (!checkUserInfoExist()) {
            return "";
        }

        if (isNeedShowRealName()) {
            return getUserRealName();
        } else {
            return getName();
        }
    }

    public String getEnglishName() {
        if (!checkUserInfoExist()) {
            return "";
        }

        return getInfo().englishName;
    }

    public boolean isOutFriend() {
        if (!checkUserInfoExist()) {
            return false;
        }

        // Another corp means a positive corpid that differs from the application's corp id; a
        // corpid of 0 or below counts as the same corp, e.g. corpid 0 gives false.
        if (getCorpId() > 0 && getCorpId() != Application.getInstance().getCorpId()) {
            return true;
        }
        return false;
    }

    public boolean isVerfiedUser() {
        if (!checkUserInfoExist()) {
            return false;
        }
        boolean r;
        // Without bit 0x40 a user is verified outright; with it, corp group members are verified
        // and others need a real name as judged by isHasRealName.
        if ((mInfo.attr & 0x40L) != 0x40L) {
            r = true;
        } else {
            if (isGroupCorpFriend()) {
                //外企群机构则使用真实名称
                r = true;
            } else {
                r = isHasRealName();
            }

        }
        return r;
    }

    public int getGender() {
        if (!checkUserInfoExist()) {
            return 0;
        }

        return getInfo().gender;
    }

    public String getRealName() {
        if (!checkUserInfoExist()) {
            return "";
        }

        if (mInfo.extras != null) {
            String realName = mInfo.extras.realName;
            if (!TextUtils.isEmpty(realName)) {
                return realName;
            }
        }
        return "";
    }

    public int getExtraAttr() {
        // Comes from native, not from extras.attribute; getExternalDisplayName compares it with
        // 100.
        return nativeGetExtraAttr(mNativeHandle);
    }

    //被验证的名字
    public String getUnderVerifyName() {
        if (!checkUserInfoExist()) {
            return "";
        }

        if (mInfo.extras != null && !TextUtils.isEmpty(mInfo.extras.underVerifyName)) {
            return mInfo.extras.underVerifyName;
        }
        return "";
    }

    public String getApplyContent() {
        if (!checkUserInfoExist()) {
            return "";
        }

        if (mInfo.extras != null && !TextUtils.isEmpty(mInfo.extras.newContactApplyContent)) {
            return mInfo.extras.newContactApplyContent;
        }
        return "";
    }

    public long getCorpId() {
        if (!checkUserInfoExist()) {
            return 0;
        }
        // Read from the record; isOutFriend and getPersonalWorkType build on this value.
        return getInfo().corpid;
    }

    public boolean isInfoItemHide(int  bitMask) {
        if(getInfo() == null) {
            return true;
        }

        if (getInfo().attr < 0 || !WwUtil.hasBit(getInfo().attr, bitMask)) {
            return false;
        } else {
            return true;
        }
    }

    public String getJob() {
        if (!checkUserInfoExist()) {
            return "";
        }

        return getInfo().job;
    }

    public boolean hasExtraAttr2(int bitMask) {
        if (getInfo() == null || getInfo().extras == null) {
            return false;
        }

        if (getInfo().extras.attr2 < 0 || !WwUtil.hasBit(getInfo().extras.attr2, bitMask)) {
            return false;
        } else {
            return true;
        }
    }

    public long getExtraAttr2() {
        if (getInfo() == null || getInfo().extras == null) {
            return 0;
        }

        return getInfo().extras.attr2;
    }

    public String getDescription() {
        if (getInfo() == null || getInfo().extras == null) {
            return "";
        }
        return com.tencent.wework.common.utils.StringUtil.toString(getInfo().extras.remarks);
    }

    public String getRealRemark() {
        if (getInfo() == null || getInfo().extras == null) {
            return "";
        }

        return StringUtil.utf8String(getInfo().extras.realRemark);
    }

    public String getColleagueRealRemark() {
        if (getInfo() == null || getInfo().extras == null) {
            return "";
        }
        return StringUtil.utf8String(getInfo().extras.realRemark);
    }

    public Common.SelfAttrInfo getSelfAttrInfo() {
        if (checkUserInfoExist()) {
            if (getInfo().extras != null) {
                return getInfo().extras.externalCustomInfo;
            }
        }
        return null;
    }

    public String getCorpName() {
        String corpName = "";
        try {
            // Any exception here, such as missing extras, leaves the name "".
            corpName = StringUtil.utf8String(getInfo().extras.corpExternalName);
        } catch (Exception e) {
        }
        return com.tencent.wework.common.utils.StringUtil.toString(corpName);
    }

    /*主主体ID*/
    public long getMainUnitPartyId() {
        try {
            return getInfo().mainUnitPartyid;
        } catch (Throwable t) {
            return 0;
        }
    }

    public boolean isUserMobileFilterModeOn() {
        // Bit 64 of extras.attr2, with a negative value counting as off; without extras
        // getExtraAttr2 gives 0, so the mode is off.
        return getExtraAttr2() >= 0 && WwUtil.hasBit(getExtraAttr2(), 64L);
    }

    public boolean hasAttr(int bitMask) {
        if (getInfo() == null) {
            return false;
        }

        if (getInfo().attr < 0 || !WwUtil.hasBit(getInfo().attr, bitMask)) {
            return false;
        } else {
            return true;
        }
    }

    public void setCorpId(long corpId) {
        // Zero and negative ids are ignored, so mCorpId keeps its previous value, at first -1.
        if (corpId > 0) {
            mCorpId = corpId;
        }
    }

    public void setRemoteId(long remoteId) {
        mRemoteId = remoteId;
    }

    public long getMainUnitId() {
        return nativeGetMainUnitId();
    }

    public long getMainPartyId() {
        return nativeGetMainPartyId();
    }

    public String getMainJob() {
        return getMainJob(false);
    }

    public String getMainJob(boolean bUseMainDeptid) {
        return nativeGetMainJob(bUseMainDeptid);
    }

    public String getAllJob() {
        return nativeGetAllJob();
    }

    public Common.GovUnitInfo getMainUnitInfo() {
        byte[] infoData = nativeGetMainUnitInfo();
        // Null or empty bytes and unparsable bytes all give null; only the parse failure is
        // logged.
        if (infoData != null && infoData.length != 0) {
            try {
                return Common.GovUnitInfo.parseFrom(infoData);
            } catch (InvalidProtocolBufferNanoException e) {
                WwLog.log(4, TAG, "Parse gov unit info error");
            }
        }
        return null;
    }

    public String getMainUnitName() {
        return nativeGetMainUnitName(mNativeHandle);
    }

    public int getPersonalWorkType() {
        if (!checkUserInfoExist()) {
            return 0;
        }

        // The personal-mode corpid takes precedence over extras; otherwise
        // extras.personalWorkType, or 0 without extras.
        if (getCorpId() == PERSONAL_MODE_ROBOT_CORPID) {
            return 4;
        }
        if (mInfo.extras != null) {
            return mInfo.extras.personalWorkType;
        }
        return 0;
    }

    public static boolean isAppUser(long remoteId) {
        // Top 16 bits must equal 0x14 (20), e.g. (20L << 48) | 7 qualifies; a negative id never
        // does, since >> keeps the sign.
        return (remoteId >> 48 == 0x14);
    }

    public static boolean isInnerCustomerServer(long remoteId) {
        return (remoteId >> 48 == 30);
    }

    private native int nativePersonConvType();

    private native long nativeGetRemoteId();

    private native byte[] nativeConvertPbUser(byte[] user);

    private native long nativeCopy(long handle);

    private static native BaseUser nativeTestNewUser();

    private native void nativeTestNotify(long handle);

    private native byte[] nativeGetInfo(long handle);

    private native void nativeAddObserver(long handle, UserObserverInternal observer);

    private native void nativeRemoveObserver(long handle, UserObserverInternal observer);

    private native void nativeSetInfo(byte[] data);

    private native int nativeGetExtraAttr(long handle);

    private native long nativeGetMainUnitId();

    private native long nativeGetMainPartyId();

    private native String nativeGetMainJob(boolean bUseMainDeptid);

    private native String nativeGetAllJob();

    private native byte[] nativeGetMainUnitInfo();

    private native String nativeGetMainUnitName(long handle);
}
