package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.pb.WwMail;

public interface ISearchMailContactHeatCallback {
    void onResult(int errorcode, WwMail.ContactHeat[] contacts);
}
