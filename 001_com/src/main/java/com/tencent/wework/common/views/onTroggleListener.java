package com.tencent.wework.common.views;

public interface onTroggleListener {

}
