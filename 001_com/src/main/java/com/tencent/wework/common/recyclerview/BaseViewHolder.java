package com.tencent.wework.common.recyclerview;

public class BaseViewHolder {
}
