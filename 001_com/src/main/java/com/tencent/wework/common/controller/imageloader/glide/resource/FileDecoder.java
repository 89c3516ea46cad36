package com.tencent.wework.common.controller.imageloader.glide.resource;

public class FileDecoder {
}
