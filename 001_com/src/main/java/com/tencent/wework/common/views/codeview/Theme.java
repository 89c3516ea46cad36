package com.tencent.wework.common.views.codeview;

public class Theme {
}
