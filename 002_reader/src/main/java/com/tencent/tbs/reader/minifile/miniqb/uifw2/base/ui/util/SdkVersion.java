package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.util;

import android.os.Build;

public class SdkVersion {

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
