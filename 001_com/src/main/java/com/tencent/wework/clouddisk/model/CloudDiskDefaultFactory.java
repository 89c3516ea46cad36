/*
 * Builds ACL entries stamped with the current time in milliseconds. The role comes from the
 * caller's id-to-role map when the map holds the id, and is 2 otherwise.
 */
package com.tencent.wework.clouddisk.model;

import com.tencent.wework.clouddisk.proto.CloudDiskProto;

import java.util.Map;

public abstract class CloudDiskDefaultFactory {

    public static CloudDiskProto.CloudObjectAclEntry createCloudObjectAclEntry(long innerId, int type, Map<Long, Integer> roleMap) {
        CloudDiskProto.CloudObjectAclEntry entry = new CloudDiskProto.CloudObjectAclEntry();
        entry.id = innerId;
        entry.type = type;
        // Example: with map {7: 1}, id 7 gets role 1 and id 8 falls back to 2.
        Integer aclRole = roleMap.get(innerId);
        if (aclRole != null) {
            entry.aclrole = aclRole;
        } else {
            entry.aclrole = 2;
        }
        entry.createtime = System.currentTimeMillis();
        return entry;
    }

    public static CloudDiskProto.CloudObjectAclEntry createCloudObjectAclEntry(long innerId, int type) {
        CloudDiskProto.CloudObjectAclEntry entry = new CloudDiskProto.CloudObjectAclEntry();
        entry.id = innerId;
        entry.type = type;
        entry.aclrole = 2;
        entry.createtime = System.currentTimeMillis();
        return entry;
    }
}
