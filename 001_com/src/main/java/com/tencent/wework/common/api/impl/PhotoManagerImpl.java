package com.tencent.wework.common.api.impl;

import android.app.Activity;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.api.media.PhotoManager;
import com.tencent.wework.common.controller.CommonImagePagerActivity;

public class PhotoManagerImpl implements PhotoManager {
    @Override
    public boolean previewImage(Activity activity, String[] strArr, String str) {
        int i = 0;
        if (str != null) {
            int i2 = 0;
            while (true) {
                if (i2 >= strArr.length) {
                    break;
                } else if (TextUtil.equalsString(strArr[i2], str)) {
                    i = i2;
                    break;
                } else {
                    i2++;
                }
            }
        }
        return previewImage(activity, strArr, i);
    }

    @Override
    public boolean previewImage(Activity activity, String[] strArr, int i) {
        // Always returns true; it does not check whether the viewer actually started.
        CommonImagePagerActivity.startCommonImagePagerActivity(activity, 0, strArr, i, false, null, false);
        return true;
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
