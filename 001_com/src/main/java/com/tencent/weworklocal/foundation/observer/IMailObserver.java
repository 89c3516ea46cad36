package com.tencent.weworklocal.foundation.observer;

import com.tencent.weworklocal.foundation.model.Mail;

public interface IMailObserver {
    void onSendMailStateChanged(Mail mail, String errCode, String errIndex);

    void onSendMailProgressChanged(Mail mail);

    void onAttacheDownloadProgressChanged(Mail mail, int attachIndex);

    void onAttachmentDownloadStateChanged(Mail mail, int attachIndex);
}
