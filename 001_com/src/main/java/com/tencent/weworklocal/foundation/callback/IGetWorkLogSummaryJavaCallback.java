package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.pb.WwJournal;

import java.util.List;

public interface IGetWorkLogSummaryJavaCallback {
    void onResult(int errorCode, List<WwJournal.JournalSummary> list);
}
