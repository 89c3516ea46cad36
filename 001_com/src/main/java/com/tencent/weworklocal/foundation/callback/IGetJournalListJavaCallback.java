package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.pb.WwJournal;

public interface IGetJournalListJavaCallback {
    void onResult(int errorCode, boolean isCache, WwJournal.GetJournalListResp resp);
}
