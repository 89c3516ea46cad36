package com.tencent.wework.enterprisemgr.model;

import com.tencent.weworklocal.foundation.model.pb.TeamCommon;

/**
 * Wraps one application to join the enterprise. The record is replaced in place when the
 * application is accepted or refused. States: 1 waiting for approval, 2 passed, 3 refused,
 * 5 expired, 6 passed through an inviter.
 */
public class ApplyMemberEntity {

    public TeamCommon.ApplicationRecord mRecord;

    public ApplyMemberEntity(TeamCommon.ApplicationRecord record) {
        mRecord = record;
    }

    /**
     * Every state but 1 (waiting for approval) is a handled application.
     */
    public static boolean isApplyHasBeenDone(ApplyMemberEntity entity) {
        return entity != null && entity.getApplyMemState() != 1;
    }

    public int getApplyMemState() {
        return mRecord == null ? 0 : mRecord.status;
    }

    public long getApplyMemId() {
        return mRecord == null ? 0 : mRecord.vid;
    }

    public String getApplyMemName() {
        return mRecord == null || mRecord.name == null ? "" : new String(mRecord.name);
    }

    public String getApplyMemHeadUrl() {
        return mRecord == null || mRecord.headUrl == null ? "" : new String(mRecord.headUrl);
    }

    /**
     * Apply time in seconds.
     */
    public long getApplyMemTime() {
        return mRecord == null ? 0 : mRecord.applyTime;
    }

    public long getApplyMemInviteVid() {
        return mRecord == null ? 0 : mRecord.inviteVid;
    }

    public boolean hasRead() {
        return mRecord != null && mRecord.isRead;
    }

    /**
     * The id that markApplicationRecordsRead takes for this record.
     */
    public long getApplyKey() {
        return mRecord == null ? 0 : mRecord.recordId;
    }
}
