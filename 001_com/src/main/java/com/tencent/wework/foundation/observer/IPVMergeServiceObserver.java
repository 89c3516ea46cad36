package com.tencent.wework.foundation.observer;

public interface IPVMergeServiceObserver {
    void onAyncGetConvPvActiveRoomInfoCallback(long l, byte[] bytes, String s);
    void onRecvMeetingAppointChangeMsgNotify(byte[] bytes);
    void onRecvMeetingControlApplyMsgNotify(byte[] bytes);
    void onRecvMeetingControlMsgNotify(byte[] bytes);
    void onRecvPVMergeAcceptNotify(byte[] bytes);
    void onRecvPVMergeAddNotify(byte[] bytes, long l, int i, byte[] bytes1, boolean b);
    void onRecvPVMergeCreateNotify(byte[] bytes, long l, int i, byte[] bytes1, int i1, boolean b);
    void onRecvPVMergeMissCallNotify(long l, int i, byte[] bytes, byte[] bytes1);
    void onRecvPVMergeRejectNotify(byte[] bytes);
    void onRecvPvMergeRoomStatusChangeNotify(long l);
}
