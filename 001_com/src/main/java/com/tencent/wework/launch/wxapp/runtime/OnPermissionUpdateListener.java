package com.tencent.wework.launch.wxapp.runtime;

public interface OnPermissionUpdateListener {

}
