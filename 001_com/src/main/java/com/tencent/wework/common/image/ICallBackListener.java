/*
 * Callback receiving a loaded BitmapDrawable with its url object and type.
 */
package com.tencent.wework.common.image;

import android.graphics.drawable.BitmapDrawable;

public interface ICallBackListener {
    public void onCallBack( Object imgUrl, int type, BitmapDrawable bitmap );
}
