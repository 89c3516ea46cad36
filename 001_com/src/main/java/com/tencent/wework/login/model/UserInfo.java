package com.tencent.wework.login.model;

import android.util.LruCache;

import androidx.collection.LongSparseArray;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.controller.InternationalCodeEngine;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.DepartmentManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.login.R;
import com.tencent.wework.login.api.IUser;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.IGetDepartmentUserIDMapCallback;
import com.tencent.weworklocal.foundation.callback.IGetMainDepartmentWithUserCallback;
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentsChainStringCallback;
import com.tencent.weworklocal.foundation.callback.IGetPartyAllVidCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserDepartmentsCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.Deptuser;
import com.tencent.weworklocal.foundation.model.pb.WwUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserInfo {
    public static final int DEPARTMENT_DISPLAY_TYPE_SAME_CORP = 0;
    public static final int DEPARTMENT_DISPLAY_TYPE_CIRCLE_CORP = 1;
    public static final int DEPARTMENT_DISPLAY_TYPE_ALL_CORP = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface DepartmentDisplayType {
    }

    private static final String GRANTED_ID_SEPERATOR = ",";
    private static final String TAG = "UserInfo";

    public long mId = 0;//remote id

    public String mName = null;
    public String mAlias = null;//alias

    public int mGender = 2;//gender
    public String mEmail = null;
    public String mInternationalCode = null;

    public String mMobile = null;
    public String mHeadUrl = null;
    public String mPhone = null;
    public String mCorpMail = null;
    public long mAttr = -1;
    public Common.CustomAttrInfo mCustomAttrInfo = null;

    private String mJob = null;
    public List<DepartNameInfo> mDepartNameInfoList = new ArrayList<DepartNameInfo>(2);
    public List<DepartNameInfo> mCircleCorpDeptInfoList = new ArrayList<DepartNameInfo>(2);

    public String mBirthDay = null;
    public String mEngName = null;
    public String mAccountId = null;//acctid

    /**
     * The name of the main department, when it is known.
     */
    public String mDepartment = null;

    //reserve
    public User mUser = null;

    /**
     * -1 means not yet known.
     */
    private long mMainDeptId = -1;

    /**
     * Shared by all instances and keyed by department remote id. It holds up to 100 entries, and
     * the least recently used is evicted beyond that.
     */
    private static LruCache<Long, DepartNameInfo> mDeptLruCache = new LruCache<Long, UserInfo.DepartNameInfo>(100);


    /**
     * Only the presence of a user id as key is read, as the grant flag. The stored value is never
     * looked at here.
     */
    private static LongSparseArray<Long> mMobileGrantedUserIds = new LongSparseArray<Long>();

    /**
     * Non-positive ids and ids whose decimal form starts with either listed prefix return false;
     * all others return true. For example, 168881 gives false and 123 gives true.
     */
    public static boolean potentialInvalidUserId(long suserId) {
        if (suserId <= 0) {
            return false;
        } else if (String.valueOf(suserId).startsWith("16888") || String.valueOf(suserId).startsWith("5629")) {
            return false;
        }
        return true;
    }

    /**
     * Drops ids below 1 but keeps order and duplicates.
     */
    public static long[] trimUserIds(long[] userIds) {
        List<Long> userIdList = WwUtil.toList(userIds);
        Iterator<Long> it = userIdList.iterator();
        while (it.hasNext()) {
            long userId = it.next();
            if (userId < 1) {
                it.remove();
            } else {
                potentialInvalidUserId(userId);
            }
        }
        return WwUtil.toLongArray(userIdList);
    }

    /**
     * Without an existing profile this returns false without asking the contact service.
     */
    public static boolean isFriend(long suserId) {
        //判断是否有联系人
        if (MK.service(IAccount.class).isProfileExist()) {
            return ContactService.getService().IsContactAdded(suserId);
        }
        return false;
    }

    public static boolean isExtraContactAdded(User user) {
        if (user != null && user.getInfo() != null) {
            return isFriend(user.getInfo().remoteId);
        }
        return false;
    }

    /**
     * Produces "<corpId>_<mobile>". For example, corp 42 and mobile "5550100" give "42_5550100".
     */
    private static String getMobileGrantKey(String mobile) {
        if (mobile == null) {
            return null;
        }
        long corpId = 0;
        corpId = MK.service(IAccount.class).getCorpId();
        return String.format("%d_%s", corpId, mobile);
    }

    /**
     * The number shows when the corp does not hide mobiles, for the logged-in user themself, or
     * when the id is in mMobileGrantedUserIds. If reading the corp setting throws, the flag stays
     * false and the number shows.
     */
    public static boolean userMobileGrantedShow(long userId) {
        boolean isHideMobileEnabled = false;
        try {
            isHideMobileEnabled = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo().hideMobile;
        } catch (Exception e) {
            Log.d(TAG, "userMobileGrantedShow get server set error", e.getMessage());
        }
        Log.d(TAG, "userMobileGrantedShow corp config", isHideMobileEnabled);
        if (!isHideMobileEnabled) {
            return true;
        }
        long loginUserId = 0;
        loginUserId = MK.service(IAccount.class).getLoginUserId();
        if (loginUserId == userId) {
            return true;
        }

        boolean granted = false;

        granted = mMobileGrantedUserIds.get(userId) != null ? true : false;

        return granted;
    }

    @Override
    public String toString() {

        return StringUtil.formatArguments("id", mId, "headUrl", mHeadUrl);
    }


    /**
     * Returns true when the user is the logged-in user (positive id) or belongs to the current
     * corp. Returns false when there is no user or no info.
     */
    public boolean isUnJoined() {
        if (mUser == null || mUser.getInfo() == null) {
            return false;
        }

        long remoteUserId = mUser.getRemoteId();
        boolean isCorpAdmin = remoteUserId > 0 && MK.service(IAccount.class).getLoginUserId() == remoteUserId;
        boolean isSameCorp = MK.service(IAccount.class).getCorpId() == mUser.getInfo().corpid;

        boolean isFriendCorp = isCorpAdmin || isSameCorp;

        return isFriendCorp;
    }

    public boolean isUserRealName() {
        if (mUser == null) {
            return false;
        }
        return mUser.isHasRealName();
    }

    // 1: real name verified, 2: real name under verification, 3: no real name
    public int getUserRealNameFlag() {
        if (mUser == null) {
            return 3;
        }
        if (mUser.isHasRealName()) {
            return 1;
        }
        if (!StringUtil.isNullOrEmpty(mUser.getUnderVerifyName())) {
            return 2;
        }
        return 3;
    }

    /**
     * Besides answering, this copies the mobile from the user's info into mMobile when the local
     * value is blank.
     */
    public boolean isUserMobileValid() {
        if (!TextUtil.isNullOrEmptyWithTrim(mMobile)) {
            return true;
        }
        if (mUser == null) {
            return false;
        }
        if (mUser.getInfo() != null) {
            mMobile = mUser.getInfo().mobile;
        } else {
            return false;
        }
        return !TextUtil.isNullOrEmptyWithTrim(mMobile);
    }

    public static boolean isUserCorpMailVerified(UserInfo userInfo) {
        try {
            Log.d("mail", "bindEmailStatus", userInfo.mEmail, Application.getInstance().
                    GetProfileManager().GetCurrentProfile().getUserInfo().bindEmailStatus);
        } catch (Exception e) {
            Log.w("mail", e);
        }
        // The try above guards only the log line. These checks read the same profile chain with no
        // guard.
        return userInfo.isMailValid()
                && Application.getInstance().GetProfileManager().GetCurrentProfile().getUserInfo()
                .bindEmailStatus == 1
                && Application.getInstance().GetProfileManager().GetCurrentProfile().getUserInfo().bizuin != 0
                ;
    }

    public boolean isUserEmailValid() {
        return true;
    }

    public boolean isCorpMailPassChanged() {
        try {
            Log.d("mail", "bindEmailStatus", mEmail, Application.getInstance().
                    GetProfileManager().GetCurrentProfile().getUserInfo().bindEmailStatus);
        } catch (Exception e) {
            Log.w("mail", e);
        }
        // Status 3 is checked here without the mail-address check the other status tests apply.
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getUserInfo()
                .bindEmailStatus == 3;
    }

    public boolean isCorpMailCanceled() {
        try {
            Log.d("mail", "bindEmailStatus", mEmail, Application.getInstance().
                    GetProfileManager().GetCurrentProfile().getUserInfo().bindEmailStatus);
        } catch (Exception e) {
            Log.w("mail", e);
        }
        return isMailValid()
                && Application.getInstance().GetProfileManager().GetCurrentProfile().getUserInfo()
                .bindEmailStatus == 4;
    }

    public boolean isCorpMailAvailabel() {
        return isUserCorpMailVerified(this) && isCorpMailEnabled();
    }


    public boolean isMailValid() {
        return !TextUtil.isNullOrEmptyWithTrim(mEmail);
    }

    public long getMainDepartId() {
        return getUserMainDeptId(mUser);
    }

    /**
     * -1 stands for no user or no department.
     */
    private static long getUserMainDeptId(User user) {
        if (user == null) {
            return -1;
        }
        WwUser.UserDepartmentInfo dept = getUserMainDepartInfo(user);

        return null != dept ? dept.partyid : -1;
    }

    /**
     * The first non-null entry with the 0x10 attr bit set wins. If none has it, the first array
     * element is returned as is. A null or empty list gives null.
     */
    private static WwUser.UserDepartmentInfo getUserMainDepartInfo(User user) {
        if (user == null || user.getInfo() == null) {
            return null;
        }
        WwUser.UserDepartmentInfo[] userDepartInfoList = user.getInfo().userDeptInfoList;

        if (userDepartInfoList != null) {
            for (WwUser.UserDepartmentInfo dept : userDepartInfoList) {
                // bit 0x10 marks the main department
                if (dept != null && (dept.attr & 0x10L) == 0x10L) {
                    return dept;
                }
            }
        }
        if (WwUtil.getSize(userDepartInfoList) > 0) {
            return userDepartInfoList[0];
        }
        return null;
    }


    public static String getUserDisplayName(String csName, String csEnName, boolean isNeedSwapConCate) {
        return getUserDisplayName(csName, csEnName, isNeedSwapConCate, true);
    }

    public static String getUserDisplayName(String csName, String csEnName, boolean isNeedSwapConCate, boolean preferName) {
        if (isNeedSwapConCate && !StringUtil.isNullOrEmpty(csEnName) && !StringUtil.isNullOrEmpty(csName)) {
            if (preferName) {

                return WwUtil.APPLICATION_CONTEXT.getString(R.string.contact_concate_name, csEnName, csName);
            } else {

                return WwUtil.APPLICATION_CONTEXT.getString(R.string.contact_concate_name, csName, csEnName);
            }
        }

        String result = csName;
        boolean eng_null = StringUtil.isNullOrEmpty(csEnName);
        boolean realname_null = StringUtil.isNullOrEmpty(csName);
        if (!eng_null && !realname_null) {
            if (preferName) {
                result = csEnName;
            }
        } else if (!eng_null) {
            result = csEnName;
        }
        return result;
    }


    /**
     * With no user this returns "" and ignores defaultName.
     */
    public String getDisplayName(String defaultName, boolean isNeedSwapConCate, boolean preferName) {
        if (mUser == null) {
            return "";
        }

        return mUser.getDisplayName(defaultName, isNeedSwapConCate, R.string.contact_concate_name, preferName);
    }

    public String getDisplayName(String defaultName, boolean isNeedSwapConCate) {
        return getDisplayName(defaultName, isNeedSwapConCate, true);
    }

    public String getDisplayName(boolean isNeedSwapConCate) {
        return getDisplayName("", isNeedSwapConCate);
    }

    public String getUserRealName() {
        if (mUser == null) {
            return "";
        }
        return mUser.getUserRealName();
    }

    public String getNickName() {
        return StringUtil.toString(mEngName);
    }

    /**
     * Resulting order: the department matching deptId (or the main one when deptId <= 0), then the
     * main department if it differs, then the rest ascending by remote id. For example, ids
     * [5,3,9] with main 9 and deptId 3 become [3,9,5]. Every entry needs a non-null mDept and
     * getInfo().
     */
    public void sortDepartmentList(final long deptId) {
        long mainDeptId = getMainDepartId();
        Log.d("zxq", "mainDeptId = ", mainDeptId, "deptId =", deptId);
        long curDeptId = deptId > 0 ? deptId : mainDeptId;

        List<DepartNameInfo> otherList = new ArrayList<UserInfo.DepartNameInfo>();
        DepartNameInfo deptInfo = null;
        DepartNameInfo mainDeptInfo = null;

        // If several entries share the chosen id, only the last one is kept as deptInfo, and the
        // earlier ones are left out of the rebuilt list.
        for (DepartNameInfo info : mDepartNameInfoList) {
            if (info.mDept.getInfo().remoteId == curDeptId) {
                deptInfo = info;
            } else if (info.mDept.getInfo().remoteId == mainDeptId && mainDeptId != curDeptId) {
                mainDeptInfo = info;
            } else {
                otherList.add(info);
            }
        }

        Collections.sort(otherList, new Comparator<DepartNameInfo>() {

            @Override
            public int compare(DepartNameInfo lhs, DepartNameInfo rhs) {
                return Long.compare(lhs.mDept.getInfo().remoteId, rhs.mDept.getInfo().remoteId);
            }
        });

        mDepartNameInfoList.clear();
        if (deptInfo != null) {
            mDepartNameInfoList.add(deptInfo);
        }

        if (mainDeptInfo != null) {
            mDepartNameInfoList.add(mainDeptInfo);
        }
        mDepartNameInfoList.addAll(otherList);
    }

    /**
     * Tests bit 32768 only for non-negative attr, so the default -1 (unset) always gives false.
     */
    private static boolean isJobBlank(long attr) {
        if (attr >= 0) {
            return WwUtil.hasBit(attr, 32768L);
        }
        return false;
    }

    /**
     * A lighter fill than genUserInfoWithUser, with no departments, mobile or head url.
     */
    public static UserInfo getUserNameFromUser(User user) {
        if (user == null || user.getInfo() == null) {
            return null;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.mId = user.getRemoteId();
        userInfo.mUser = user;
        userInfo.mName = user.getZhName();
        userInfo.mGender = user.getGender();
        userInfo.mEmail = user.getInfo().alias;
        userInfo.mEngName = user.getEnglishName();
        userInfo.mAccountId = user.getInfo().acctid;
        return userInfo;
    }

    /**
     * A null user counts as cached, so no fetch is started. A single uncached department makes the
     * whole user uncached.
     */
    private static boolean isUserDeptCached(User user) {
        if (user == null || user.getInfo() == null) {
            return true;
        }
        // 部门信息
        WwUser.UserDepartmentInfo[] userDepartInfoList = user.getInfo().userDeptInfoList;
        // 部门名称
        if (userDepartInfoList != null) {
            for (WwUser.UserDepartmentInfo info : userDepartInfoList) {
                DepartNameInfo deptNameInfo = mDeptLruCache.get(info.partyid);
                if (deptNameInfo == null) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The service is called only when at least one department is missing from the cache. The
     * result is handled with no callback and no target UserInfo.
     */
    public static void checkAndPreGetDeptFullInfo(final User user) {
        if (user == null) {
            return;
        }
        if (isUserDeptCached(user)) {
            return;
        }
        Application.getInstance().
                GetProfileManager().
                GetCurrentProfile().
                getServiceManager().
                GetDepartmentService().
                GetUserDepartments(user, new IGetUserDepartmentsCallback() {

                    @Override
                    public void onResult(int result, Department[] depts) {
                        if (result == 0) {
                            getUserDepartmenChain(depts, null, null);
                        } else {
                            Log.d("userInfo", "checkAndPreGetDeptFullInfo GetUserDepartments back", result, user.getRemoteId());
                        }

                    }
                });
    }


    public static DepartNameInfo getDepartNameInfoFromCache(long suDepartId) {
        return mDeptLruCache.get(suDepartId);
    }

    /**
     * Returns true for a null user, or when the main department was cached and mFullJobName was
     * rebuilt. Returns false when the user has no departments or the main department is not
     * cached.
     */
    public static boolean setUserMainDeptFullNameFromCache(User user) {
        if (user == null) {
            return true;
        }
        WwUser.UserDepartmentInfo deptInfo = getUserMainDepartInfo(user);

        if (deptInfo == null) {
            return false;
        }

        String jobName = deptInfo.job;
        DepartNameInfo deptNameInfo = mDeptLruCache.get(deptInfo.partyid);
        if (deptNameInfo != null) {
            updateUserFullJobName(user, deptNameInfo.mDept, deptNameInfo.mDeptFullName, jobName);
            return true;
        }
        return false;
    }

    /**
     * Worked examples, with full name "A/B", department "C" and job "Eng". With a parent the
     * result is "A/B/C/Eng"; without one it is "A/B/Eng". With an empty full name it is "C/Eng",
     * or "C" when there is no job. With an empty department name it is the job alone, which may be
     * null.
     */
    private static void updateUserFullJobName(User user, Department dept, String mFullDepartName, String jobName) {

        String depName = "";
        boolean hasParent = false;
        if (dept != null && dept.getInfo() != null) {
            depName = dept.getInfo().name;
            hasParent = dept.getInfo().parentDepartmentRemoteId > 0;
        }

        if (StringUtil.isNullOrEmpty(mFullDepartName) || StringUtil.isNullOrEmpty(depName)) {
            if (!StringUtil.isNullOrEmpty(depName)) {
                if (!StringUtil.isNullOrEmpty(jobName)) {
                    user.mFullJobName = String.format("%s/%s", depName, jobName);
                } else {
                    user.mFullJobName = depName;
                }
            } else {
                user.mFullJobName = jobName;
            }
        } else {

            // The department's own name is appended only when it has a parent, so a root
            // department is not named twice.
            if (hasParent) {
                mFullDepartName = String.format("%s/%s", mFullDepartName, depName);
            }
            if (!StringUtil.isNullOrEmpty(jobName)) {
                user.mFullJobName = String.format("%s/%s", mFullDepartName, jobName);
            } else {
                user.mFullJobName = mFullDepartName;
            }
        }
    }

    public static void updateDeptFullNameCache(final User user, boolean isUseMainDept) {
        if (user == null) {
            return;
        }
        CommonGetUserDepartmentsCallback callback = new CommonGetUserDepartmentsCallback(user);
        if (isUseMainDept) {
            DepartmentService departmentService = Application.getInstance().
                    GetProfileManager().
                    GetCurrentProfile().
                    getServiceManager().
                    GetDepartmentService();
            departmentService.GetMainDepartmentWithUser(user, callback);
        } else {
            DepartmentService departmentService = Application.getInstance().
                    GetProfileManager().
                    GetCurrentProfile().
                    getServiceManager().
                    GetDepartmentService();
            departmentService.GetUserDepartments(user, callback);
        }
    }

    public static void updateDeptFullNameCache(Department dept,
                                               String fullDeptName) {
        genDepartNameInfo(dept, fullDeptName);
    }

    /**
     * nameInfo must be non-null, because LruCache.put rejects null values.
     */
    public static void updateDeptFullNameCache(Department dept,
                                               UserInfo.DepartNameInfo nameInfo) {
        if (dept == null || dept.getInfo() == null) {
            return;
        }
        mDeptLruCache.put(dept.getInfo().remoteId, nameInfo);
    }

    private static UserInfo sUserInfo = null;

    /**
     * Returns one shared instance that every call overwrites, so callers must not keep it across
     * calls. Fields are not cleared first, and a null user leaves the previous contents in place.
     */
    public static UserInfo getTempUserInfo(User user) {
        if (sUserInfo == null) {
            sUserInfo = new UserInfo();
        }

        genUserInfoWithUser(user, sUserInfo);
        return sUserInfo;
    }

    public static UserInfo getUserInfo(User user) {
        UserInfo info = new UserInfo();
        genUserInfoWithUser(user, info);
        return info;
    }

    public static void genUserInfoWithUser(User user, UserInfo info) {
        if (user == null || info == null || user.getInfo() == null) {
            return;
        }
        if (info.mId != user.getInfo().remoteId) {
            info.mDepartNameInfoList = new ArrayList<DepartNameInfo>(2);
        }
        info.mId = user.getInfo().remoteId;
        info.mName = user.getZhName();
        info.mAlias = user.getInfo().alias;
        info.mHeadUrl = user.getHeadUrl();

        // Email is filled from the alias field, the same as in getUserNameFromUser.
        info.mEmail = info.mAlias;
        info.mInternationalCode = user.getInfo().internationCode;
        info.mMobile = user.getInfo().mobile;
        info.mPhone = user.getInfo().phone;
        info.mJob = user.getInfo().job;
        info.mBirthDay = user.getInfo().birthday;
        info.mGender = user.getInfo().gender;
        info.mEngName = user.getEnglishName();
        info.mAccountId = user.getInfo().acctid;
        info.mAttr = user.getInfo().attr;

        if (user.getInfo().extras != null) {
            info.mCustomAttrInfo = user.getInfo().extras.customInfo;
        }

        long userType = user.getInfo().attr;

        info.mUser = user;
        info.mMainDeptId = info.getMainDepartId();

        // This must come after mUser is assigned, because the cache lookup reads the department
        // list from mUser.
        info.getUserDepartmentFullInfoFromCache();
        DepartNameInfo mainDept = getDepartNameInfoFromCache(info.mMainDeptId);
        info.mDepartment = mainDept == null ? null : mainDept.getDeptName();
    }

    public void refreshDepartInfo(final IUserInfoUpdate callBack) {
        Application.getInstance()
                .GetProfileManager()
                .GetCurrentProfile()
                .getServiceManager()
                .GetDepartmentService()
                .GetUserDepartments(mUser, new IGetUserDepartmentsCallback() {
                    @Override
                    public void onResult(int result, Department[] depts) {
                        if (result == 0) {
                            getUserDepartmenChain(depts, callBack,
                                    UserInfo.this);
                        } else {
                            callBack.onUserInfoUpdate(mUser, UserInfo.this);
                            Log.d("userInfo",
                                    "GetUserDepartments back", result);
                        }
                    }
                });
    }

    public void getUserDepartmentFullInfoFromCache() {
        if (mUser == null || mUser.getInfo() == null) {
            return;
        }
        WwUser.UserDepartmentInfo[] userDepartInfoList = mUser.getInfo().userDeptInfoList;

        if (userDepartInfoList != null) {
            List<DepartNameInfo> deptFullInfoList = new ArrayList<UserInfo.DepartNameInfo>();
            for (WwUser.UserDepartmentInfo dept : userDepartInfoList) {
                DepartNameInfo departNameInfo = mDeptLruCache.get(dept.partyid);
                if (departNameInfo != null) {
                    deptFullInfoList.add(departNameInfo);
                }
            }
            // The list is replaced only when the cache gives more entries than are already held.
            // This keeps a list that was filled earlier from being cut short by cache evictions.
            if (deptFullInfoList.size() > 0 && mDepartNameInfoList.size() < deptFullInfoList.size()) {
                mDepartNameInfoList = deptFullInfoList;
            }
        }

        return;
    }

    public void setCircleCorpDeptInfoList(List<DepartNameInfo> circleCorpDeptInfoList) {
        mCircleCorpDeptInfoList = circleCorpDeptInfoList;
    }

    /**
     * SAME_CORP gives own departments, CIRCLE_CORP gives circle-corp ones, and ALL_CORP gives both
     * with own first. Any other value gives an empty list. The list is new, but its entries are
     * shared with this object.
     */
    public List<DepartNameInfo> getUserDepartmentInfoList(int displayType) {
        List<DepartNameInfo> deptInfoList = new ArrayList<UserInfo.DepartNameInfo>();
        if (displayType == DEPARTMENT_DISPLAY_TYPE_SAME_CORP || displayType == DEPARTMENT_DISPLAY_TYPE_ALL_CORP) {
            if (mDepartNameInfoList != null && mDepartNameInfoList.size() > 0) {
                for (DepartNameInfo info : mDepartNameInfoList) {
                    deptInfoList.add(info);
                }
            }
        }
        if (displayType == DEPARTMENT_DISPLAY_TYPE_CIRCLE_CORP || displayType == DEPARTMENT_DISPLAY_TYPE_ALL_CORP) {
            if (mCircleCorpDeptInfoList != null && mCircleCorpDeptInfoList.size() > 0) {
                for (DepartNameInfo info : mCircleCorpDeptInfoList) {
                    deptInfoList.add(info);
                }
            }
        }
        return deptInfoList;
    }

    private static void getUserDepartmenChain(final Department[] depts,
                                              final IUserInfoUpdate callBack, final UserInfo info) {
        // For an empty result the caller is notified only when both the callback and the target
        // are present.
        if (depts == null || depts.length <= 0) {
            if (callBack != null && info != null) {
                callBack.onUserInfoUpdate(info.mUser, info);
            }
            return;
        }

        DepartmentService deptService = Application.getInstance()
                .GetProfileManager().GetCurrentProfile().getServiceManager()
                .GetDepartmentService();
        deptService.GetParentDepartmentsChain(depts, new IGetParentDepartmentsChainStringCallback() {
            @Override
            public void onResult(int result, long[] departmentIds, String[] fullDepartName) {
                List<DepartNameInfo> nameInfoList = new ArrayList<DepartNameInfo>();
                for (int i = 0; result == 0 && departmentIds != null && fullDepartName != null
                        && i < departmentIds.length && i < fullDepartName.length; i++) {
                    DepartNameInfo nameInfo = genDepartNameInfo(getDepartmentById(departmentIds[i], depts), fullDepartName[i]);
                    if (nameInfo != null) {
                        nameInfoList.add(nameInfo);
                    }
                }
                if (info != null && !nameInfoList.isEmpty()) {
                    info.mDepartNameInfoList = nameInfoList;
                }
                if (callBack != null && info != null) {
                    callBack.onUserInfoUpdate(info.mUser, info);
                }
            }
        });
    }

    /**
     * use to creat a new depart depart info
     *
     * @param dept
     * @param fullDeptName
     * @return
     */
    private static DepartNameInfo genDepartNameInfo(Department dept,
                                                    String fullDeptName) {
        // A null department or null full name returns null and caches nothing.
        if (dept == null || fullDeptName == null) {
            return null;
        }

        String deptName = dept.getInfo().name;
        // A throwaway UserInfo is created only to serve as the enclosing instance the inner class
        // needs.
        DepartNameInfo deptNameInfo = new UserInfo().new DepartNameInfo(dept,
                deptName, fullDeptName);
        mDeptLruCache.put(dept.getInfo().remoteId, deptNameInfo);
        return deptNameInfo;
    }

    private static Department getDepartmentById(long depId, Department[] departments) {
        if (departments == null) {
            return null;
        }

        for (Department department : departments) {
            if (department.getInfo().remoteId == depId) {
                return department;
            }
        }
        return null;
    }

    /**
     * Maps a department id to its member user ids. Filled by asynUpdateCache and emptied by
     * clearFullDepartmentCache.
     */
    private static final Map<Long, Set<Long>> mFullDeptMemberCache = Collections.synchronizedMap(new HashMap<Long, Set<Long>>());

    /**
     * Returns null when the department has no cached set, as opposed to an empty array for a
     * department cached with no members. Element order follows HashSet iteration.
     */
    public static long[] getFullUserIdsByDepartmentId(long departId) {
        if (mFullDeptMemberCache == null) {
            return null;
        }

        Set<Long> fullUserIds = mFullDeptMemberCache.get(departId);
        if (fullUserIds == null) {
            return null;
        }

        long[] userIds = new long[fullUserIds.size()];
        int i = 0;
        for (Long userId : fullUserIds) {
            userIds[i++] = userId;
        }

        Log.d(TAG, "getFullUserIdsByDepartmentId", departId, WwUtil.getLength(userIds));
        return userIds;
    }

    /**
     * Returns the union of all cached sets, or an empty set when none match. departIds must be
     * non-null.
     */
    public static Set<Long> getFullUserIdsByDepartmentId(long[] departIds) {
        if (mFullDeptMemberCache == null) {
            return null;
        }
        Set<Long> allDeptUserIdList = new HashSet<Long>();
        for (long deptId : departIds) {
            Set<Long> fullUserIds = mFullDeptMemberCache.get(deptId);
            if (fullUserIds != null && fullUserIds.size() > 0) {
                allDeptUserIdList.addAll(fullUserIds);
            }
        }
        Log.d(TAG, "getFullUserIdsByDepartmentId",
                allDeptUserIdList.size());
        return allDeptUserIdList;
    }

    public static int getDepartmentUserSelectedState(long deptId,
                                                     Set<Long> selectedUserIds) {
        return getDepartmentUserSelectedState(new long[]{deptId}, selectedUserIds);
    }

    /**
     * 获取部门里面用户的选择状态
     *
     * @param deptIds
     * @param selectedUserIds
     * @return -1 选中部分用户 0 未选中用户 1 选中全部用户
     */
    public static int getDepartmentUserSelectedState(long[] deptIds, Set<Long> selectedUserIds) {
        // Empty or null deptIds, or departments with no cached members, yield 0. Otherwise the
        // sets of all given departments are merged first, so a user in two departments counts
        // once. For example, with members {1,2,3} and selected {2}, the result is -1.
        // selectedUserIds must be non-null once any members are found.
        if (mFullDeptMemberCache == null || deptIds == null || deptIds.length <= 0) {
            return 0;
        }
        Set<Long> fullUserIds = new HashSet<Long>();
        for (long deptId : deptIds) {
            Set<Long> departUserIds = mFullDeptMemberCache.get(deptId);
            if (departUserIds != null && departUserIds.size() > 0) {
                fullUserIds.addAll(departUserIds);
            }
        }
        if (fullUserIds.size() <= 0) {
            return 0;
        }

        if (selectedUserIds.containsAll(fullUserIds)) {
            return 1;
        } else {
            for (Long userId : fullUserIds) {
                if (selectedUserIds.contains(userId)) {
                    return -1;
                }
            }
        }
        return 0;
    }

    /**
     * Parsing runs off the main thread, and the callback is posted back to the main thread. The
     * callback always receives 0, even when parsing threw or the payload held no departments.
     */
    private static void asynUpdateCache(final byte[] data, final IFullDeptMemberCacheCallback callback) {
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "asynUpdateCache", "parse start");
                Deptuser.DepartUserMap departUserMap = null;
                try {
                    departUserMap = Deptuser.DepartUserMap
                            .parseFrom(data);
                    Log.d(TAG, "asynUpdateCache", "parse end");
                } catch (Exception ex) {
                    Log.w(TAG, "asynUpdateCache", ex);
                }
                if (departUserMap != null && departUserMap.departUsers != null
                        && departUserMap.departUsers.length > 0) {
                    for (Deptuser.KeyValueItem kvItem : departUserMap.departUsers) {
                        // Entries with a non-positive department id are skipped, so the member
                        // cache only ever holds positive keys.
                        if (kvItem.deptId <= 0) {
                            Log.w(TAG,
                                    "asynUpdateCache Invalid User Data. kvItem.deptId == 0");
                            continue;
                        }

                        Set<Long> userIdSet = new HashSet<Long>();
                        if (kvItem.userIds != null) {
                            for (long userId : kvItem.userIds) {
                                userIdSet.add(userId);
                            }
                        }
                        // Each put replaces that department's whole member set. Departments absent
                        // from this payload keep whatever sets they already had.
                        mFullDeptMemberCache.put(kvItem.deptId, userIdSet);
                    }
                }
                Log.d(TAG, "asynUpdateCache", "loop stop");

                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFullDeptMemberCacheUpdate(0);
                        }
                    }
                });
            }
        });
    }

    public static void updateFullDepartmentCache(Department dept, final IFullDeptMemberCacheCallback callback) {

        Log.d(TAG, "updateFullDepartmentCache(): start");
        DepartmentService departmentService = DepartmentService.getDepartmentService();
        // The framework is requested from root 0, and the dept argument plays no part in the
        // request. A non-zero retcode or null data returns without ever calling the callback.
        departmentService.GetDepartmentFramework(0L, new IGetDepartmentUserIDMapCallback() {
            @Override
            public void onResult(int retcode, byte[] data) {
                Log.d(TAG, "updateFullDepartmentCache():", retcode);
                if (retcode != 0) {
                    return;
                }
                if (data == null) {
                    return;
                }
                asynUpdateCache(data, callback);
                // This logs before the background parse has run, so the size shown is the one from
                // before this update.
                Log.d(TAG, "updateFullDepartmentCache(): end", mFullDeptMemberCache.size());
            }

        });
    }

    public static void clearFullDepartmentCache() {
        Log.d(TAG, "clearFullDepartmentCache()", WwUtil.getSize(mFullDeptMemberCache));
        if (mFullDeptMemberCache != null) {
            mFullDeptMemberCache.clear();
        }
    }

    public static class CommonGetUserDepartmentsCallback implements
            IGetMainDepartmentWithUserCallback, IGetUserDepartmentsCallback {

        public final User user;

        public CommonGetUserDepartmentsCallback(User user) {
            this.user = user;
        }

        @Override
        public void onResult(int result, Department[] depts) {
            if (depts == null) {
                return;
            }
            for (Department dept : depts) {
            }
        }

        @Override
        public void onResult(int result, Department dept) {
        }

    }

    public static interface IUserInfoUpdate {
        public void onUserInfoUpdate(User user, UserInfo userInfo);
    }

    public interface IFullDeptMemberCacheCallback {
        public void onFullDeptMemberCacheUpdate(int result);
    }

    /**
     * The remark is preferred, falling back to recommendNickName when the remark is empty. Null is
     * returned when extras is absent.
     */
    public String getUserRecommendNickName() {
        if (mUser != null && mUser.getInfo() != null
                && mUser.getInfo().extras != null) {

            String remark = mUser.getRealRemark();
            if (remark.length() == 0) {
                remark = mUser.getInfo().recommendNickName;
            }
            return remark;
        }
        return null;
    }

    public int getUserExtraAttribute() {
        if (mUser != null && mUser.getInfo() != null
                && mUser.getInfo().extras != null) {
            return mUser.getInfo().extras.attribute;
        }
        return 0;
    }

    public int getRecommendSource() {
        if (mUser != null && mUser.getInfo() != null) {
            return mUser.getInfo().recommendContactSource;
        }
        return 0;
    }

    /**
     * A non-static inner class, so every instance needs an enclosing UserInfo. Entries are shared
     * through the static cache, so changing one through a setter affects every holder.
     */
    public class DepartNameInfo {
        private String mDeptName = null;
        private String mDeptFullName = null;
        private Department mDept = null;

        public DepartNameInfo(Department dept, String deptName,
                              String mDeptFullName) {
            super();
            mDept = dept;
            mDeptName = deptName;
            this.mDeptFullName = mDeptFullName;
        }

        @Override
        public String toString() {

            return StringUtil.formatArguments("name", mDeptName, "full",
                    mDeptFullName);
        }

        public Department getDept() {
            return mDept;
        }

        public String getDeptName() {
            return mDeptName;
        }

        public String getDeptFullName() {
            return mDeptFullName;
        }

        public void setDeptname(String deptName) {
            mDeptName = deptName;
        }

        public void setDeptFullName(String fullname) {
            mDeptFullName = fullname;
        }

        /**
         * Equality and hash follow the department alone, so entries with different names for the
         * same department are equal. equals needs mDept to be non-null.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof DepartNameInfo) {
                DepartNameInfo info = (DepartNameInfo) o;
                return mDept.equals(info.mDept);
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (mDept == null) {
                return super.hashCode();
            } else {
                return mDept.hashCode();
            }
        }
    }


    public long getCorpId() {
        if (mUser != null && mUser.getInfo() != null) {
            return mUser.getInfo().corpid;
        } else {
            return 0;
        }
    }

    public long getRemoteId() {
        if (mUser != null && mUser.getInfo() != null) {
            return mUser.getRemoteId();
        }
        return 0;
    }

    public long getInvitorVid() {
        if (mUser != null && mUser.getInfo() != null
                && mUser.getInfo().extras != null) {
            return mUser.getInfo().extras.inviteVid;
        }
        return 0;
    }

    public List<Long> getInviteVidList() {
        List<Long> list = new ArrayList<Long>();

        if (mUser != null && mUser.getInfo() != null
                && mUser.getInfo().extras != null) {
            if (mUser.getInfo().extras.vRecommendInfo != null) {

                Common.VirtualRecommendInfo info = mUser.getInfo().extras.vRecommendInfo;
                if (info != null) {
                    // Vids are listed only when the recommend type is non-zero.
                    if (info.type != 0 && info.friendVids != null
                            && info.friendVids.length > 0) {
                        for (long vid : info.friendVids) {
                            list.add(vid);
                        }
                    }
                }

            }
        }
        return list;
    }

    public boolean isMoreInviteVids() {
        if (mUser != null && mUser.getInfo() != null
                && mUser.getInfo().extras != null) {
            if (mUser.getInfo().extras.vRecommendInfo != null) {

                Common.VirtualRecommendInfo info = mUser.getInfo().extras.vRecommendInfo;
                if (info != null) {
                    if (info.type != 0 && info.friendVids != null) {
                        return info.moreThanTwoFriend;
                    }
                }

            }
        }
        return false;
    }

    public WwUser.UserDepartmentInfo getUserDepartmentInfoByPartId(long rid) {
        if (mUser != null && mUser.getInfo() != null) {
            WwUser.UserDepartmentInfo[] userDepartInfoList = mUser.getInfo().userDeptInfoList;

            if (userDepartInfoList != null) {
                for (WwUser.UserDepartmentInfo info : userDepartInfoList) {
                    if (info == null) {
                        continue;
                    } else if (rid == info.partyid) {
                        return info;
                    }
                }
            }

        }
        return null;
    }

    public static long getCorpId(UserInfo userInfo) {
        if (userInfo != null) {

            return MK.service(IUser.class).getCorpId(userInfo.mUser);
        }
        return 0;
    }

    public static Set<Long> getDepartmentIds(User user) {
        Set<Long> deptIds = new HashSet<>();
        if (user != null && user.getInfo() != null) {
            WwUser.UserDepartmentInfo[] userDeptInfos = user.getInfo().userDeptInfoList;
            if (!WwUtil.isEmpty(userDeptInfos)) {
                for (WwUser.UserDepartmentInfo info : userDeptInfos) {
                    deptIds.add(info.partyid);
                }
            }
        }
        return deptIds;
    }

    public static String getRemark(User user) {
        if (user != null && user.getInfo() != null && user.getInfo().extras != null) {
            return StringUtil.toString(user.getInfo().extras.remarks);
        }
        return "";
    }

    public static String getRealRemark(User user) {
        if (user != null && user.getInfo() != null && user.getInfo().extras != null) {
            return StringUtil.getStringFromUTF8ByteString(user.getInfo().extras.realRemark);
        }
        return "";
    }

    public static long getId(User user) {
        return user != null ? user.getRemoteId() : 0;
    }

    public static long getId(UserInfo userInfo) {
        return userInfo != null ? getId(userInfo.mUser) : 0;
    }

    public boolean isWeixinXidUser() {
        if (mUser == null) {
            return false;
        }
        return mUser.isWeixinXidUser();
    }

    public boolean isSelf() {
        return mUser != null && MK.service(IAccount.class).getCurrentVid() == mUser.getRemoteId();
    }

    public boolean isCircleCorpFriend() {
        if (mUser == null) {
            return false;
        }
        return mUser.isCircleCorpFriend();
    }

    public boolean isGroupCorpFriend() {
        if (mUser == null) {
            return false;
        }
        return mUser.isGroupCorpFriend();
    }

    public static void getUserJobFullName(User user) {
        getUserJobFullName(user, null);
    }

    public static void getUserJobFullName(final User user, final ICommonStringCallback callback) {
        if (setUserMainDeptFullNameFromCache(user)) {
            if (callback != null) {
                callback.onResult(0, user.mFullJobName);
            }
            return;
        }
        DepartmentService departmentService = Application.getInstance().
                GetProfileManager().
                GetCurrentProfile().
                getServiceManager().
                GetDepartmentService();
        departmentService.GetMainDepartmentWithUser(user, new IGetMainDepartmentWithUserCallback() {

            @Override
            public void onResult(int result, Department depart) {
                // A failed result or a null department ends here, and the callback is never
                // invoked.
                if (depart != null && result == 0) {
                    final Department dept = depart;
                    Application.getInstance().
                            GetProfileManager().
                            GetCurrentProfile().
                            getServiceManager().
                            GetDepartmentService().GetParentDepartmentsChain(new Department[]{dept},
                            new IGetParentDepartmentsChainStringCallback() {

                                @Override
                                public void onResult(int result, long[] departmentIds, String[] fullDepartName) {
                                    if (result != 0 || departmentIds == null || fullDepartName == null) {
                                        return;
                                    }
                                    int size = departmentIds.length;
                                    int nameSize = fullDepartName.length;
                                    long selfDepart = dept.getInfo().remoteId;
                                    // Both arrays are walked only up to the shorter length. Only
                                    // the entry matching the main department's id is cached.
                                    for (int i = 0; i < size && i < nameSize; i++) {
                                        if (departmentIds[i] != selfDepart) {
                                            continue;
                                        }
                                        if (user != null) {
                                            UserInfo userInfo = getUserInfo(user);
                                            updateDeptFullNameCache(dept, fullDepartName[i]);
                                            WwUser.UserDepartmentInfo deptInfo = userInfo.getUserDepartmentInfoByPartId(selfDepart);
                                            updateUserFullJobName(user, dept, fullDepartName[i], deptInfo == null ? null : deptInfo.job);
                                        }
                                        break;
                                    }
                                    if (callback != null) {
                                        callback.onResult(0, user.mFullJobName);

                                    }
                                }
                            });
                    return;
                }
            }
        });
    }

    public String geUserExtraNationCode() {
        if (mUser != null && mUser.getInfo() != null) {
            // The catch also covers null extras, which then yields "".
            try {
                return StringUtil.getStringFromUTF8Chars(mUser.getInfo().extras.nationCode);
            } catch (Throwable r) {
            }
        }
        return "";
    }

    public boolean isCorpMailEnabled() {
        return true;
    }


    /**
     * Built from the user at once; the callback hears of it again once its departments are read.
     */
    public static UserInfo getUserInfoFromUser(User user, IUserInfoUpdate callback) {
        return getUserInfoFromUser(user, callback, null, false);
    }

    public static UserInfo getUserInfoFromUser(User user, IUserInfoUpdate callback, UserSceneType sceneType) {
        return getUserInfoFromUser(user, callback, sceneType, false);
    }

    /**
     * With fromServer the user is first fetched again in its scene, then its departments are read.
     */
    public static UserInfo getUserInfoFromUser(final User user, final IUserInfoUpdate callback, UserSceneType sceneType, boolean fromServer) {
        final UserInfo info = getUserInfo(user);
        if (user == null || callback == null) {
            return info;
        }
        if (fromServer && sceneType != null) {
            DepartmentService.getService().GetUserByIdWithScene(new long[]{user.getRemoteId()}, sceneType.getSceneType(),
                    sceneType.getId(), "", new IGetUserByIdCallback() {
                        @Override
                        public void onResult(int errCode, User[] users) {
                            if (errCode == 0 && users != null && users.length > 0 && users[0] != null) {
                                genUserInfoWithUser(users[0], info);
                            }
                            info.refreshDepartInfo(callback);
                        }
                    }, false);
        } else {
            info.refreshDepartInfo(callback);
        }
        return info;
    }

    public String getUserDisplayJob(long deptId) {
        return getUserDisplayJob(deptId, true);
    }

    /**
     * The job held in the given department, or in the main one for a deptId of 0 or less; with
     * useUserJob the member's own job stands in when the department gives none. "" when the job
     * is hidden.
     */
    public String getUserDisplayJob(long deptId, boolean useUserJob) {
        if (isJobBlank(mAttr)) {
            return "";
        }
        String job = null;
        if (mUser != null && mUser.getInfo() != null && mUser.getInfo().userDeptInfoList != null) {
            long partyId = deptId > 0 ? deptId : getMainDepartId();
            for (WwUser.UserDepartmentInfo dept : mUser.getInfo().userDeptInfoList) {
                if (dept != null && dept.partyid == partyId) {
                    job = dept.job;
                    break;
                }
            }
        }
        if (StringUtil.isNullOrEmpty(job) && useUserJob) {
            job = mJob;
        }
        return StringUtil.toString(job);
    }

    /**
     * The job the member shows to outside contacts.
     */
    public String getNewUserExternJob() {
        if (mUser == null || mUser.getInfo() == null || mUser.getInfo().extras == null
                || mUser.getInfo().extras.externJobTitle == null) {
            return "";
        }
        return StringUtil.getStringFromUTF8Chars(mUser.getInfo().extras.externJobTitle);
    }

    /**
     * The id the member's flags (star, favorite) are kept under: the cloud id for a member known
     * from the cloud service.
     */
    public static long getFlagSaasVid(UserInfo userInfo) {
        if (userInfo == null) {
            return 0;
        }
        return userInfo.mUser != null ? getFlagSaasVid(userInfo.mUser) : userInfo.mId;
    }

    public static long getFlagSaasVid(User user) {
        if (user == null) {
            return 0;
        }
        com.tencent.wework.foundation.model.User saasUser = user.getSaasUser();
        return saasUser != null ? saasUser.getRemoteId() : user.getRemoteId();
    }

    public boolean isUserActivated() {
        return mUser != null && mUser.isUserActivated();
    }

    /**
     * A mobile is confirmed once the member has activated the account with it.
     */
    public boolean isUserRealMobile() {
        return isUserMobileValid() && isUserActivated();
    }

    public static boolean isMale(User user) {
        return user != null && user.getGender() == 1;
    }

    public String getDisplayMobileText() {
        return getDisplayMobileText(mInternationalCode, mMobile);
    }

    /**
     * The mobile with its country code in front, except for the default code.
     */
    public static String getDisplayMobileText(String internationalCode, String mobile) {
        if (StringUtil.isNullOrEmpty(mobile)) {
            return "";
        }
        String code = InternationalCodeEngine.getValidInternationalCode(internationalCode).replace("+", "").trim();
        if (InternationalCodeEngine.DEFAULT_INTERNATIONAL_CODE.equals(code)) {
            return mobile;
        }
        return "+" + code + " " + mobile;
    }

    public static String getMobilePhone(User user) {
        return user == null || user.getInfo() == null ? "" : StringUtil.toString(user.getInfo().mobile);
    }

    public static String getMobileInternationalCode(User user) {
        return user == null || user.getInfo() == null ? "" : StringUtil.toString(user.getInfo().internationCode);
    }

    public static boolean isExternal(User user) {
        return user != null && isExternal(user.getCorpId());
    }

    /**
     * A corp other than the current one; 0 and negative ids are not corps.
     */
    public static boolean isExternal(long corpId) {
        return corpId > 0 && corpId != MK.service(IAccount.class).getCorpId();
    }

    public long getMainUnitPartyId() {
        return mUser == null ? 0 : mUser.getMainUnitPartyId();
    }

    public int getDepartmentInfoSize() {
        return mDepartNameInfoList == null ? 0 : mDepartNameInfoList.size();
    }

    /**
     * The remark a WeChat contact carries for the corp they belong to.
     */
    public static String getCorpRemark(User user) {
        if (user == null || user.getInfo() == null || user.getInfo().extras == null) {
            return "";
        }
        return StringUtil.getStringFromUTF8ByteString(user.getInfo().extras.companyRemark);
    }

    /**
     * Keeps the remark just saved on the member and in the local database.
     */
    public static void updateRealRemark(String remark, User user) {
        if (user == null || user.getInfo() == null || user.getInfo().extras == null) {
            return;
        }
        user.getInfo().extras.realRemark = StringUtil.getUTF8CharsFromString(StringUtil.toString(remark));
        DepartmentService.getService().InsertOrUpdateUserToDB(user);
    }

    private static boolean sMobileGrantedExceedLimit = false;

    /**
     * Counts one more showing of the member's mobile.
     */
    public static void addGrantedMobileUserId(long userId) {
        Long count = mMobileGrantedUserIds.get(userId);
        mMobileGrantedUserIds.put(userId, count == null ? 1L : count + 1);
    }

    public static int getMobileGrantedShowCount(long userId) {
        Long count = mMobileGrantedUserIds.get(userId);
        return count == null ? 0 : count.intValue();
    }

    /**
     * The server answers each reported showing; a refused one means the corp's limit is reached.
     */
    public static void updateMobileGrantParams(int isUpload, boolean granted) {
        Log.d(TAG, "updateMobileGrantParams", isUpload, granted);
        sMobileGrantedExceedLimit = !granted;
    }

    public static boolean isMobileGrantedExceedLimit() {
        return sMobileGrantedExceedLimit;
    }

    /**
     * Reads the members of the department into the cache that getDepartmentUserSelectedState uses.
     */
    public static void updateDeptSelectStateCache(final long deptId) {
        getFullUserIdsByDepartmentId(deptId, new IGetPartyAllVidCallback() {
            @Override
            public void onResult(int error, long[] vidlist) {
                if (error != 0 || vidlist == null) {
                    return;
                }
                Set<Long> userIds = new HashSet<Long>();
                for (long vid : vidlist) {
                    userIds.add(vid);
                }
                mFullDeptMemberCache.put(deptId, userIds);
            }
        });
    }

    public static void clearDeptSelectStateCache() {
        clearFullDepartmentCache();
    }

    /**
     * All members of the department, from the cache or, in large corps, from the server.
     */
    public static void getFullUserIdsByDepartmentId(long deptId, IGetPartyAllVidCallback callback) {
        DepartmentManager.getInstance().getFullUserIdsByDepartmentId(deptId, mFullDeptMemberCache, callback);
    }


    /**
     * The name the member is shown under, "" without a member.
     */
    public static String getDisplayName(User user) {
        return user == null ? "" : user.getDisplayName();
    }

    public static long getCorpId(User user) {
        return user == null ? 0 : MK.service(IUser.class).getCorpId(user);
    }

    public static String getRemark(UserInfo userInfo) {
        return userInfo == null ? "" : getRemark(userInfo.mUser);
    }
}
