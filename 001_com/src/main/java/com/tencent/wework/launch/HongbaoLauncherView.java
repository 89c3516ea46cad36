package com.tencent.wework.launch;

public class HongbaoLauncherView {
}
