package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Mail;

public interface IGetDraftMailCallback {
    void onResult(Mail draft);
}
