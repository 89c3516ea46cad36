package com.tencent.wework.common.controller.imageloader.glide;

public class WwGlide {
}
