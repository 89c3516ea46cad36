/*
 * Last-resort checker returned by the factory when no other checker can be built. It logs the
 * failure it is given and always answers false.
 */
package com.tencent.wework.compat.screen.notch;

import android.content.Context;

import com.tencent.wework.common.utils.Log;

class ScreenNotchImplFailSafe implements ScreenNotchAdapter {
    ScreenNotchImplFailSafe(Throwable t) {
        Log.e("assert no need fail-safe handle, but happens and why?", t);
    }
    @Override
    public boolean hasNotch(Context context) {
        return false;
    }
}
