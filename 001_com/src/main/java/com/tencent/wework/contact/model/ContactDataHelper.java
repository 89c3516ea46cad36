/*
 * Turns department-service results into ordered ContactItem lists that are delivered through
 * IGetContactAndDepartmentsCallback together with an array of the users' remote ids. The public
 * loaders first check that the current profile is logged in, and otherwise return without calling
 * back. A null parent department goes to the root loader, which holds the callback only weakly,
 * while a real department goes to the child loader or the paged sub loader. Service results are
 * converted by two handleJniResult overloads: one lists users and then departments, the other
 * orders leaders, then managers or the remaining users, then departments.
 */
package com.tencent.wework.contact.model;

import android.os.Handler;
import android.os.Looper;

import com.tencent.tccsync.PinYinMatch;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.login.api.IAccount;
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsAndUsersCallback;
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsCallback;
import com.tencent.weworklocal.foundation.callback.IGetDepartmentUsersCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.login.model.AccountHelper;

import io.reactivex.annotations.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;

public class ContactDataHelper {
    public final static int LOAD_CONTACT_LIMIT_MAX = 5000;
    public final static int LOAD_CONTACT_LIMIT_ONCE = 1000;
    public final static int LOAD_CONTACT_NEED_AZ_LIMIT = 20;

    private final static String TAG = "ContactDataHelper";

    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /* 支持部门排序规则*/
    public static class DeptComparator implements Comparator<Department> {
        /**
         * Sorts ascending by dispOrder. Integer.compare avoids the overflow a subtraction could
         * give, so orders 3 and 7 return a negative result and 3 sorts first.
         */
        public int compare(Department d1, Department d2) {
            return Integer.compare(d1.getInfo().dispOrder, d2.getInfo().dispOrder);
        }
    }

    /**
     * data holds the remote ids of the user entries only, in list order, or null when no user
     * array came back. On a failed child load, all three arguments are null.
     */
    public interface IGetContactAndDepartmentsCallback {
        void onGetContactAndDepartments(Department parentDepartment, List<ContactItem> list, long[] data);
    }

    private static boolean is_root_department_loading = false;

    /**
     * 通过JNI获得可见范围下的多个部门ID
     */
    public static void loadRootDepartment(Department parentDepartment, @NonNull WeakReference<IGetContactAndDepartmentsCallback> _cb) {
        // The callback is reachable only through the weak reference, so the caller must keep a
        // strong reference until results arrive, or they can be dropped silently.
        DepartmentManager.getInstance().loadRootDepartment(parentDepartment, _cb);
    }

    private static void getServiceSubDepartmentUsers(final Department parentDepartment, final IGetContactAndDepartmentsCallback cb, long since_usn, int limit_cnt) {
        DepartmentService svc = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService();

        WwLog.i(TAG, "getServiceSubDepartmentUsers dept id:", parentDepartment == null ? "null" : parentDepartment.getRemoteId());
        svc.GetSubDepartmentUsers(parentDepartment, new IGetDepartmentUsersCallback() {
            @Override
            public void onResult(int errCode, final User[] u) {
                // Anything thrown during the conversion is logged and swallowed, so in that case
                // the callback is not invoked at all.
                try {
                    List<ContactItem> list = new ArrayList<ContactItem>(100);
                    // Ids are filled in the same order as the list, so index k of the array
                    // matches list item k. Only users are fetched here, so the list holds no
                    // departments.
                    final long[] childDeptAndUserVids = null == u ? null : new long[u.length];

                    if (null != u) {
                        int i = 0;
                        for (final User item : u) {
                            list.add(new ContactItem(1, item, false));
                            childDeptAndUserVids[i++] = item.getInfo().remoteId;
                        }
                    }

                    WwLog.d("getServiceSubDepartmentUsers", errCode, "getServiceSubDepartmentUsers listCnt =", list.size());

                    if (null != cb) {
                        cb.onGetContactAndDepartments(parentDepartment, list, childDeptAndUserVids);
                    }
                } catch (Throwable e) {
                    WwLog.w(TAG, "getServiceSubDepartmentUsers: ", e);
                }
            }
        }, since_usn, limit_cnt);
    }


