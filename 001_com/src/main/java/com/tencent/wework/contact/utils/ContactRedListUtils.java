/*
 * Filters a newly chosen contact list once it grows past a size limit. Members that
 * ContactRedListUtil.checkIfInRedList flags are dropped unless their remote id was already in the
 * previous selection, and a toast reports how many were removed. The array overload reduces the
 * previous items to remote ids and hands off to the list overload.
 */
package com.tencent.wework.contact.utils;

import com.veltevio.wxwork.R;
import com.tencent.wework.choosecontact.utils.ContactRedListUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;

import java.util.ArrayList;
import java.util.List;

public class ContactRedListUtils {

    /**
     * Both overloads check only curItems against this limit, so the previous selection is not read
     * at all when the count is at or under it.
     */
    private static int RED_COUNT_LIMIT = 100;


    /**
     * @return 数量超过上限时，从curItems中去掉不在preItems中的红名单用户
     */
    public static ContactItem[] filterAndAlertIfInRedList(ContactItem[] preItems, ContactItem[] curItems) {
        //数量不超过100直接添加
        if (curItems.length <= RED_COUNT_LIMIT) {
            return curItems;
        }

        // Null items and items without a user add no id, so they never count as previously chosen.
        List<Long> perIds = new ArrayList<>();
        if (preItems != null && preItems.length > 0) {
            for (ContactItem item : preItems) {
                if (item != null && item.getUser() != null){
                    perIds.add(item.getUser().getRemoteId());
                }
            }
        }
        return filterAndAlertIfInRedList(perIds, curItems);
    }

    /**
     * @return 数量超过上限时，从curItems中去掉不在preUserIds中的红名单用户
     */
    public static ContactItem[] filterAndAlertIfInRedList(List<Long> preUserIds, ContactItem[] curItems) {
        //数量不超过100直接添加
        if (curItems.length <= RED_COUNT_LIMIT) {
            return curItems;
        }

        // Above the limit, null items and items with no user are skipped and left out of the
        // result. Example: 150 items with 3 red-listed newcomers give 147 items and a toast naming
        // the last of the three plus the etc. string.
        List<ContactItem> finalList = new ArrayList<>();
        int count = 0;
        String red_name = "";
        for (ContactItem item : curItems) {
            if (item != null && item.getUser() != null) {
                long userId = item.getUser().getRemoteId();
                if (ContactRedListUtil.checkIfInRedList(new long[]{userId}) && !preUserIds.contains(userId)) {
                    //在红名单
                    count += 1;
                    red_name = item.getUser().getDisplayName();

                } else {
                    finalList.add(item);
                }
            }
        }

        if (count > 0) {
            ToastUtil.showToast(WwUtil.getString(R.string.contact_more_people_in_red_list,
                    count > 1 ? red_name + WwUtil.getString(R.string.common_etc) : red_name));
        }

        return finalList.toArray(new ContactItem[0]);
    }
}
