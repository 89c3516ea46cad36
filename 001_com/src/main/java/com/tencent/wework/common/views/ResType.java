package com.tencent.wework.common.views;

import com.tencent.android.support.view.R;

class ResType{
    public static final int MASK = 0x00FF << 16; 
    public static final int STRING = ( R.string.app_name& MASK);
    public static final int DRAWABLE = (R.drawable.app_launcher& MASK);
}
