package com.tencent.wework.common.views;

public class CommonItemView {
}
