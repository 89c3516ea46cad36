package com.tencent.wework.permission;

public class RxPermissions {
}
