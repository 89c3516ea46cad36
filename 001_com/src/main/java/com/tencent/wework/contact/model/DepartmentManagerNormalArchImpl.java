/*
 * Serves department queries through the current profile's DepartmentService, mostly by forwarding
 * arguments and wrapping the caller's callback in a null check. The root load is deduplicated with
 * the shared is_root_department_loading flag and shaped by the base class's
 * onGetTopShowDepartment. Child loads pass their paging arguments down and return through
 * onGetChildDepartmentsAndUsersSub. Some answers are produced without a department service call:
 * user ids come from a map the caller supplies, checkPartyInUnit always reports membership, and
 * path lookups are delegated to UnitGroupService and UnitSearchRepository and reported with error
 * code 0.
 */
package com.tencent.wework.contact.model;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.login.model.UnitSearchRepository;
import com.tencent.wework.msg.model.UnitGroupService;
import com.tencent.weworklocal.foundation.callback.ICheckPartyInUnitCallback;
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsAndUsersCallback;
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsCallback;
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentsChainCallback;
import com.tencent.weworklocal.foundation.callback.IGetPartyAllVidCallback;
import com.tencent.weworklocal.foundation.callback.IGetPathsByUser;
import com.tencent.weworklocal.foundation.callback.IGetUserDepartmentsChainCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;

