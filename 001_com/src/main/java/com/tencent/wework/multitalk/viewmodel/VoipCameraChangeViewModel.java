/*
 * Camera-switch button model. Its visibility comes from VoipButtonConstraints rules for
 * multi-person rooms, audio talk and held calls: a GONE result hides it, anything else shows it. A
 * click forwards ACTION_LOCAL_CAMERA_CHANGE through the SDK's UI event dispatch. It reacts to
 * local video switch and member change events.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.view.View;
import android.widget.TextView;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;

/**
 * 通话中切换摄像头
 */
public class VoipCameraChangeViewModel extends VoipButtonViewModel<TextView> {
    private static final String TAG = "VoipCameraChangeViewModel";
    private final VoipButtonConstraints constraints;

    public VoipCameraChangeViewModel(AbstractVoipSdkApi sdkApi) {
        super(sdkApi);
        constraints = new VoipButtonConstraints();
        constraints.addRule(VoipButtonConstraints.VOIP_ROOM_TYPE_MULTI, VoipButtonConstraints.UIState.GONE);
        constraints.addRule(VoipButtonConstraints.VOIP_TALK_TYPE_AUDIO, VoipButtonConstraints.UIState.GONE);
        constraints.addRule(VoipButtonConstraints.VOIP_CALL_HOLD, VoipButtonConstraints.UIState.GONE);
    }

    /*
     * 定义该ViewModel需要接收的事件
     */
    @Override
    protected boolean accept(VoipEvent event) {
        return VoipEvent.ACTION_LOCAL_VIDEO_SWITCH == event || VoipEvent.STATE_MEMBER_CHANGE == event;
    }

    /**
     * 点击事件监听
     *
     * @param sdkApi 当前通话的SDK接口
     */
    @Override
    protected void onClick(AbstractVoipSdkApi sdkApi) {
        Log.d(TAG, "onClick");
        // The sdkApi argument is not used; dispatch goes through the stored mSdkApi.
        mSdkApi.dispatchUIEvent(VoipEvent.ACTION_LOCAL_CAMERA_CHANGE);
    }

    /**
     * 根据constraints规则的约束来设置是否显示
     *
     * @return VISIBLE, GONE
     */
    @Override
    protected int getVisibility() {
        VoipButtonConstraints.UIState state = constraints.check(mSdkApi);
        // Any state from the constraints other than GONE maps to VISIBLE.
        return (state == VoipButtonConstraints.UIState.GONE) ? View.GONE : View.VISIBLE;
    }
}
