package com.tencent.weworklocal.foundation.observer;

import com.tencent.weworklocal.foundation.model.PstnMessage;

public interface IPstncbMultiServiceObserver {
    void OnCreateRoomSucc();

    void OnAddMemberSucc();

    void OnEnterRoomSucc();

    void OnMemberStateChange(PstnMessage msg);

    void OnInviteRoom(PstnMessage msg);

    void OnTalkingMember(PstnMessage[] members);

    void OnErr(int err, byte[] data);

    void OnUpdatePstnContactInfo(byte[] data);
}
