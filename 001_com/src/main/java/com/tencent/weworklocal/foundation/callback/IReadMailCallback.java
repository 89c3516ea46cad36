package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Mail;

public interface IReadMailCallback {
    void onResult(int retCode, Mail mail);
}
