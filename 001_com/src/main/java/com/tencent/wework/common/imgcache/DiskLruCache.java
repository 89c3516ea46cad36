package com.tencent.wework.common.imgcache;

public class DiskLruCache {
}
