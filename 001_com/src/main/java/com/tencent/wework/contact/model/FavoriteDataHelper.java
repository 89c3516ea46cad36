/*
 * Static helpers for contact favorites: they report whether the current profile holds favorite
 * contacts, departments or Saas users, build the count caption for a list of favorite items, order
 * department items by uppercase pinyin, and add or remove a department favorite. Each method that
 * uses settings reads the current profile's settings afresh on every call, and the class keeps no
 * state of its own.
 */
package com.tencent.wework.contact.model;

import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.tccsync.PinYinMatch;
import com.tencent.wework.common.utils.ArrayUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ProfileSettings;
import com.tencent.weworklocal.foundation.model.Department;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class FavoriteDataHelper {

    /**
     * True when at least one enabled section has entries: the contact favorites list when contacts
     * are shown, or the department favorites when departments are shown. A non-empty list in a
     * hidden section does not count.
     */
    public static boolean hasFavoriteFolder() {
        ProfileSettings profileSettings = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();

        if (WwUtil.IWWUTIL_DELEGATE.isShowFavoriteContact()
                && !ArrayUtil.isEmpty(profileSettings.getFavoriteCollectList())) {
            return true;
        }

        if (WwUtil.IWWUTIL_DELEGATE.isShowFavoriteDepartment()
                && !ArrayUtil.isEmpty(profileSettings.getFavoriteDepartments())) {
            return true;
        }

        return false;
    }

    public static boolean hasFavoriteSaasUser() {
        ProfileSettings profileSettings = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
        return WwUtil.IWWUTIL_DELEGATE.ww248CloudService() && profileSettings.hasFavoriteSaasUser();
    }

    public static String getFavoriteCountString(List<ContactItem> contactItemList) {
        if (contactItemList == null || contactItemList.size() == 0) {
            return "";
        }

        int userNum = 0;
        int deptNum = 0;
        // An item that holds both a user and a department is counted in both tallies. Three users
        // and one department give the total label, then the contact text for 3, then the
        // department text for 1.
        for (ContactItem contactItem : contactItemList) {
            if (contactItem.getUser() != null) {
                userNum++;
            }
            if (contactItem.getDepartment() != null) {
                deptNum++;
            }
        }

        StringBuilder countSb = new StringBuilder();

        if (userNum > 0) {
            countSb.append(WwUtil.getString(R.string.x_contact, userNum));
        }
        if (deptNum > 0) {
            countSb.append(WwUtil.getString(R.string.x_department, deptNum));
        }

        // Reached when no item had a user or a department, so the total label is never shown on
        // its own.
        if (countSb.length() == 0) {
            return "";
        }

        return WwUtil.getString(R.string.total) + countSb.toString();
    }

    public static void sortDepartmentItems(List<ContactItem> deptList) {
        if (deptList == null) {
            return;
        }

        List<ContactItem> azList = new ArrayList<>();
        List<ContactItem> otherList = new ArrayList<>();

        for (ContactItem item : deptList) {
            String pinYin = getDepartmentPinYin(item);
            // Only a pinyin starting with A to Z goes into the first group. "123" lands after
            // "ABC" even though '1' sorts before 'A', and items without a department get "" and
            // join the trailing group.
            if (TextUtils.isEmpty(pinYin) || pinYin.charAt(0) < 'A' || pinYin.charAt(0) > 'Z') {
                otherList.add(item);
            } else {
                azList.add(item);
            }
        }

        // The list is refilled in place, so callers keep their reference and see the new order.
        deptList.clear();
        sortDepartmentItemsAz(azList);
        sortDepartmentItemsAz(otherList);
        deptList.addAll(azList);
        deptList.addAll(otherList);
    }

    public static void sortDepartmentItemsAz(List<ContactItem> itemList) {
        Collections.sort(itemList, new Comparator<ContactItem>() {
            @Override
            public int compare(ContactItem o1, ContactItem o2) {
                // Plain string order on the uppercased pinyin; an empty result sorts ahead of any
                // non-empty one.
                return getDepartmentPinYin(o1).compareTo(getDepartmentPinYin(o2));
            }
        });
    }

    public static String getDepartmentPinYin(ContactItem item) {
        if (item == null || item.getDepartment() == null || item.getDepartment().getInfo() == null) {
            return "";
        }

        AtomicReference<String> fullPinYin = new AtomicReference<>();
        PinYinMatch.getPinyin(item.getDepartment().getInfo().name, fullPinYin);
        String pinYin = fullPinYin.get();
        return pinYin != null ? pinYin.toUpperCase() : "";
    }

    public static boolean isDepartmentFavorite(Department department) {
        if (department == null) {
            return false;
        }
        ProfileSettings profileSettings = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
        return profileSettings.isDepartmentFavorite(department.getRemoteId());
    }

    public static void favoriteDepartment(Department department) {
        // A remote id of 0 is ignored here and in unfavoriteDepartment, so no favorite is stored
        // or removed for it.
        if (department == null || department.getRemoteId() == 0) {
            return;
        }
        Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().setDepartmentFavorite(department.getRemoteId());
    }

    public static void unfavoriteDepartment(Department department) {
        if (department == null || department.getRemoteId() == 0) {
            return;
        }
        Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().setDepartmentUnFavorite(department.getRemoteId());
    }
}
