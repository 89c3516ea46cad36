package com.tencent.wework.launch.wxapp.boot;

public class StoragePermissionRequestInterface {
}
