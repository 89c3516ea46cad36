package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.pb.WwRemind;

public interface IGetAlertItemsCallback {
    void onResult(int errorCode, WwRemind.Alert[] alerts, boolean hasMoreData);
}
