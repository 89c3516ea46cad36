/*
 * Wraps one disk permission record (`QyDiskProto.AuthInfo`, where type 1 is a user and type 2 is a
 * department) as a bindable member-list entry, and fills its display fields asynchronously from
 * the user or department services. Static helpers convert between `AuthList` protos and entry
 * lists, build entries from picked contact items, and split entries into id sets. `inflate` either
 * answers at once, when a display name is already set, or starts one lookup. It then reports
 * through an `InflateCallback` and, when a binder is attached, posts a UI refresh to the main
 * thread. `inflateList` waits until every entry in a list has reported before calling its own
 * callback.
 */
package com.tencent.wework.qydisk.model;

import androidx.annotation.NonNull;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.tccsync.PinYinMatch;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.qydisk.api.IQyDiskPermEntry;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.wedoc.tcntdoc2.IContactItem;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsCallback;
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwDepartment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QyDiskPermEntry
        implements IQyDiskPermEntry, CloudDiskMemberAdapter.SelectMemberInfo, IViewModel.IBindData<QyDiskPermEntry> {

    private static final String TAG = "QyDiskPermEntry";

    public String photoUrl = "";
    public String displayName = "";
    public String subtitle = "";
    public String az = "";
    public boolean isNewAdded = false;
    /**
     * -1 until a user lookup succeeds, then copied from the user's info attr.
     */
    public long userAttr = -1;
    public boolean isUserActived = true;
    public Department mDepartment;
    public User mUser;
    /**
     * Never null for a live instance: the only constructor is private and `fromAuthInfo` refuses
     * null, so most getters read it without checks.
     */
    private QyDiskProto.AuthInfo authInfo;
    private boolean isDepartmentDeleted = false;
    /**
     * Set by `bind`; while it is null, `notifyUpdate` posts nothing.
     */
    IViewModel<QyDiskPermEntry> binder;

    public interface InflateCallback {
        void onComplete(int errCode, @NonNull QyDiskPermEntry entry);
    }

    public interface InfalteListCallback {
        void onComplete(List<QyDiskPermEntry> entries);
    }

    /**
     * Shared callback for inflations that only need to update fields and the bound view, as in
     * `fromAuthInfo` and `bind`.
     */
    static InflateCallback proxy = new InflateCallback() {
        @Override
        public void onComplete(int errCode, QyDiskPermEntry entry) {
            // WARNING: default discard update here.
        }
    };

    private QyDiskPermEntry() {
    }

    /**
     * `displayName` starts as "", so the `inflate` call here always issues a user or department
     * lookup; the returned entry is filled in later.
     */
    public static QyDiskPermEntry fromAuthInfo(QyDiskProto.AuthInfo authInfo, boolean isNewAdded) {
        if (authInfo == null) {
            return null;
        }

        QyDiskPermEntry entry = new QyDiskPermEntry();
        entry.authInfo = authInfo;
        entry.isNewAdded = isNewAdded;
        entry.inflate(proxy);
        return entry;
    }

    /**
     * The output array holds the same `AuthInfo` objects the entries hold, not copies, and the
     * version is always 0.
     */
    public static QyDiskProto.AuthList toSpaceAuthList(List<QyDiskPermEntry> entries) {
        if (entries == null) {
            return null;
        }
        QyDiskProto.AuthList authList = new QyDiskProto.AuthList();
        authList.version = 0;

        final int size = entries.size();
        authList.info = new QyDiskProto.AuthInfo[size];
        for (int i = 0; i != size; ++i) {
            authList.info[i] = entries.get(i).getAuthInfo();
        }
        return authList;
    }

    /**
     * Entries share the proto's `AuthInfo` objects, so editing an entry's auth info also changes
     * `authList`; `copyAuthList` is the variant that avoids this.
     */
    public static ArrayList<QyDiskPermEntry> asAuthList(QyDiskProto.AuthList authList) {
        ArrayList<QyDiskPermEntry> entryArrayList = new ArrayList();
        if (authList == null) {
            return entryArrayList;
        }

        for (QyDiskProto.AuthInfo authInfo : authList.info) {
            entryArrayList.add(fromAuthInfo(authInfo, false));
        }
        return entryArrayList;
    }

    /**
     * Deep-copies each record through a serialize and parse round trip, so changes to the returned
     * entries leave `authList` untouched.
     */
    public static ArrayList<QyDiskPermEntry> copyAuthList(QyDiskProto.AuthList authList) {
        ArrayList<QyDiskPermEntry> entryArrayList = new ArrayList();
        if (authList == null) {
            return entryArrayList;
        }

        for (QyDiskProto.AuthInfo info : authList.info) {
            try {
                QyDiskProto.AuthInfo result = QyDiskProto.AuthInfo.parseFrom(MessageNano.toByteArray(info));
                entryArrayList.add(fromAuthInfo(result, false));
            } catch (Exception e) {
                // entries that fail to clone are skipped
            }
        }

        return entryArrayList;
    }

    /**
     * Returns the first user entry whose auth is 3, or null when there is none; department entries
     * are never chosen.
     */
    public static QyDiskPermEntry getManagerEntry(List<QyDiskPermEntry> entries) {
        if (entries == null) {
            return null;
        }

        for (QyDiskPermEntry entry : entries) {
            if (entry.isPermUser() && entry.isPermManager()) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Appends one entry per contact item of type 1 or 2 to `outEntries` and skips items of any
     * other type; it returns without touching `outEntries` when `getSize` reports no items.
     */
    public static void toCloudDiskPermEntryList(
            List<ContactItem> items, Map<Long, Integer> permTypeMap, Map<Long, Integer> authMap,
            List<QyDiskPermEntry> outEntries, boolean isNewAdded) {

        if (WwUtil.getSize(items) <= 0) {
            return;
        }

        for (ContactItem item : items) {

            QyDiskPermEntry entry = null;

            int corpType = 0;
            long corpId = 0;
            long groupId = 0;
            long circleId = 0;

            long groupVirtualPartId = 0;
            long circleVirtualPartId = 0;

            String partyName = "";
            String corpName = "";
            String rootName = "";

            // Department picks always carry the current corp id, the department's name, or "" when
            // it has none, and the masked corp name.
            if (2 == item.getType()) {
                corpId = EnterpriseManagerEngine.getCurrentCorpId();
                partyName = (item.getDepartment() == null) ? "" : item.getDepartment().getInfo().name;
                corpName = EnterpriseManagerEngine.getMaskedCorpName(corpId, false, "");
                QyDiskProto.AuthInfo authInfo = QyDiskDefaultFactory.createAuthInfo(item.getItemId(), 2, permTypeMap, corpType, corpId, groupId, circleId, groupVirtualPartId, circleVirtualPartId, partyName, corpName, rootName);
                entry = QyDiskPermEntry.fromAuthInfo(authInfo, isNewAdded);
            } else if (1 == item.getType()) {
                // User picks keep `corpType` 0 when they belong to the signed-in corp; for another
                // corp, the parent department's group id decides between type 2 and type 3.
                corpId = item.getContactCorpId();
                if (IAccount.get().getCorpId() != corpId) {
                    IContactItem parentItem = (IContactItem) item.getParentDepartment();
                    Department department = null;
                    if (parentItem != null) {
                        department = parentItem.getDepartment();
                        if (department != null) {
                            department.getInfo();
                        }
                    }

                    // Falls back to 0 when the parent, its department, its info or its extras is
                    // missing. Example: parent extras `groupId` 55 gives `corpType` 2 and takes
                    // `groupVirtualPartId` from the parent's remote id.
                    groupId =
                            (parentItem != null && (department = parentItem.getDepartment()) != null && department.getInfo() != null && department.getInfo().extras != null)
                                    ? department.getInfo().extras.groupId
                                    : 0;
                    if (groupId > 0) {
                        corpType = 2;
                        groupVirtualPartId = item.getParentDepartment().getRemoteId();
                    } else {
                        corpType = 3;
                    }
                } else { // 当前企业用户
                    groupId = 0;
                }

                // On every path here `circleId` and `circleVirtualPartId` stay 0, and for users
                // the three name strings stay "".
                QyDiskProto.AuthInfo authInfo = QyDiskDefaultFactory.createAuthInfo(item.getItemId(), 1, permTypeMap, corpType, corpId, groupId, circleId, groupVirtualPartId, circleVirtualPartId, partyName, corpName, rootName);
                entry = QyDiskPermEntry.fromAuthInfo(authInfo, isNewAdded);
            }

            if (entry != null) {
                Log.d(TAG, "toCloudDiskPermEntryList()", item, " id:", item.getItemId(), " corpType:", corpType, " corpId:", corpId, " circleId:", circleId, " groupId:", groupId, " groupVirtualPartId:", groupVirtualPartId, " circleVirtualPartId:", circleVirtualPartId, " partyName:", partyName, " corpName:", corpName, " rootName:", rootName);
                outEntries.add(entry);
            }
        }
    }

    /**
     * Adds department ids to `partyIds` and user ids to `userIds`; a null set just skips that
     * kind, and other types are ignored.
     */
    public static void toSelectItemIds(Iterable<QyDiskPermEntry> entries, Set<Long> partyIds, Set<Long> userIds) {
        if (entries == null) {
            return;
        }

        for (QyDiskPermEntry entry : entries) {
            if (2 == entry.authInfo.type) {
                if (partyIds != null) {
                    partyIds.add(entry.authInfo.id);
                }
            } else if (1 == entry.authInfo.type) {
                if (userIds != null) {
                    userIds.add(entry.authInfo.id);
                }
            }
        }
    }

    @Override
    public int hashCode() {
        // Hashes the type and id as one string, e.g. type 1 with id 42 hashes "1_42", so a user
        // and a department with the same id differ.
        return (this.authInfo.type + "_" + this.authInfo.id).hashCode();
    }

    /**
     * Department entries never match, even when their id equals `vid`.
     */
    public boolean equalsUserVid(long vid) {
        if (isPermGroup()) {
            return false;
        }

        return this.authInfo.id == vid;
    }

    @Override
    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public int getDefaultPhotoRes() {
        if (isPermGroup()) {
            return R.drawable.contact_group_avatar_default;
        }
        return R.drawable.contact_avatar_default;
    }

    /**
     * Fallback order: the inflated name, then a department's `partyname`, then the localized
     * "unknown" string; `capitalInitial` is unused.
     */
    @Override
    public String getDisplayName(String capitalInitial) {
        String name = this.displayName;
        if (StringUtil.isNullOrEmpty(name) && isPermGroup()) {
            name = authInfo.partyname;
        }

        if (StringUtil.isNullOrEmpty(name)) {
            name = WwUtil.getString(com.tencent.wework.qydisk.R.string.unknown);
        }
        return name;
    }

    public String getSubDesc(String capitalInitial) {
        return "";
    }

    public boolean isUserDimission() {
        return false;
    }

    public User getUser() {
        return mUser;
    }

    /**
     * Departments with auth 3 are reported as 2, e.g. type 2 with auth 3 gives 2, while a user
     * with auth 3 stays 3.
     */
    public int getPermAuth() {
        int auth = authInfo.auth;
        if (isPermGroup() && authInfo.auth == 3) {
            auth = 2;
        }
        return auth;
    }

    public boolean isNewAddedItem() {
        return isNewAdded;
    }

    /**
     * Only user entries with auth 3 count as managers.
     */
    public boolean isPermManager() {
        if (!isPermUser()) {
            return false;
        }
        return authInfo.auth == 3;
    }

    public boolean isPermGroup() {
        return 2 == authInfo.type;
    }

    public boolean isPermUser() {
        return 1 == authInfo.type;
    }

    public int getCorpType() {
        return authInfo == null ? 0 : this.authInfo.corptype;
    }

    public boolean isPersonalWorkTypeUser() {
        return false;
    }

    /**
     * Prefers the proto's corp id; when that is 0 it uses the inflated user's or department's corp
     * id, and stays 0 before inflation.
     */
    public long getCorpId() {
        long corpId = authInfo.corpid;
        if (corpId == 0 && isPermUser() && mUser != null) {
            corpId = mUser.getCorpId();
        }

        if (corpId == 0 && isPermGroup() && mDepartment != null && mDepartment.getInfo() != null && mDepartment.getInfo().extras != null) {
            corpId = mDepartment.getInfo().extras.corpId;
        }

        return corpId;
    }

    /**
     * User entries always report false.
     */
    public boolean isDepartmentInvalid() {
        if (this.isPermGroup()) {
            return isDepartmentDeleted;
        }
        return false;
    }

    /**
     * Because `inflate` short-circuits on a non-blank name, this re-fetches nothing once an entry
     * has a display name; it only calls back.
     */
    public void refreshInnerData(InflateCallback callback) {
        inflate(callback);
    }

    /**
     * Each path calls `notifier` once with this entry. `notifyUpdate` runs only on success, after
     * the notifier.
     */
    private void inflate(InflateCallback notifier) {
        // Already named entries report success at once without a lookup or a UI refresh.
        if (!TextUtil.isNullOrEmptyWithTrim(this.displayName)) {
            notifier.onComplete(0, this);
            return;
        }

        if (isPermGroup()) {
            // Cross-corp departments are looked up by a composite key of group, corp and party id.
            // `getCorpId` here depends on the proto alone, because `mDepartment` is still unset.
            if (this.getCorpType() == 2 && this.getCorpId() != IAccount.get().getCorpId()) { // 跨企业
                WwDepartment.DepartmentKey departmentKey = new WwDepartment.DepartmentKey();
                departmentKey.groupId = authInfo.groupid;
                departmentKey.corpId = getCorpId();
                departmentKey.partyId = authInfo.id;

                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().getDepartmentsByKeys(new WwDepartment.DepartmentKey[]{departmentKey}, new IGetChildDepartmentsCallback() {
                    @Override
                    public void onResult(int errCode, Department[] infos) {
                        if (errCode != 0) {
                            notifier.onComplete(errCode, QyDiskPermEntry.this);
                            return;
                        }

                        onDepartmentInfoUpdated(infos, true, notifier);
                    }
                });
            } else {
                // Departments in the signed-in corp are looked up by id alone.
                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().getDepartmentsByIds(new long[]{authInfo.id}, new IGetChildDepartmentsCallback() {
                    @Override
                    public void onResult(int errCode, Department[] infos) {
                        if (errCode != 0) {
                            notifier.onComplete(errCode, QyDiskPermEntry.this);
                            return;
                        }

                        onDepartmentInfoUpdated(infos, false, notifier);
                    }
                });
            }
        } else { // User
            UserManager.getUserByIdWithScene(new long[]{authInfo.id}, 4, 0, new IGetUserByIdCallback() {
                @Override
                public void onResult(int errCode, User[] users) {
                    // On error or an empty result the fields keep their defaults; with an empty
                    // result the callback can still get errCode 0.
                    if (errCode != 0 || users == null || users.length < 1) {
                        notifier.onComplete(errCode, QyDiskPermEntry.this);
                        return;
                    }

                    mUser = users[0];
                    photoUrl = users[0].getHeadUrl();
                    displayName = users[0].getDisplayName();
                    // `az` holds the pinyin of the display name.
                    az = PinYinMatch.getPinyin(displayName);
                    subtitle = users[0].getInfo().job;
                    userAttr = users[0].getInfo().attr;
                    isUserActived = users[0].isUserActivated();

                    notifier.onComplete(errCode, QyDiskPermEntry.this);
                    notifyUpdate();
                }
            });
        }
    }

    /**
     * An empty result reports 0 and changes nothing. Otherwise it stores the first department,
     * then reports only after the parent-department lookup returns. This path never sets
     * `displayName`, so names come from the `partyname` fallbacks.
     */
    private void onDepartmentInfoUpdated(Department[] infos, boolean isGroupKey, InflateCallback notifier) {
        if (infos == null || infos.length < 1) {
            notifier.onComplete(0, this);
            return;
        }

        mDepartment = infos[0];
        if (isGroupKey) {
            mDepartment = infos[0];
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().GetParentDepartment(infos[0], new IGetParentDepartmentCallback() {
                @Override
                public void onResult(int errCode, Department info) {
                    if (errCode != 0 || info == null) {
                        notifier.onComplete(errCode, QyDiskPermEntry.this);
                        return;
                    }
                    notifier.onComplete(errCode, QyDiskPermEntry.this);
                    notifyUpdate();
                }
            });

            return;
        }

        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().GetParentDepartment(infos[0], new IGetParentDepartmentCallback() {
            @Override
            public void onResult(int errCode, Department info) {
                if (errCode != 0 || info == null) {
                    notifier.onComplete(errCode, QyDiskPermEntry.this);
                    return;
                }
                notifier.onComplete(errCode, QyDiskPermEntry.this);
                notifyUpdate();
            }
        });
    }

    /**
     * Reads `binder` when it runs, so it notifies whichever view model is bound at that moment.
     */
    Runnable uiRunnable = new Runnable() {
        @Override
        public void run() {
            binder.notifyDataChange(QyDiskPermEntry.this);
        }
    };

    private void notifyUpdate() {
        if (binder != null) {
            ThreadUtils.runOnMainThread(uiRunnable);
        }
    }

    /**
     * Binding an entry that already has a name calls `proxy` only and posts no refresh, because
     * the short-circuit in `inflate` skips `notifyUpdate`.
     */
    @Override
    public void bind(IViewModel<QyDiskPermEntry> iViewModel) {
        this.binder = iViewModel;
        inflate(proxy);
    }

    @Override
    public String toString() {
        return "type=" + authInfo.type + ", id=" + authInfo.id;
    }

    /**
     * Null arguments make this a no-op. Entries that already have names report synchronously
     * inside the loop, but the final callback still waits for all of them.
     */
    public static void inflateList(List<QyDiskPermEntry> entries, InfalteListCallback infalteListCallback) {
        if (entries == null || infalteListCallback == null) {
            return;
        }
        InflateCallback notifyLatch = new InflateCallback() {
            // Pending entries; each completion removes its entry, and the list call back fires
            // when this becomes empty.
            ArrayList<QyDiskPermEntry> uninfalted = new ArrayList<>(entries);

            @Override
            public void onComplete(int errCode, QyDiskPermEntry entry) {
                uninfalted.remove(entry);
                // Departments still unnamed after their lookup take `partyname` as their display
                // name; unnamed users stay blank.
                if (TextUtil.isNullOrEmptyWithTrim(entry.displayName)) {
                    Log.w(TAG, "inflateList unkown entry ", entry);
                    if (entry.isPermGroup()) {
                        if (!StringUtil.isNullOrEmpty(entry.authInfo.partyname)) {
                            entry.displayName = entry.authInfo.partyname;
                        }
                    }
                }

                if (uninfalted.isEmpty()) {
                    infalteListCallback.onComplete(entries);
                }
            }
        };

        for (QyDiskPermEntry entry : entries) {
            entry.inflate(notifyLatch);
        }
    }

    /**
     * Any nonzero `corptype` counts as another corp; otherwise the resolved corp id decides, and 0
     * counts as the current corp.
     */
    public boolean isOtherCorpItem() {
        if (authInfo.corptype != 0) {
            return true;
        }
        long corpId = getCorpId();
        return corpId > 0 && corpId != IAccount.get().getCorpId();
    }

    public QyDiskProto.AuthInfo getAuthInfo() {
        return authInfo;
    }

    /**
     * Users count as 1 and departments as their inflated user count; a department that is not yet
     * inflated gives 0.
     */
    public int getEntryUserCount() {
        if (isPermUser()) { // 人
            return 1;
        }

        if (isPermGroup()) {
            if (mDepartment != null && mDepartment.getInfo() != null) {
                return mDepartment.getInfo().userCount;
            }
        }

        return 0;
    }
}
