package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.pb.WwJournal;

public interface IOperateWorkLogJavaCallback {
    void onResult(int errorCode, WwJournal.JournalEntry entry);
}
