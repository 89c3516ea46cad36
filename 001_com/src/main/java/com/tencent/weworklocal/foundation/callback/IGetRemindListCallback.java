package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Remind;

public interface IGetRemindListCallback {
    void onResult(int status, Remind[] lists);
}