    private static void loadChildWithDepartmentSub(@NotNull final Department parentDepartment, final IGetContactAndDepartmentsCallback cb, long since_usn, int limit_cnt, final boolean is_recursive) {
        DepartmentManager.getInstance().loadChildWithDepartmentSub(parentDepartment, cb, since_usn, limit_cnt, is_recursive);
    }

    /**
     * Users are appended before departments, and every item is tagged with the parent. The id
     * array covers users only, so 3 users and 2 departments give a 5-item list and a 3-element
     * array.
     */
    private static void handleJniResult(Department[] childDepartments, User[] childUsers, List<ContactItem> list, IGetContactAndDepartmentsCallback cb, Department
            parentDepartment) {
        final long[] childDeptAndUserVids;
        try {
            childDeptAndUserVids = null == childUsers ? null : new long[childUsers.length];
            if (null != childUsers) {
                int i = 0;
                for (final User item : childUsers) {
                    ContactItem tempItem = new ContactItem(1, item, false);
                    tempItem.setParentDepartment(parentDepartment);
                    list.add(tempItem);
                    childDeptAndUserVids[i++] = item.getInfo().remoteId;
                }
            }

            if (null != childDepartments) {
                for (Department item : childDepartments) {
                    ContactItem tempItem = new ContactItem(2, item, false);
                    tempItem.setParentDepartment(parentDepartment);
                    list.add(tempItem);
                }
            }
            WwLog.d("childDeptAndUser loadChildWithDepartment listCnt =", list.size());
            if (null != cb) {
                cb.onGetContactAndDepartments(parentDepartment, list, childDeptAndUserVids);
            }
        } catch (Throwable e) {
            WwLog.w(TAG, "GetChildDepartmentsAndUsers: ", e);
        }
    }

    private static void loadChildWithDepartment(final Department parentDepartment, final IGetContactAndDepartmentsCallback cb, final boolean is_recursive) {

        DepartmentService svc = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService();
        DepartmentManager.getInstance().GetChildDepartmentsAndUsers(parentDepartment, new IGetChildDepartmentsAndUsersCallback() {

            @Override
            public void onResult(int errCode, Department[] childDepartments, User[] childUsers) {
                WwLog.d("loadChildWithDepartment", errCode);
                final List<ContactItem> list = new ArrayList<ContactItem>(100);


                // Only a non-zero code with both arrays null counts as failure; a non-zero code
                // that still delivers data is treated as a normal result.
                if (0 != errCode && null == childDepartments && null == childUsers) {
                    // 非成功返回，两个数都为空
                    cb.onGetContactAndDepartments(null, null, null);
                    return;
                }

                handleJniResult(childDepartments, childUsers, list, cb, parentDepartment);

            }
        }, is_recursive);
    }

    /**
     * Goes straight to the service with no login check, unlike the other public loaders.
     */
    public static void getChildDepartments(Department parentDepartment, IGetChildDepartmentsCallback cb) {
        DepartmentService svc = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService();
        svc.GetChildDepartments(parentDepartment, cb);
    }

    /**
     * Defaults to a recursive load.
     */
    public static void getContactDepartments(Department parentDepartment, IGetContactAndDepartmentsCallback cb) {
        getContactDepartments(parentDepartment, cb, true);
    }

    /**
     * Defaults to a recursive paged load; since_usn and limit_cnt are passed on unchanged.
     */
    public static void getContactDepartmentsSub(Department parentDepartment, IGetContactAndDepartmentsCallback cb, long since_usn, int limit_cnt) {
        getContactDepartmentsSub(parentDepartment, cb, since_usn, limit_cnt, true);
    }

    /**
     * 根据部门获取部门列表
     */
    public static void getContactDepartments(Department parentDepartment, IGetContactAndDepartmentsCallback cb, boolean is_recursive) {
        // When the profile is not logged in, nothing is requested and the callback is never
        // called.
        if (AccountHelper.isCurrentProfileLogin()) {
            if (parentDepartment == null) {
                // 根部门
                WeakReference<IGetContactAndDepartmentsCallback> _cb = new WeakReference<>(cb);
                WwLog.i(TAG, "getContactDepartments loadRootDepartment");
                loadRootDepartment(parentDepartment, _cb);
                return;
            }
            WwLog.i(TAG, "getContactDepartments loadChildWithDepartment dept id:" + parentDepartment.getRemoteId());
            loadChildWithDepartment(parentDepartment, cb, is_recursive);
        }
    }


