package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.pb.WwJournal;

import java.util.List;

public interface IGetWorkLogListJavaCallback {
    void onResult(int errorcode, List<WwJournal.JournalEntry> list);
}
