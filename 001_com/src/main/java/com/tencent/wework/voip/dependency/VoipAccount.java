/*
 * Account values the voip code reads; the IoC static block installs VoipAccountImpl for this type.
 */
package com.tencent.wework.voip.dependency;

public interface VoipAccount {

    int GetVoipHowlSupr();

    int getAbility();
    long getClientID();
    String getGroupId();
    int getRoomId();

    int getVoipABTestPercent(String nid);

    int isOpusEnabled();
}
