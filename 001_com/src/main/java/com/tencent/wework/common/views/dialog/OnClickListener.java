package com.tencent.wework.common.views.dialog;

public interface OnClickListener {

}
