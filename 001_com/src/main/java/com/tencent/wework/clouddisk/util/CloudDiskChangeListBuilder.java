/*
 * Collects cloud-disk changes into one batch and sends it to CloudDiskService in a single
 * modifyCloudDiskFolder call. The delete, rename, move, copy and chmod methods each append one
 * CloudModifyObjectItem to opList and return the builder, so calls can be chained. commit copies
 * opList into a CloudModifyObjectList, and sync sends that snapshot. Calls must run in the order
 * add operations, commit, sync, because sync refuses to send before commit. log installs a
 * fallback callback that sync uses whenever it is given no callback of its own.
 */
package com.tencent.wework.clouddisk.util;

import com.tencent.wework.clouddisk.proto.CloudDiskLogicModel.CloudModifyObjectList;
import com.tencent.wework.clouddisk.proto.CloudDiskLogicModel.CloudObjectEntryList;
import com.tencent.wework.clouddisk.proto.CloudDiskProto.CloudModifyObjectItem;
import com.tencent.wework.clouddisk.proto.CloudDiskProto.CloudObjectAcl;
import com.tencent.wework.clouddisk.proto.CloudDiskProto.CloudObjectEntry;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.logic.CloudDiskService;
import com.tencent.weworklocal.foundation.logic.CloudDiskService.IOnOpCloudObjectEntryListCallback;

import java.util.ArrayList;

public class CloudDiskChangeListBuilder {
    private static final String TAG = "CloudDiskChangeListBuilder";
    
    /**
     * Free text repeated in sync's log lines to tell one batch from another; it is empty when the
     * builder is made with the no-argument constructor.
     */
    private final String message;
    
    /**
     * Pending items in call order. commit copies them, so items added later reach the service only
     * after another commit.
     */
    private ArrayList<CloudModifyObjectItem> opList = new ArrayList<CloudModifyObjectItem>();
    /**
     * Stays null until commit runs, which is how sync tells that commit was skipped.
     */
    private CloudModifyObjectList changeList;
    private IOnOpCloudObjectEntryListCallback logger;
    
    public CloudDiskChangeListBuilder(String message) {
        super();
        this.message = message;
    }
    
    public CloudDiskChangeListBuilder() {
        this("");
    }
    
    /**
     * Null entries are skipped silently here and in the other operation methods, so a chain never
     * breaks on a missing entry. Each method copies objectid and acl from the entry and tags the
     * item with its own optype code.
     */
    public CloudDiskChangeListBuilder delete(CloudObjectEntry entry) {
        if (entry != null) {
            CloudModifyObjectItem op = new CloudModifyObjectItem();
            op.objectid = entry.objectid;
            op.optype = 1;
            op.acl = entry.acl;
            opList.add(op);
        }
        
        return this;
    }

    /**
     * Takes the new name from entry.name as it stands, so the caller sets the wanted name on the
     * entry before calling.
     */
    public CloudDiskChangeListBuilder rename(CloudObjectEntry entry) {
        if (entry != null) {
            CloudModifyObjectItem op = new CloudModifyObjectItem();
            op.objectid = entry.objectid;
            op.optype = 2;
            op.newname = entry.name;
            op.acl = entry.acl;
            opList.add(op);
        }
        
        return this;
    }
    
    public CloudDiskChangeListBuilder rename(CloudObjectEntry entry, String newName) {
        if (entry != null) {
            CloudModifyObjectItem op = new CloudModifyObjectItem();
            op.objectid = entry.objectid;
            op.optype = 2;
            // The string is encoded with the platform default charset. A null name becomes an
            // empty byte array rather than a null field.
            op.newname = (newName == null ? new byte[0] : newName.getBytes());
            op.acl = entry.acl;
            opList.add(op);
        }
        
        return this;
    }
    
    public CloudDiskChangeListBuilder move(CloudObjectEntry entry, String toObjectid) {
        if (entry != null) {
            CloudModifyObjectItem op = new CloudModifyObjectItem();
            op.objectid = entry.objectid;
            op.optype = 3;
            // Stored as given, with no null check.
            op.toObjectid = toObjectid;
            op.acl = entry.acl;
            opList.add(op);
        }
        
        return this;
    }
    
    public CloudDiskChangeListBuilder copy(CloudObjectEntry entry, String toObjectid) {
        if (entry != null) {
            CloudModifyObjectItem op = new CloudModifyObjectItem();
            op.objectid = entry.objectid;
            op.optype = 4;
            op.toObjectid = toObjectid;
            op.acl = entry.acl;
            opList.add(op);
        }
        
        return this;
    }
    
    /**
     * Re-sends the entry's own ACL. A null entry returns at once instead of reaching entry.acl.
     */
    public CloudDiskChangeListBuilder chmod(CloudObjectEntry entry) {
        if (entry == null) {
            return this;
        }
        
        return chmod(entry, entry.acl);
    }
    
    public CloudDiskChangeListBuilder chmod(CloudObjectEntry entry, CloudObjectAcl acl) {
        if (entry != null) {
            CloudModifyObjectItem op = new CloudModifyObjectItem();
            op.objectid = entry.objectid;
            op.optype = 5;
            // A null ACL is replaced by a newly constructed CloudObjectAcl, so the item always
            // carries an acl object.
            op.acl = (acl == null ? new CloudObjectAcl() : acl);
            opList.add(op);
        }
        
        return this;
    }
    
    /**
     * The callback captures the tag and message passed here, so its log line shows this message
     * and not the builder's message field. Calling log again replaces the earlier callback.
     */
    public CloudDiskChangeListBuilder log(final String tag, final String message) {
        this.logger = new IOnOpCloudObjectEntryListCallback() {
            @Override
            public void onOpCloudObjectEntryList(int errorCode, CloudObjectEntryList list) {
                WwLog.w(
                        tag,
                        "onOpCloudObjectEntryList errorCode=", errorCode,
                        " list size=", (list == null ? "null" : list.objectlist.length),
                        " message=", message
                        );
            }
        };
        
        return this;
    }
    
    /**
     * Each call builds a new list from the current opList. With no items, objectlist is left as
     * the new proto object sets it. Example: delete(a).rename(b).commit() gives an objectlist of
     * two items, optype 1 then optype 2.
     */
    public CloudDiskChangeListBuilder commit() {
        changeList = new CloudModifyObjectList();
        if (!opList.isEmpty()) {
            changeList.objectlist = opList.toArray(new CloudModifyObjectItem[opList.size()]);
        }
        
        return this;
    }
    
    public boolean sync() {
        return sync(null);
    }
    
    /**
     * Returns true only after the batch is handed to the service. False means nothing was sent,
     * either because commit was not called or because the committed list has length zero. A
     * non-null callback here takes priority over the one set by log.
     */
    public boolean sync(IOnOpCloudObjectEntryListCallback callback) {
        if (changeList == null) {
            WwLog.w(TAG, "MUST commit first, task message=", message);
            return false;
        }
        if (changeList.objectlist.length == 0) {
            WwLog.w(TAG, "non-change list and ignore sync, task message=", message);
            return false;
        }
        
        CloudDiskService.getService().modifyCloudDiskFolder(
                changeList,
                (callback == null ? logger : callback)
                );
        WwLog.w(TAG, "do sync, task message=", message);
        return true;
    }
}
