package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Mail;

public interface IGetMailListCallback {
    void onResult(int errCode, Mail[] mails);
}
