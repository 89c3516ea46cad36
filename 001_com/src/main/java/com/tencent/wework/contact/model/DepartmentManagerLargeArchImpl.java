/*
 * Serves department queries from the current profile's LargeArchService, mostly by wrapping the
 * caller's callback in one that forwards the result only when that callback is not null. Child
 * loads are routed through the base class's onGetChildDepartmentsAndUsersSub. The root view is
 * built from the unit list plus the root party in two chained asynchronous calls. Path strings for
 * users and departments are assembled locally by genUserPath from the department chains the
 * service returns.
 */
package com.tencent.wework.contact.model;

import android.text.TextUtils;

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
import com.tencent.weworklocal.foundation.callback.IGetRootPartyCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserDepartmentsChainCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.LargeArchService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;

import io.reactivex.annotations.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class DepartmentManagerLargeArchImpl extends DepartmentManager {
    private static String TAG = "DepartmentManagerLargeArchImpl";

    DepartmentManagerLargeArchImpl() {
    }

    /**
     * Resolved through the profile manager on every call, so each request uses whichever profile
     * is current at that moment.
     */
    private static LargeArchService getLargeArchService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLargeArchService();
    }

    /**
     * only_unit is not passed on to GetDirectSubPartyAndUser.
     */
    void GetChildDepartmentsAndUsers(Department parent, final IGetChildDepartmentsAndUsersCallback callback, boolean only_unit) {
        getLargeArchService().GetDirectSubPartyAndUser(parent, new IGetChildDepartmentsAndUsersCallback() {
            public void onResult(int errorCode, Department[] dL, User[] uL) {
                if (callback != null) {
                    callback.onResult(errorCode, dL, uL);
                }
            }
        });
    }

    /**
     * limitCnt, offset and isSortByNickName are not passed on; the results are shaped by the
     * shared onGetChildDepartmentsAndUsersSub.
     */
    public void loadChildWithDepartmentSub(@NotNull final Department parent, final ContactDataHelper.IGetContactAndDepartmentsCallback callback, long limitCnt, int offset, boolean isSortByNickName) {
        getLargeArchService().GetDirectSubPartyAndUser(parent, new IGetChildDepartmentsAndUsersCallback() {
            public void onResult(int errorCode, Department[] dL, User[] uL) {
                DepartmentManagerLargeArchImpl.this.onGetChildDepartmentsAndUsersSub(errorCode, dL, uL, parent, callback);
            }
        });
    }

    /**
     * Only a null parent starts a load; a non-null one is logged and nothing is reported. This
     * version does not consult is_root_department_loading, so overlapping calls each issue their
     * own requests.
     */
    public void loadRootDepartment(final Department parent, @NonNull final WeakReference<ContactDataHelper.IGetContactAndDepartmentsCallback> cbWeakRef) {
        if (parent != null) {
            WwLog.d(TAG, parent);
            return;
        }
        final LargeArchService largeService = getLargeArchService();
        largeService.GetUnitList(new IGetChildDepartmentsCallback() {
            public void onResult(int errorCode, final Department[] tops) {
                final List<ContactItem> datalist = new ArrayList(100);
                // An error or an empty unit list returns without calling back.
                if (errorCode != 0 || tops == null || tops.length < 1) {
                    return;
                }
                // With two or more units the second is shown, otherwise the only one; later units
                // are not listed.
                if (tops.length > 1) {
                    datalist.add(new ContactItem(2, tops[1], false));
                } else if (tops.length == 1) {
                    datalist.add(new ContactItem(2, tops[0], false));
                }
                largeService.GetRootParty(new IGetRootPartyCallback() {
                    public void onResult(int errorCode, Department root) {
                        // The root party is appended only when it differs from the unit already
                        // shown. For units [A, B] and root R the list becomes [B, R], but if R has
                        // B's remote id it stays [B]. A failed root lookup still reports the
                        // single unit.
                        if (errorCode == 0 && root != null && root.getInfo().remoteId != datalist.get(0).getDepartment().getRemoteId()) {
                            WwLog.log(4, DepartmentManagerLargeArchImpl.TAG, "loadRootDepartment, remoteId: " + root.getInfo().remoteId);
                            datalist.add(new ContactItem(2, root, false));
                        }
                        if (cbWeakRef.get() != null) {
                            // parent is null on this path, so the callback receives a null current
                            // department.
                            cbWeakRef.get().onGetContactAndDepartments(parent, datalist, null);
                        }
                    }
                });
            }
        });
    }

    public void getDepartmentsFromSvrByDeptIds(List<ContactItem> favoriteContacts, long[] ContactIds, long[] depIds, IGetDepartmentsFromSvrByDeptIdsCallback callback) {
        IGetChildDepartmentsCallback childDepartmentsCallback = newGetChildDepartmentsCallback(favoriteContacts, ContactIds, callback);
        // Uses the static LargeArchService.getService() rather than the profile lookup. The
        // base-class callback appends the found departments to favoriteContacts.
        LargeArchService.getService().GetPartystByIds(depIds, childDepartmentsCallback);
    }

    public void GetUserDeptsChain(User user, final IGetUserDepartmentsChainCallback callback) {
        getLargeArchService().GetUserPartyPath(user.getRemoteId(), new IGetUserDepartmentsChainCallback() {
            public void onResult(int errorCode, Department[][] chains) {
                if (callback != null) {
                    callback.onResult(errorCode, chains);
                }
            }
        });
    }

    public void GetParentDepartmentsChain(Department current_department, final IGetParentDepartmentsChainCallback callback) {
        getLargeArchService().GetParentPathByPartyid(current_department, new IGetParentDepartmentsChainCallback() {
            public void onResult(int errorCode, Department[] parents) {
                if (callback != null) {
                    callback.onResult(errorCode, parents);
                }
            }
        });
    }

    public void getFullUserIdsByDepartmentId(long partyId, Map<Long, Set<Long>> departmentUserIdsMap, final IGetPartyAllVidCallback callback) {
        getLargeArchService().GetPartyAllVid(partyId, new IGetPartyAllVidCallback() {
            public void onResult(int error, long[] vidlist) {
                if (callback != null) {
                    callback.onResult(error, vidlist);
                }
            }
        });
    }

    public void SyncDepartment(boolean isSyncOrgSync) {
        // isSyncOrgSync has no effect here; SyncArch is called either way.
        LargeArchService.getService().SyncArch();
    }

    public void checkPartyInUnit(long party_id, final ICheckPartyInUnitCallback callback) {
        getLargeArchService().CheckPartyInUnit(party_id, new ICheckPartyInUnitCallback() {
            public void onResult(int error, boolean isInUnit) {
                if (callback != null) {
                    callback.onResult(error, isInUnit);
                }
            }
        });
    }

    /**
     * A null user reports error -1 with an empty path at once. Otherwise only the user's main
     * party is looked up, and an error or empty result returns without calling back.
     */
    public void GetPathsByUser(UnitGroupService unitGroupService, final User user, boolean temp, final IGetPathsByUser callback) {
        if (user == null) {
            callback.onResult(-1, "");
            return;
        }
        getLargeArchService().GetPathsByParyids(new long[]{user.getMainPartyId()}, new IGetUserDepartmentsChainCallback() {
            public void onResult(int error, Department[][] deptIds) {
                if (error == 0 && deptIds.length > 0) {
                    // GetUserPartyPath is called synchronously here, with the first returned
                    // chain, to build the user's own path.
                    Department[] userPath = DepartmentManagerLargeArchImpl.getLargeArchService().GetUserPartyPath(user, false, deptIds[0]);
                    // The main job is appended after the path unless bit 32768 of the user's
                    // attributes is set or the path is empty. In both of those cases the postfix
                    // is empty, so no trailing slash is added.
                    String path = DepartmentManagerLargeArchImpl.genUserPath(userPath, 0, WwUtil.hasBit(user.getUserAttr(), 32768L) || !(userPath.length > 0) ? "" : user.getMainJob());
                    callback.onResult(error, path);
                }
            }
        });
    }

    public void GetPathsByDepartment(UnitSearchRepository unitSearchRepository, Department department, final IGetPathsByUser callback) {
        if (department == null) {
            callback.onResult(-1, "");
            return;
        }
        getLargeArchService().GetPathsByParyids(new long[]{department.getRemoteId()}, new IGetUserDepartmentsChainCallback() {
            public void onResult(int error, Department[][] deptIds) {
                // As in GetPathsByUser, an error or empty result gives no callback; otherwise the
                // first chain is joined with no postfix.
                if (error == 0 && deptIds.length > 0) {
                    callback.onResult(error, DepartmentManagerLargeArchImpl.genUserPath(deptIds[0], 0, ""));
                }
            }
        });
    }

    /**
     * Joins the names of parents from index onward with a slash, and adds one more slash before a
     * non-empty postfix. [Corp, Sales] with postfix Lead gives Corp/Sales/Lead, and with an empty
     * postfix gives Corp/Sales. An empty array gives just the postfix.
     */
    private static String genUserPath(Department[] parents, int index, String postfix) {
        StringBuilder sb = new StringBuilder();
        for (int i = index; i < parents.length; i++) {
            sb.append(parents[i].getInfo().name);
            if (i < parents.length - 1 || !TextUtils.isEmpty(postfix)) {
                sb.append("/");
            }
        }
        sb.append(postfix);
        return sb.toString();
    }
}
