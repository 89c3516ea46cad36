/*
 * Toggle button for one's own camera in a call, hidden by constraint rules for the WX engine,
 * single rooms, incoming calls and held calls. A click first counts a camera-on statistic when the
 * camera reads as off. It then hands toggling to the base class and finally asks
 * VoipLayoutViewModel to show the float permission dialog with the stored activity. The reported
 * on state is forced to off whenever VoipLayoutViewModel.canOpenVideo is false.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.app.Activity;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.IVoipSdkApi;

public class VoipCameraViewModel extends VoipSwitchViewModel {
    private final VoipButtonConstraints constraints;
    private final Activity mContext;

    // 点击该Button可以打开/关闭自己的摄像头
    public VoipCameraViewModel(Activity context, IVoipSdkApi sdkApi) {
        super(context, sdkApi, R.drawable.voip_camera_icon, R.string.voip_button_camera, R.string.voip_button_camera);
        this.mContext = context;
        constraints = new VoipButtonConstraints();
        constraints.addRule(VoipButtonConstraints.VOIP_ENGINE_TYPE_WX, VoipButtonConstraints.UIState.GONE);
        constraints.addRule(VoipButtonConstraints.VOIP_ROOM_TYPE_SINGLE, VoipButtonConstraints.UIState.GONE);
        constraints.addRule(VoipButtonConstraints.VOIP_CALL_IN, VoipButtonConstraints.UIState.GONE);
        constraints.addRule(VoipButtonConstraints.VOIP_CALL_HOLD, VoipButtonConstraints.UIState.GONE);
    }

    // 用户点击事件
    @Override
    public void onClick(View v) {
        // The state is read before the base class handles the click, so the count uses the state
        // the user saw when clicking.
        if (isSwitchOn() == false) {
            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.CAMERA_ON_CLICK, 1);
        }
        super.onClick(v);
        // The dialog is requested on every click, whichever way the switch went.
        VoipLayoutViewModel.showFloatPermissionDialog(this.mContext);
    }

    // UI收到用户点击后需要将消息转发给SDK
    @Override
    protected void onSwitch(boolean on) {
        // The SDK setter receives the negation of on.
        mSdkApi.setMultiTalkVedio(!on);
    }

    // 摄像头是否处于打开状态
    @Override
    protected boolean isSwitchOn() {
        // When video cannot be opened the button always reads as off, whatever the SDK reports for
        // the camera.
        if (VoipLayoutViewModel.canOpenVideo()) {
            return mSdkApi.isCameraOn();
        } else {
            return false;
        }
    }

    /*
     * 定义该ViewModel需要接收的事件
     */
    @Override
    protected boolean accept(VoipEvent event) {
        return VoipEvent.ACTION_LOCAL_VIDEO_SWITCH == event || VoipEvent.STATE_MEMBER_CHANGE == event;
    }

    // 根据constraints规则的约束来设置是否显示
    @Override
    protected int getVisibility() {
        VoipButtonConstraints.UIState state = constraints.check(mSdkApi);
        // Any state from the constraints other than GONE maps to VISIBLE.
        return (state == VoipButtonConstraints.UIState.GONE) ? View.GONE : View.VISIBLE;
    }
}
