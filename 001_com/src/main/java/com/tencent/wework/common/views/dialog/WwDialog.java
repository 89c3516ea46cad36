package com.tencent.wework.common.views.dialog;

public class WwDialog {
}
