package com.tencent.wework.common.imgcache;

import android.graphics.drawable.BitmapDrawable;

public interface ICallBackListener {
    void onCallBack(Object tag, int result, BitmapDrawable image);
}
