package com.tencent.weworklocal.foundation.observer;

import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.MailFolder;

public interface IMailServiceObserver {
    void onNotifyUpdateFolders(MailFolder[] folders);

    void onNotifySyncStateChanged(int state);

    void onNotifySendMail(Mail mail);

    void onNotifyAddFolders(MailFolder[] folders);

    void onNotifyDeleteFolders(MailFolder[] folders);
}
