package com.tencent.wework.common.controller.imageloader;

public class ImageSizeType {
}
