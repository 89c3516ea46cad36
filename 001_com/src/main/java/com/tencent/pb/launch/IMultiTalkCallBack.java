/*
 * Callbacks a multi-talk session reports through: authentication, entering and readiness, error
 * codes, member and talking-member lists, and mute and speaker state changes.
 */
package com.tencent.pb.launch;

import com.tencent.pb.multitalk.sdk.MultiTalkMember;

import java.util.List;

public interface IMultiTalkCallBack {
    void onAuthSucceed();

    void onEnterMultiTalk();

    void onErr(int i);

    void onMemberChange(List<MultiTalkMember> list);

    void onMultiTalkReady();

    void onMuteStateChange(boolean z);

    void onSpeakerStateChange(boolean z);

    void onTalkingMember(List<String> list);
}
