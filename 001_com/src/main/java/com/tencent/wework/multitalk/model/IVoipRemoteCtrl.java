package com.tencent.wework.multitalk.model;

import android.graphics.RectF;
import android.view.MotionEvent;

//远程控制相关接口
public interface IVoipRemoteCtrl {
    /**
     * 开启远程控制
     */
    void enableRemoteCtrl();

    /**
     * 停止远程控制
     */
    void disableRemoteCtrl();

    /**
     * 获取远程控制人的memberid
     *
     * @return
     */
    int getRemoteCtrlMemberId();

    /**
     * 发送远程控制的触摸事件
     *
     * @param event
     * @param rect
     */
    void sendRemoteTouchEvent(MotionEvent event, RectF rect);

}
