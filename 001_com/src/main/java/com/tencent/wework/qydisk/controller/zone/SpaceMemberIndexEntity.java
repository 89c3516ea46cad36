/*
 * Wraps QyDiskPermEntry items for the indexable list. asUIList and asDataList convert between the
 * two forms and keep the list order. Every wrapper copies the admin vid and the team-mode flag
 * passed to asUIList. getFirstSpell and getPriority place the admin first, then newly added
 * entries, then groups, then everything else under its normal index letter.
 */
package com.tencent.wework.qydisk.controller.zone;

import android.indexablelistview.IndexEntity;

import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.qydisk.R;
import com.tencent.wework.qydisk.model.QyDiskPermEntry;

import java.util.ArrayList;
import java.util.List;

class SpaceMemberIndexEntity extends IndexEntity {

    public QyDiskPermEntry entry;
    public long mAdminVid;
    public boolean mIsTeamModeCorpMode;

    public static List<SpaceMemberIndexEntity> asUIList(List<QyDiskPermEntry> memberList, long adminVid, boolean isTeamModeCorpMode) {
        ArrayList<SpaceMemberIndexEntity> list = new ArrayList<>();
        for (QyDiskPermEntry data : memberList) {
            SpaceMemberIndexEntity item = new SpaceMemberIndexEntity();
            item.mAdminVid = adminVid;
            item.entry = data;
            item.mIsTeamModeCorpMode = isTeamModeCorpMode;
            list.add(item);
        }
        return list;
    }

    public static List<QyDiskPermEntry> asDataList(List<SpaceMemberIndexEntity> memberList) {
        ArrayList<QyDiskPermEntry> list = new ArrayList<>();
        for (SpaceMemberIndexEntity data : memberList) {
            list.add(data.entry);
        }
        return list;
    }

    @Override
    public String getName() {
        // A missing entry yields an empty name rather than null.
        return entry == null ? "" : entry.displayName;
    }

    @Override
    public String getFirstSpell() {
        // The two checks together match an entry that equals the admin vid when either it is a
        // manager or the admin vid is positive. Example: with an admin vid of 0 and a non-manager
        // entry, it is not treated as admin.
        if (entry.isPermManager() && entry.equalsUserVid(mAdminVid)) {
            return WwUtil.getString(R.string.cloud_disk_az_admin);
        }
        if (mAdminVid > 0 && entry.equalsUserVid(mAdminVid)) {
            return WwUtil.getString(R.string.cloud_disk_az_admin);
        }
        if (entry.isNewAddedItem()) {
            return WwUtil.getString(R.string.cloud_disk_az_new_added);
        }
        if (entry.isPermGroup()) {
            // Groups are headed as setting groups in team mode and as departments otherwise.
            if (mIsTeamModeCorpMode) {
                return WwUtil.getString(R.string.setting_group);
            } else {
                return WwUtil.getString(R.string.cloud_disk_az_department);
            }
        }
        return super.getFirstSpell();
    }

    @Override
    public int getPriority() {
        // Same admin test as getFirstSpell. The order runs admin -2, newly added -1, group 0, then
        // everything else 1, so lower values sort first.
        if ((mAdminVid > 0 || entry.isPermManager()) && entry.equalsUserVid(mAdminVid)) {
            return -2;
        }
        if (entry.isNewAddedItem()) {
            return -1;
        }
        if (entry.isPermGroup()) {
            return 0;
        }
        return 1;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