    public static void getContactDepartmentsSub(Department parentDepartment, IGetContactAndDepartmentsCallback cb, long since_usn, int limit_cnt, boolean is_recursive) {
        if (AccountHelper.isCurrentProfileLogin()) {
            if (parentDepartment == null) {
                // 根部门
                WeakReference<IGetContactAndDepartmentsCallback> _cb = new WeakReference<>(cb);
                WwLog.i(TAG, "getContactDepartmentsSub loadRootDepartment");
                loadRootDepartment(parentDepartment, _cb);
                return;
            }
            WwLog.i(TAG, "getContactDepartmentsSub loadChildWithDepartmentSub dept id:" + parentDepartment.getRemoteId());
            loadChildWithDepartmentSub(parentDepartment, cb, since_usn, limit_cnt, is_recursive);
        }
    }

    public static void getSubDepartmentUsers(final Department parentDepartment, IGetContactAndDepartmentsCallback cb, long since_usn, int limit_cnt) {
        // Unlike the loaders above, a null department is not sent to the root loader; it is passed
        // straight to the service.
        if (AccountHelper.isCurrentProfileLogin()) {
            getServiceSubDepartmentUsers(parentDepartment, cb, since_usn, limit_cnt);
        }
    }

    /**
     * Returns a display order greater than 0 when the user counts as a leader, else 0. A non-zero
     * user-level dispOrder wins. Otherwise the entry in userDeptInfoList whose partyid equals the
     * parent's remote id supplies it. For example, dispOrder 0 plus an entry with partyid 10 and
     * dispOrder 3 gives 3 under parent 10, and 0 under parent 11.
     */
    public static long isLeader(ContactItem contact, Department parentDepartment) {
        if (null == contact) {
            return 0;
        }
        // Type 1 marks a user item, so department items (type 2) always yield 0.
        if (contact.mType != 1) {
            return 0;
        }
        if (null == contact.getUser() || null == contact.getUser().getInfo()) {
            return 0;
        }
        if (contact.getUser().getInfo().dispOrder != 0) {
            return contact.getUser().getInfo().dispOrder;
        }
        WwUser.UserDepartmentInfo[] infos = contact.getUser().getInfo().userDeptInfoList;
        if (parentDepartment != null && null != infos && infos.length > 0) {
            for (WwUser.UserDepartmentInfo info : infos) {
                if (info.partyid == parentDepartment.getInfo().remoteId && info.dispOrder != 0) {
                    return info.dispOrder;
                }
            }
        }
        return 0;
    }

    /*
     *
     * 用户ITEM与用户部门ITEM中的全拼用于进行AZ排序
     * */
    public static String getAZCompareValue(ContactItem item) {
        // The pinyin is returned through the AtomicReference, used purely as an output holder; the
        // result is whatever getPinyin stored, or null if it stored nothing.
        if (null == item.mUser) {
            WwLog.e(TAG, "getAZCompareValue item.mUser or item.mUser.getInfo() is null");
            return null;
        }

        AtomicReference<String> namePinyin = new AtomicReference<>();
        PinYinMatch.getPinyin(item.mUser.getDisplayName(), namePinyin);

        return namePinyin.get();
    }

    /*
     *
     * 获取ContactItem的索引字
     * 部门为#，其它为拼音的第一个字母A-Z，否则为＊
     * */
    public static char getContactItemIndexChar(ContactItem item) {
        if (null == item) {
            return '\uff0a';
        }
        if (item.mType == 2) {
            return '#';
        }
        String az = getAZCompareValue(item);
        if (az != null && az.length() > 0) {
            // Upper-casing lets lower-case pinyin map onto A–Z, so "zhang" gives 'Z', while a
            // leading digit as in "3d" falls through to the asterisk.
            az = az.toUpperCase();
            char c = az.charAt(0);
            if (c >= 'A' && c <= 'Z') {
                return c;
            }
        }
        return '\uff0a';
    }

