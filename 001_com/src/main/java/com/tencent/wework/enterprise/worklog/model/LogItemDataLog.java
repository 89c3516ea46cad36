/*
 * Row data for one journal entry, holding the entry and an optional display text that starts as
 * null.
 */
package com.tencent.wework.enterprise.worklog.model;

import com.tencent.weworklocal.foundation.model.pb.WwJournal;

/**
 * item 对象
 */
public class LogItemDataLog extends LogItemData {
    // 日志实体
    public WwJournal.JournalEntry journalEntry;

    public CharSequence displayText = null;

    public LogItemDataLog(WwJournal.JournalEntry je) {
        super(TYPE_LOG);
        journalEntry = je;
    }
}
