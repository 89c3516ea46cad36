package com.tencent.wework.common.controller.imageloader.glide.cache;

public class CacheFolder {
}
