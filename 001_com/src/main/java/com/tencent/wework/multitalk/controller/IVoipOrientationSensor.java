package com.tencent.wework.multitalk.controller;

/**
 * 根据手机方向设置activity横竖屏的处理类
 *
 */
public interface IVoipOrientationSensor {

}
