package com.tencent.wework.common.views.floatwindow;

public class PointPos {
}
