package com.tencent.wework.multitalk.controller;

/**
 * 音视频组件activity接口
 *
 */
public interface IVoipActivity {
}
