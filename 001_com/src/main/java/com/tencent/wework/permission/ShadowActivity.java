package com.tencent.wework.permission;

public class ShadowActivity {
}
