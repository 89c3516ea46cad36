/*
 * Callback passed to checkInvite on IMultiTalkSdkApi; it receives either a failure code or the
 * TalkRoom the check resolved to.
 */
package com.tencent.pb.multitalk.sdk;

import com.tencent.wecall.talkroom.model.TalkRoom;

public interface IMultiTalkCheckInviteCallBack {
    
    /**
     * Positive code defined here rather than in IMultiTalkErrorCodeDefine, whose codes are all
     * negative.
     */
    public static final int ERR_IS_NOT_CURRENT_ROOM = 12340001;
    
    public void onCheckInviteFail(int errCode);
    
    public void onCheckInviteResult(TalkRoom talkRoom);
    
    
}