    /*
     *
     * 加载具体的Users及部门信息
     * */
    public static void loadUsersAndDepartments(long[] vids, long[] deptIds,
                                               final IGetContactAndDepartmentsCallback callback) {
        // The user request starts only inside the department callback, so both results exist
        // before handleJniResult runs. The one-slot array carries the departments into the inner
        // anonymous class. The parent is null, and the same users array is passed as both child
        // users and direct managers.
        DepartmentService svc = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService();
        final Object[] jniresults = {null};
        svc.getDepartmentsByIds(deptIds, new IGetChildDepartmentsCallback() {
            @Override
            public void onResult(int errCode, Department[] departments) {
                jniresults[0] = departments;
                UserManager.getUserByIdWithScene(vids, 4, 0L, new IGetUserByIdCallback() {
                    @Override
                    public void onResult(int i, User[] users) {
                        handleJniResult(null, (Department[]) jniresults[0], users, users, callback);
                    }
                });
            }
        });
    }

    /**
     * Builds the ordered list: leaders first, then direct managers if there are any, otherwise the
     * remaining child users, then sub-departments. For example, leaders [A], no managers, task
     * users [B, C] and departments [D] give A, B, C, D. Adding managers [M] gives A, M, D, and B
     * and C are left out.
     */
    private static void handleJniResult(Department parentDepartment, Department[] subDepartments,
                                        User[] childUsers, User[] directManagers, IGetContactAndDepartmentsCallback callback) {

        List<ContactItem> list = new ArrayList<ContactItem>(100);
        // When framework A–Z sorting is off for the account, no user is treated as a leader: every
        // child user goes to taskUsers and every direct manager stays a manager.
        boolean disableAZ = MK.service(IAccount.class).isFrameworkSortNoAZ();
        final long[] childDeptAndUserVids;
        try {
            List<ContactItem> leaders = new ArrayList<>();
            List<ContactItem> taskUsers = new ArrayList<>();
            List<ContactItem> managers = new ArrayList<>();
            childDeptAndUserVids = null == childUsers ? null : new long[childUsers.length];
            if (null != childUsers) {
                int i = 0;
                for (final User item : childUsers) {
                    // Users with extra attribute 2 are skipped when the account service flags the
                    // current login user as a partner. Skipped users fill no id slot, so the tail
                    // of the array stays 0 while its length still equals childUsers.length.
                    if (!MK.service(IAccount.class)
                            .isCurrentLoginUserTencentPartner()
                            || !item.hasExtraAttr2(2)
                    ) {
                        ContactItem tempItem = new ContactItem(1, item, false);
                        tempItem.setParentDepartment(parentDepartment);
                        if (isLeader(tempItem, parentDepartment) > 0 && !disableAZ) {
                            leaders.add(tempItem);
                        } else {
                            taskUsers.add(tempItem);
                        }
                        childDeptAndUserVids[i++] = item.getInfo().remoteId;
                    }
                }
            }

            if (null != directManagers) {
                for (User item : directManagers) {
                    if (!MK.service(IAccount.class).isCurrentLoginUserTencentPartner()
                            || !item.hasExtraAttr2(2)) {
                        ContactItem tempItem = new ContactItem(1, item, false);
                        tempItem.setParentDepartment(parentDepartment);
                        // Managers already counted as leaders are left out so they do not appear
                        // twice; with A–Z disabled, nobody is a leader and every manager is kept.
                        if (isLeader(tempItem, parentDepartment) <= 0 || disableAZ) {
                            managers.add(tempItem);
                        }
                    }
                }
            }
            if (WwUtil.getSize(leaders) > 0) {
                list.addAll(leaders);
            }

            if (WwUtil.getSize(managers) > 0) {
                list.addAll(managers);
            } else if (WwUtil.getSize(taskUsers) > 0) {
                list.addAll(taskUsers);
            }

            if (null != subDepartments) {
                for (Department item : subDepartments) {
                    ContactItem tempItem = new ContactItem(2, item, false);
                    tempItem.setParentDepartment(parentDepartment);
                    list.add(tempItem);
                }
            }
            // A null callback simply drops the result. If anything above throws, the exception is
            // logged and no callback is made.
            if (null != callback) {
                callback.onGetContactAndDepartments(parentDepartment, list, childDeptAndUserVids);
            }

        } catch (Throwable e) {
            Log.w(TAG, "handleJniResult: ", e);
        }
    }
}
