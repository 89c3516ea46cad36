/*
 * Operations offered for a multi-talk session: init with a callback and unInit, authorization,
 * entering and leaving, mute, speaker and volume control, blocking a member, listing talkers, and
 * log switches.
 */
package com.tencent.pb.launch;

import java.util.List;

public interface IMultiTalkSdkApi {
    boolean adjustTalkingVolume(boolean z);

    void blockTalking(String str, boolean z);

    boolean enterMultiTalk(String str);

    boolean exitMultiTalk();

    List<String> getTalkingMember();

    boolean init(IMultiTalkCallBack iMultiTalkCallBack, String str);

    boolean reqAuth(String str);

    void setMultiTalkMute(boolean z);

    void setMultiTalkSpeaker(boolean z);

    boolean setOpenLog(boolean z, boolean z2);

    boolean unInit();
}
