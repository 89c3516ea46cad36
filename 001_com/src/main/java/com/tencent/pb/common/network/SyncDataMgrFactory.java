package com.tencent.pb.common.network;

import com.tencent.wecall.pbqcmsg.model.PbQcMsgSyncDataMgr;

public class SyncDataMgrFactory {
    /** The sync types that have a manager here. */
    public static final int SYNC_TYPE_QC_MSG = 7;

    public static ISyncDataMgr getSyncDataMgr(int syncType) {
        switch (syncType) {
            case SYNC_TYPE_QC_MSG:
                return PbQcMsgSyncDataMgr.getSingleIntance();
            default:
                return null;
        }
    }

    /** The local sync type of a server sync notice, or -1 when none handles it. */
    public static int getSyncDataTypeFromSKType(int skType) {
        return getSyncDataMgr(skType) != null ? skType : -1;
    }
}