import io.reactivex.annotations.NonNull;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class DepartmentManagerNormalArchImpl extends DepartmentManager {
    DepartmentManagerNormalArchImpl() {
    }

    /**
     * Unlike the large-architecture version, only_unit is handed to the service.
     */
    void GetChildDepartmentsAndUsers(Department parent, final IGetChildDepartmentsAndUsersCallback callback, boolean only_unit) {
        Application.getInstance().GetProfileManager()
                .GetCurrentProfile().getServiceManager().GetDepartmentService().GetChildDepartmentsAndUsers(parent, new IGetChildDepartmentsAndUsersCallback() {
            public void onResult(int errorCode, Department[] dL, User[] uL) {
                if (callback != null) {
                    callback.onResult(errorCode, dL, uL);
                }
            }
        }, only_unit);
    }

    /**
     * limitCnt, offset and isSortByNickName go to GetChildDepartmentsAndUsersSub unchanged, so
     * paging and ordering are decided by the service.
     */
    public void loadChildWithDepartmentSub(@NotNull final Department parent, final ContactDataHelper.IGetContactAndDepartmentsCallback callback, long limitCnt, int offset, boolean isSortByNickName) {
        DepartmentService departmentService = Application.getInstance().GetProfileManager()
                .GetCurrentProfile().getServiceManager().GetDepartmentService();
        WwLog.log(3, TAG, "loadChildWithDepartmentSub start name " + parent.getInfo().name + ", id:" + parent.getRemoteId());
        departmentService.GetChildDepartmentsAndUsersSub(parent, new IGetChildDepartmentsAndUsersCallback() {
            public void onResult(int errorCode, Department[] dL, User[] uL) {
                DepartmentManagerNormalArchImpl.this.onGetChildDepartmentsAndUsersSub(errorCode, dL, uL, parent, callback);
            }
        }, limitCnt, offset, isSortByNickName);
    }

    /**
     * Only a null parent starts a load. While one is in flight, further calls return at once and
     * their callbacks are never called.
     */
    public void loadRootDepartment(final Department parent, @NonNull final WeakReference<ContactDataHelper.IGetContactAndDepartmentsCallback> cbWeakRef) {
        if (parent != null) {
            WwLog.d(TAG, parent);
        } else if (is_root_department_loading) {
        } else {
            // Set before the asynchronous request, so a second call arriving meanwhile is ignored.
            is_root_department_loading = true;
            Application.getInstance().GetProfileManager()
                    .GetCurrentProfile().getServiceManager().GetDepartmentService().GetTopShowDepartment(parent,
                    new IGetChildDepartmentsCallback() {
                        public void onResult(int errorCode, Department[] data) {
                            try {
                                // errorCode is not checked; the data array alone decides the
                                // result, and a null array reports an empty list.
                                DepartmentManager.onGetTopShowDepartment(data, cbWeakRef, parent);
                            } catch (Throwable e) {
                                WwLog.w(DepartmentManager.TAG, "loadRootDepartment: ", e);
                                DepartmentManager.is_root_department_loading = false;
                            }
                            // Cleared after the callback returns whether or not it threw, so a
                            // failure does not block later root loads.
                            DepartmentManager.is_root_department_loading = false;
                        }
                    });
        }
    }

    public void getDepartmentsFromSvrByDeptIds(List<ContactItem> favoriteContacts, long[] ContactIds, long[] depIds, IGetDepartmentsFromSvrByDeptIdsCallback callback) {
        IGetChildDepartmentsCallback newGetChildDepartmentsCallback = newGetChildDepartmentsCallback(favoriteContacts, ContactIds, callback);
        DepartmentService departmentService = DepartmentService.getDepartmentService();
        // Departments found are appended to favoriteContacts by the callback built in the base
        // class.
        departmentService.getDepartmentsFromSvrByDeptIds(depIds, newGetChildDepartmentsCallback, true);
    }

    public void GetParentDepartmentsChain(Department current_department, final IGetParentDepartmentsChainCallback callback) {
        Application.getInstance().GetProfileManager().
                GetCurrentProfile().getServiceManager().GetDepartmentService().GetParentDepartmentsChain(current_department, new IGetParentDepartmentsChainCallback() {
            public void onResult(int errorCode, Department[] parents) {
                if (callback != null) {
                    callback.onResult(errorCode, parents);
                }
            }
        });
    }

    /**
     * Answered synchronously from departmentUserIdsMap without a service call. A null map, or a
     * party with no entry, reports error 1 and a null array. Otherwise the result is error 0 with
     * the ids copied in the set's iteration order; for a party mapped to {7, 9} the callback gets
     * a two-element array.
     */
    public void getFullUserIdsByDepartmentId(long partyId, Map<Long, Set<Long>> departmentUserIdsMap, IGetPartyAllVidCallback callback) {
        if (departmentUserIdsMap == null) {
            callback.onResult(1, null);
            return;
        }
        Set<Long> userIds = departmentUserIdsMap.get(partyId);
        if (userIds == null) {
            callback.onResult(1, null);
            return;
        }
        long[] list = new long[userIds.size()];
        int index = 0;
        for (Long id : userIds) {
            int index2 = index + 1;
            list[index] = id.longValue();
            index = index2;
        }
        WwLog.d(TAG, "getFullUserIdsByDepartmentId", WwUtil.getLength(list));
        callback.onResult(0, list);
    }

    public void SyncDepartment(boolean isSyncOrgSync) {
        DepartmentService.getDepartmentService().SyncDepartment(isSyncOrgSync);
    }

    /**
     * Reports (0, true) for every party id without any lookup; a null callback is ignored.
     */
    public void checkPartyInUnit(long party_id, final ICheckPartyInUnitCallback callback) {
        if (callback != null) {
            callback.onResult(0, true);
        }
    }

    public void GetPathsByUser(UnitGroupService unitGroupService, User user, boolean temp, final IGetPathsByUser callback) {
        // The Kotlin lambda reports error 0 for whatever path string the service supplies;
        // returning Unit.INSTANCE satisfies the Function1 return type.
        unitGroupService.getUserGroupUnitPath(user, temp, s -> {
            callback.onResult(0, s);
            return Unit.INSTANCE;
        });
    }

    public void GetPathsByDepartment(UnitSearchRepository unitSearchRepository, Department department, final IGetPathsByUser callback) {
        // Same adapter pattern as GetPathsByUser: the path from the native chain lookup is passed
        // on with error 0.
        unitSearchRepository.getDepartmentChainFromNative(department, new Function1<String, Unit>() {
            public Unit invoke(String path) {
                callback.onResult(0, path);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Uses the static DepartmentService.getDepartmentService() instead of the profile chain, and
     * forwards results only to a non-null callback. The base class's name-info overload of
     * GetUserDeptsChain builds on this.
     */
    public void GetUserDeptsChain(User user, final IGetUserDepartmentsChainCallback callback) {
        DepartmentService.getDepartmentService().GetUserDeptsChain(user, new IGetUserDepartmentsChainCallback() {
            public void onResult(int error, Department[][] ret) {
                if (callback != null) {
                    callback.onResult(error, ret);
                }
            }
        });
    }
}
