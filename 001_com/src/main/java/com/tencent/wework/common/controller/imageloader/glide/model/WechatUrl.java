package com.tencent.wework.common.controller.imageloader.glide.model;

public class WechatUrl {
}
