package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.MailFolder;

public interface IGetMailFolderListCallback {
    void onResult(int errorCode, MailFolder[] folders);
}
