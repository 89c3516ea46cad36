package com.tencent.wework.multitalk.controller;

import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.multitalk.data.IOnVoipEventLisnter;

/**
 * 音视频组件fragment父组件接口
 *
 */
public interface IVoipCallFragment extends IOnVoipEventLisnter {

    /**
     * fragment/activity可以监听事件的控件
     *
     * @return  fragment/activity
     */
    SuperFragment asFragment();

    /**
     * 是否自定义activity的横竖屏
     *
     * @return  是/否
     */
    boolean isOrientationUser();
}
