package com.tencent.weworklocal.foundation.observer;

public interface IPVMergeServiceObserver {
    void onRecvPVMergeCreateNotify(byte[] rev, long getCreateVid, int inviteType, byte[] sdkBuff, int inviteOperType, boolean localInterior);

    void onRecvPVMergeAddNotify(byte[] rev, long createVid, int inviteType, byte[] roomsdkbuf, boolean localInterior);

    void onRecvPVMergeAcceptNotify(byte[] sdkBuff);

    void onRecvPVMergeRejectNotify(byte[] sdkBuff);

    void onRecvPVMergeMissCallNotify(long convId, int ts, byte[] extra, byte[] sdkBuff);

    void onRecvPvMergeRoomStatusChangeNotify(long convId);

    void onRecvMeetingControlMsgNotify(byte[] buf);

    void onRecvMeetingControlApplyMsgNotify(byte[] buf);

    void onRecvMeetingAppointChangeMsgNotify(byte[] bt);

    void onAyncGetConvPvActiveRoomInfoCallback(long convId, byte[] buf, String str);
}
