package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Remind;

public interface IGetRemindByIdCallback {
    void onResult(int errorCode, Remind remind2);
}
