/*
 * Holds mutable state shared across the steps of a cloud disk create flow behind
 * CloudDiskStepManager. clear resets every field to its starting value so the bundle can be
 * reused, and updateRoleMap rebuilds the id-to-role maps from permission entries.
 */
package com.tencent.wework.clouddisk.model;

import com.tencent.wework.clouddisk.controller.CloudDiskStepManager;
import com.tencent.wework.clouddisk.proto.CloudDiskLogicModel;
import com.tencent.wework.contact.model.ContactItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CloudDiskCreateStepBundle implements CloudDiskStepManager.CloudDiskCreateBundle {
    public boolean isFinishing = false;
    public CloudDiskLogicModel.CloudObjectER targetFloder = null;
    public String name = "";
    public ContactItem[] contactItems = new ContactItem[0];
    public ArrayList<ContactItem> removedItems = new ArrayList<ContactItem>();

    public Map<Long, Integer> rolemapForDept = new HashMap<Long, Integer>();
    public Map<Long, Integer> rolemapForUser = new HashMap<Long, Integer>();

    public boolean checkAtLeastAdmin = false;

    public CloudDiskPermEntry selfPermEntry;

    @Override
    public void clear() {
        isFinishing = false;
        targetFloder = null;
        name = "";
        contactItems = new ContactItem[0];
        // The list and the maps are emptied in place instead of being replaced, so references held
        // elsewhere also see the reset.
        removedItems.clear();
        rolemapForDept.clear();
        rolemapForUser.clear();
        selfPermEntry = null;
        checkAtLeastAdmin = false;
    }

    public void updateRoleMap(ArrayList<CloudDiskPermEntry> entries) {
        // Both maps are cleared before the null check, so null or empty input leaves them empty.
        // Group entries go to the department map and all others to the user map; a repeated id
        // keeps the last role.
        rolemapForDept.clear();
        rolemapForUser.clear();
        if (null == entries || entries.isEmpty()) {
            return;
        }
        for (CloudDiskPermEntry entry : entries) {
            if (entry.isPermGroup()) {
                rolemapForDept.put(entry.data.id, entry.data.aclrole);
            } else {
                rolemapForUser.put(entry.data.id, entry.data.aclrole);
            }
        }
    }
}
