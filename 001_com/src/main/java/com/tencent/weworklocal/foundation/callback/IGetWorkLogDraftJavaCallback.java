package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.pb.WwJournal;

public interface IGetWorkLogDraftJavaCallback {
    void onResult(int retCode, WwJournal.JournalEntry entry);
}
