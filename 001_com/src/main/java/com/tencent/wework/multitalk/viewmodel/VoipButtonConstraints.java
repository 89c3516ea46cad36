/*
 * Reduces the current call to a bit flag and looks up a UI state for it among rules registered
 * with addRule. check ORs together an engine bit chosen by the SDK class, a talk-type bit, a
 * room-type bit and at most one call-state bit. It then tries the whole flag as a key and, failing
 * that, the first rule whose key shares any bit with it. Callers add their rules once, in a
 * constructor, and call check on each refresh.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.util.SparseArray;

import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.controller.base.IVoipCallFragmentFactory;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.model.IVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkByWx;
import com.tencent.wework.multitalk.model.VoipSdkStub;

public class VoipButtonConstraints {

    // 房间类型: 1v1/多方
    public static final int VOIP_ROOM_TYPE_SINGLE = 0x00010000;
    public static final int VOIP_ROOM_TYPE_MULTI = 0x00020000;

    // 综合类型: 语音/语视频
    public static final int VOIP_TALK_TYPE_AUDIO = 0x00100000;
    public static final int VOIP_TALK_TYPE_VIDEO= 0x00200000;

    // 引擎
    public static final int VOIP_ENGINE_TYPE_WX = 0x01000000;
    public static final int VOIP_ENGINE_TYPE_WW = 0x02000000;

    //通话状态
    public static final int VOIP_CALL_OUT = 0x01;
    public static final int VOIP_CALL_IN = 0x02;
    public static final int VOIP_CALL_HOLD = 0x04;
    public static final int VOIP_CALL_SUB_STATE_SHARE = 0x08;
    public static final int VOIP_CALL_END = 0x10;

    //分层控制点,按位存储
    private SparseArray<UIState> rules = new SparseArray<>();

    public enum UIState {
        OK, // 可见, 可交互
        DISABLE, //可见, 不可交互(变灰)
        GONE, //不可见,不可交互
        UNKNOWN// 无匹配规则
    }

    /**
     * Adding a rule for the same caseType again replaces the earlier state. A key may combine
     * bits, such as MULTI with VIDEO, to match that exact combination.
     */
    public void addRule(int caseType, UIState state) {
        rules.put(caseType, state);
    }

    public UIState check(IVoipSdkApi sdkApi) {
        //混合引擎
        int flag = 0x000000;

        if (sdkApi instanceof VoipSdkStub) {
            flag |= VOIP_ENGINE_TYPE_WW;
        } else if (sdkApi instanceof VoipSdkByWx) {
            flag |= VOIP_ENGINE_TYPE_WX;
        }

        //通话类型, 仅1v1语音/视频时为单人房间
        int roomType = 0;
        if (sdkApi.isSingleVoiceType()) {
            flag |= VOIP_TALK_TYPE_AUDIO;
            roomType = VOIP_ROOM_TYPE_SINGLE;
        } else if (sdkApi.isSingleVideoType()) {
            flag |= VOIP_TALK_TYPE_VIDEO;
            roomType = VOIP_ROOM_TYPE_SINGLE;
        }

        //房间类型
        if (sdkApi.isMultiTalkType()) {
            flag |= VOIP_ROOM_TYPE_MULTI;
        } else {
            flag |= roomType;
        }

        //接入/呼出
        int callState = 0;
        IVoipCallFragmentFactory factory = VoipCallActivity.create();
        Class fragmentClass = factory.chooseFragment();
        // Only the first matching state among out, in and share is kept.
        if (factory.isOutCall(fragmentClass)) {
            callState = VOIP_CALL_OUT;
        } else if (factory.isInCall(fragmentClass)) {
            callState = VOIP_CALL_IN;
        } else if (factory.isShareDoc(fragmentClass)) {
            callState = VOIP_CALL_SUB_STATE_SHARE;
        }

        // Hold状态覆盖前面的呼叫状态
        if (sdkApi.rawApi().isHoldOn()) {
            callState = VOIP_CALL_HOLD;
        }

        //通话结束信息, 优先级最高
        if (VoipCallState.containsAnyFlag(sdkApi.getVoipCallState(), 61456)) {
            callState = VOIP_CALL_END;
        }
        flag |= callState;

        // Example: a stub-engine 1v1 video call with no call state gives 0x02000000 | 0x00200000 |
        // 0x00010000 = 0x02210000. No rule in VoipBackgroundViewModel uses that exact key, so the
        // scan below reaches key 0x00200000, which shares the video bit, and returns GONE.
        UIState matchedState = rules.get(flag);
        if (matchedState != null) {
            return matchedState;
        }

        for (int i = 0; i < rules.size(); i++) {
            int caseType = rules.keyAt(i);
            if ((caseType & flag) != 0) {
                return rules.valueAt(i);
            }
        }

        // No rule shares a bit with the flag. Callers that compare only against GONE treat this
        // result as shown.
        return UIState.UNKNOWN;
    }
}
