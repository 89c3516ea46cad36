/*
 * Default adapter reporting version 1; setAssist installs the assist process-wide in Assistor, and
 * each getRecordAdapter call builds a new RecordAdapter rather than reusing one.
 */
package com.tencent.wework.audio.adapter.impl;

import com.tencent.wecall.audio.adapter.IAdapterAssist;
import com.tencent.wecall.audio.adapter.IRecordAdapter;
import com.tencent.wework.audio.adapter.IAudioAdapter;

public class AudioAdapter implements IAudioAdapter {
    public void setAssist(IAdapterAssist assist) {
        Assistor.setAssist(assist);
    }

    public int getVersion() {
        return 1;
    }

    public IRecordAdapter getRecordAdapter() {
        return new RecordAdapter();
    }
}
