/*
 * Picks one of two department back ends at first use and holds the result-shaping code they share.
 * getInstance builds either the large-architecture or the normal-architecture subclass depending
 * on a utility flag. Each subclass fills in the abstract methods by calling its own service. The
 * concrete helpers turn the raw Department and User arrays those services return into ContactItem
 * lists: onGetTopShowDepartment for the root view, onGetChildDepartmentsAndUsersSub and
 * handleJniResult for a department's children, and newGetChildDepartmentsCallback for departments
 * fetched by id. The static is_root_department_loading flag is shared by every instance and is set
 * and cleared by the normal-architecture root load.
 */
package com.tencent.wework.contact.model;

import android.text.TextUtils;

import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.login.model.UnitSearchRepository;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.UnitGroupService;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICheckPartyInUnitCallback;
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsAndUsersCallback;
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsCallback;
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentsChainCallback;
import com.tencent.weworklocal.foundation.callback.IGetPartyAllVidCallback;
import com.tencent.weworklocal.foundation.callback.IGetPathsByUser;
import com.tencent.weworklocal.foundation.callback.IGetUserDepartmentsChainCallback;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwDepartment;

import io.reactivex.annotations.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class DepartmentManager {
    protected static String TAG = "DepartmentManager";
    /**
     * Guards the root load against overlapping requests. Being static, it is not touched by
     * reset() and is shared by both implementations.
     */
    protected static boolean is_root_department_loading = false;

    /**
     * Double-checked locking on the volatile sInstance. The architecture flag is read only while
     * no instance exists, so the chosen implementation stays fixed until reset() clears it.
     */
    public static DepartmentManager getInstance() {
        if (sInstance == null) {
            synchronized (DepartmentManager.class) {
                if (sInstance == null) {
                    if (WwUtil.IWWUTIL_DELEGATE.ww254UnitArch()) {
                        sInstance = new DepartmentManagerLargeArchImpl();
                    } else {
                        sInstance = new DepartmentManagerNormalArchImpl();
                    }
                }
            }
        }
        return sInstance;
    }

    public abstract void SyncDepartment(boolean isSyncOrgSync);

    public abstract void GetUserDeptsChain(User user, IGetUserDepartmentsChainCallback iGetUserDepartmentsChainCallback);

    public interface IGetUserDeptNameInfoCallback {
        void onResult(List<UserInfo.DepartNameInfo> circleCorpDeptInfoList, List<UserInfo.DepartNameInfo> groupCorpDeptInfoList);
    }

    /**
     * The user's department chains as name infos (the chain's own department with the whole path as
     * full name), split by whether the department belongs to a group corp. Delivered on the main
     * thread; a failed fetch delivers nothing.
     */
    public void GetUserDeptsChain(User user, final IGetUserDeptNameInfoCallback callback) {
        GetUserDeptsChain(user, new IGetUserDepartmentsChainCallback() {
            @Override
            public void onResult(int error, Department[][] chains) {
                if (error != 0 || chains == null) {
                    return;
                }
                final List<UserInfo.DepartNameInfo> circleCorpDeptInfoList = new ArrayList<>(2);
                final List<UserInfo.DepartNameInfo> groupCorpDeptInfoList = new ArrayList<>(2);
                for (Department[] chain : chains) {
                    // An empty or null chain is skipped rather than failing the whole result.
                    if (chain == null || chain.length == 0) {
                        continue;
                    }
                    // The last element is taken as the chain's own department. For a chain [Corp,
                    // Sales, East] the info is built for East, with Department.buildPath over all
                    // three as its full name.
                    Department department = chain[chain.length - 1];
                    WwDepartment.Department info = department.getInfo();
                    UserInfo.DepartNameInfo nameInfo = new UserInfo().new DepartNameInfo(department, info.name, Department.buildPath(chain));
                    // A missing extras record counts as a non-group department, as does a groupId
                    // of 0.
                    if (info.extras != null && info.extras.groupId != 0) {
                        groupCorpDeptInfoList.add(nameInfo);
                    } else {
                        circleCorpDeptInfoList.add(nameInfo);
                    }
                }
                // Both lists are handed over only after the loop, so the main-thread callback sees
                // them complete.
                Threads.runOnMainThread(() -> callback.onResult(circleCorpDeptInfoList, groupCorpDeptInfoList));
            }
        });
    }

    public abstract void GetParentDepartmentsChain(Department department, IGetParentDepartmentsChainCallback iGetParentDepartmentsChainCallback);

    public abstract void GetPathsByUser(UnitGroupService unitGroupService, User user, boolean temp, IGetPathsByUser iGetPathsByUser);

    public abstract void GetPathsByDepartment(UnitSearchRepository unitSearchRepository, Department department, IGetPathsByUser iGetPathsByUser);

    public abstract void getFullUserIdsByDepartmentId(long partyId, Map<Long, Set<Long>> map, IGetPartyAllVidCallback iGetPartyAllVidCallback);

    abstract void GetChildDepartmentsAndUsers(Department department, IGetChildDepartmentsAndUsersCallback iGetChildDepartmentsAndUsersCallback, boolean only_unit);

    abstract void loadRootDepartment(Department department, @NonNull WeakReference<ContactDataHelper.IGetContactAndDepartmentsCallback> weakReference);

    abstract void loadChildWithDepartmentSub(@NotNull Department department, ContactDataHelper.IGetContactAndDepartmentsCallback iGetContactAndDepartmentsCallback, long limitCnt, int offset, boolean isSortByNickName);

    public abstract void getDepartmentsFromSvrByDeptIds(List<ContactItem> list, long[] contactIds, long[] departmentIds, IGetDepartmentsFromSvrByDeptIdsCallback iGetDepartmentsFromSvrByDeptIdsCallback);

    public abstract void checkPartyInUnit(long partyId, ICheckPartyInUnitCallback iCheckPartyInUnitCallback);

    /**
     * Builds the root view from the top departments. It keeps at most the first department that is
     * not skipped, plus departments[1] in the two-department cases below. It reports only if the
     * callback is still referenced, and a null array still reports, with an empty list.
     */
    protected static void onGetTopShowDepartment(Department[] departments, @NonNull WeakReference<ContactDataHelper.IGetContactAndDepartmentsCallback> cbWeakRef, Department curDept) {
        ArrayList result = new ArrayList(100);
        if (departments != null) {
            int len = departments.length;
            for (int i = 0; i < departments.length; i++) {
                Department department = departments[i];
                WwDepartment.Department deptInfo = department.getInfo();
                // Skip unnamed departments without users that only hold children
                if (TextUtils.isEmpty(deptInfo.name) && deptInfo.userCount == 0 && deptInfo.hasSon) {
                    continue;
                }
                result.add(new ContactItem(2, department, false));
                // The kept department's remote id is recorded as the root department id before the
                // pair checks run.
                EnterpriseManagerEngine.updateRootDepartmentId(department.getRemoteId());
                // Adds the second department only when the first is kept at index 0 and there are
                // exactly two. This happens unconditionally when the cross-deploy flag is on, and
                // otherwise only if the first has partyType 1, 2 or 3. For example, with two
                // departments, a named first one and the flag off, partyType 2 yields two items
                // and partyType 4 yields one.
                if (!WwUtil.IWWUTIL_DELEGATE.ww246ServerCrossdeploy() || i != 0 || len != 2) {
                    if ((department.getInfo().partyType == 1 || department.getInfo().partyType == 2 || department.getInfo().partyType == 3) && i == 0 && len == 2) {
                        result.add(new ContactItem(2, departments[1], false));
                    }
                } else {
                    result.add(new ContactItem(2, departments[1], false));
                }
                // Stops after the first kept department, so any later ones in the array are not
                // listed.
                break;
            }
            // If every department was skipped, the first one is shown anyway, so a non-empty input
            // never gives an empty view.
            if (result.size() == 0 && departments.length > 0) {
                result.add(new ContactItem(2, departments[0], false));
            }
        }
        // The weak reference lets the caller be collected while the request is in flight; a
        // cleared reference drops the result silently.
        if (cbWeakRef.get() != null) {
            cbWeakRef.get().onGetContactAndDepartments(curDept, result, null);
        }
    }

    /**
     * Logs the end of a child load and forwards the arrays to handleJniResult. Only a non-zero
     * error with both arrays null reports (null, null, null); a non-zero error that still carries
     * data is shown as data.
     */
    protected void onGetChildDepartmentsAndUsersSub(final int errorCode, final Department[] departments, User[] users, @NotNull final Department parent, final ContactDataHelper.IGetContactAndDepartmentsCallback callback) {
        WwLog.log(3, "myLoading", "loadChildWithDepartmentSub end name " + parent.getInfo().name + ", id:" + parent.getRemoteId() + ", errorCode:" + errorCode);
        if (!(errorCode == 0 || departments != null || users != null)) {
            callback.onGetContactAndDepartments(null, null, null);
        } else {
            List<ContactItem> result = new ArrayList(100);
            handleJniResult(departments, users, result, callback, parent);
        }
    }

    /**
     * Fills result with users first and then departments, each tagged with current_department as
     * parent. The user remote ids are passed alongside, or null when users is null. Departments
     * with no info or an empty name are logged and left out. A throwable while building the list
     * is logged, and the callback is then not called.
     */
    protected void handleJniResult(Department[] departments, User[] users, List<ContactItem> result, ContactDataHelper.IGetContactAndDepartmentsCallback callback, Department current_department) {
        try {
            long[] userIds = null;
            if (users != null) {
                // userIds[i] lines up with the i-th user; departments are never included in it.
                userIds = new long[users.length];
                int i = 0;
                for (User user : users) {
                    ContactItem userItem = new ContactItem(1, user, false);
                    userItem.setParentDepartment(current_department);
                    result.add(userItem);
                    userIds[i] = user.getInfo().remoteId;
                    i++;
                }
            }
            if (departments != null) {
                for (Department department : departments) {
                    if (department.getInfo() != null && !TextUtils.isEmpty(department.getInfo().name)) {
                        ContactItem departmentItem = new ContactItem(2, department, false);
                        departmentItem.setParentDepartment(current_department);
                        result.add(departmentItem);
                    } else {
                        WwLog.e(TAG, "handleJniResult data error remoteId", department.getRemoteId());
                    }
                }
            }
            WwLog.d("childDeptAndUser loadChildWithDepartment listCnt =", result.size());
            if (callback != null) {
                callback.onGetContactAndDepartments(current_department, result, userIds);
            }
        } catch (Throwable e) {
            WwLog.w(TAG, "GetChildDepartmentsAndUsers: ", e);
        }
    }

    /**
     * Drops the cached instance so the next getInstance re-reads the architecture flag. A caller
     * still holding the old instance keeps using it.
     */
    public static void reset() {
        sInstance = null;
    }

    /**
     * Volatile so the unsynchronized first read in getInstance sees a fully constructed instance.
     */
    private static volatile DepartmentManager sInstance;

    public interface IGetDepartmentsFromSvrByDeptIdsCallback {
        void onContactAndDepartmentGot(List<ContactItem> list, long[] contactIds);
    }

    /**
     * Returns a callback that, on the main thread, wraps every returned department as a
     * ContactItem and sorts them with FavoriteDataHelper.sortDepartmentItems. It then appends them
     * to the caller's own favoriteContacts list, after any items already there. The outer callback
     * is always called, even on an error or empty result, in which case the list is passed back
     * unchanged with the same contactIds.
     */
    @NotNull
    protected IGetChildDepartmentsCallback newGetChildDepartmentsCallback(List<ContactItem> favoriteContacts, long[] ContactIds, IGetDepartmentsFromSvrByDeptIdsCallback callback) {
        final List<ContactItem> list = favoriteContacts;
        final IGetDepartmentsFromSvrByDeptIdsCallback iGetDepartmentsFromSvrByDeptIdsCallback = callback;
        final long[] contactIdArray = ContactIds;
        return new IGetChildDepartmentsCallback() {
            public void onResult(final int errorCode, final Department[] departments) {
                Threads.runOnMainThread(new Runnable() {
                    public void run() {
                        int length;
                        Object[] objArr = new Object[4];
                        objArr[0] = "addFavoriteDepartmentData onResult";
                        objArr[1] = errorCode;
                        if (departments != null) {
                            length = departments.length;
                        } else {
                            length = 0;
                        }
                        objArr[2] = length;
                        objArr[3] = Arrays.toString(departments);
                        WwLog.d(DepartmentManager.TAG, objArr);
                        if (departments != null && departments.length > 0) {
                            List<ContactItem> resultItems = new ArrayList();
                            for (Department department : departments) {
                                resultItems.add(new ContactItem(2, department, false));
                            }
                            FavoriteDataHelper.sortDepartmentItems(resultItems);
                            list.addAll(resultItems);
                        }
                        iGetDepartmentsFromSvrByDeptIdsCallback.onContactAndDepartmentGot(list, contactIdArray);
                    }
                });
            }
        };
    }
}
