/*
 * Base class for the call fragments. It tints the system status bar in initView and casts the host
 * activity to VoipCallActivity. On STATE_NETWORK_CHANGE it calls the checkNetworkAndWarn hook with
 * true, except in VoipInCallFragment. The hook is empty here, and isOrientationUser always returns
 * false.
 */
package com.tencent.wework.multitalk.controller;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.data.VoipEvent;

public abstract class VoipCallFragment extends SuperFragment implements IVoipCallFragment {

    /**
     * 获取音视频集成activity
     *
     * @return  activity
     */
    public VoipCallActivity getVoipCallActivity() {
        // The cast throws ClassCastException if this fragment is hosted by any other activity
        // type.
        return (VoipCallActivity) super.getActivity();
    }


    @Override
    public void initView() {
        super.initView();
        //系统status bar颜色
        adjustSystemStatusBar(null, WwUtil.getColor(R.color.voip_fragment_status_bar_color), null);
    }

    /**
     * 音视频事件监听处理
     *
     * @param event 事件
     */
    @Override
    public void onVoipEvent(VoipEvent event) {
        // Other events are ignored here. Subclasses call super first and then handle their own
        // events.
        if (VoipEvent.STATE_NETWORK_CHANGE == event) {
            if (this instanceof VoipInCallFragment) {
                //来电界面不检测网络
            } else {
                checkNetworkAndWarn(true);
            }
        }
    }

    /**
     * 子类需要实现的，用来检测网络所需要的变量
     */
    protected void checkNetworkAndWarn(boolean flag) {

    }

    @Override
    public SuperFragment asFragment() {
        return this;
    }

    @Override
    public boolean isOrientationUser() {
        return false;
    }
}
