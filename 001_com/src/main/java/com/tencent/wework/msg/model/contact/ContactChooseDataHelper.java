/*
 * Reorders a mixed list of contact choose items into two blocks, user entries (contact type 1) and
 * department entries (type 2), with the flag choosing which block comes first. Items keep their
 * original relative order inside each block.
 */
package com.tencent.wework.msg.model.contact;

import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactChooseDataHelper {

    public static List<ContactChooseItemData> reGroupUserAndDepartment(List<ContactChooseItemData> sourceItems, boolean isUserFirst) {

        List<ContactChooseItemData> resultItems = new ArrayList<>();
        // When WwUtil.getSize reports no items, a fresh empty list is returned, never the input
        // itself.
        if (WwUtil.getSize(sourceItems) <= 0) {
            return resultItems;
        }

        List<ContactChooseItemData> userItems = new ArrayList<>();
        List<ContactChooseItemData> departmentItems = new ArrayList<>();
        List<ContactChooseItemData> otherTypeItems = new ArrayList<>();

        for (ContactChooseItemData sourceItem : sourceItems) {
            if (sourceItem.getContactItem().mType == 1) {
                userItems.add(sourceItem);
                continue;
            }
            if (sourceItem.getContactItem().mType == 2) {
                departmentItems.add(sourceItem);
                continue;
            }

            otherTypeItems.add(sourceItem);
        }

        // For example, input [dept D1, user U1, dept D2] gives [U1, D1, D2] when true and [D1, D2,
        // U1] when false.
        if (isUserFirst) {
            if (WwUtil.getSize(userItems) > 0) {
                resultItems.addAll(userItems);
            }

            if (WwUtil.getSize(departmentItems) > 0) {
                resultItems.addAll(departmentItems);
            }
        } else {
            if (WwUtil.getSize(departmentItems) > 0) {
                resultItems.addAll(departmentItems);
            }

            if (WwUtil.getSize(userItems) > 0) {
                resultItems.addAll(userItems);
            }
        }

        return resultItems;
    }

}
