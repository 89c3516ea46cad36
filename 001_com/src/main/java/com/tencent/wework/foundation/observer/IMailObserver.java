package com.tencent.wework.foundation.observer;

import com.tencent.wework.foundation.model.Mail;

/**
 * Native callbacks of one Mail object of the SaaS core; the model registers an internal
 * implementation and re-sends each call to its outer observers by method name.
 */
public interface IMailObserver {
    void onAttachmentDownloadStateChanged(Mail mail, int state);

    void onAttacheDownloadProgressChanged(Mail mail, int progress);

    void onSendMailStateChanged(Mail mail, String oldFolderId, String newFolderId);

    void onSendMailProgressChanged(Mail mail);
}
