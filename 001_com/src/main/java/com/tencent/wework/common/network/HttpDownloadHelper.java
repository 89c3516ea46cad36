package com.tencent.wework.common.network;

public class HttpDownloadHelper {
}
