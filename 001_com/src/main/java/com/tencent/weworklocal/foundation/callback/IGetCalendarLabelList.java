package com.tencent.weworklocal.foundation.callback;

public interface IGetCalendarLabelList {
    void onResult(int errcode, String[] labelName, int[] labelColor);
}
