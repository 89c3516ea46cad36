package com.tencent.wecall.audio.adapter.impl;

import com.tencent.wecall.audio.adapter.IAdapterAssist;
import com.tencent.wework.audio.adapter.IAudioAdapter;
import com.tencent.wecall.audio.adapter.IRecordAdapter;

/**
 * The built-in adapter, version 1, used when no downloaded one is loaded.
 */
public class AudioAdapter implements IAudioAdapter {
    @Override
    public void setAssist(IAdapterAssist assist) {
        Assistor.setAssist(assist);
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public IRecordAdapter getRecordAdapter() {
        return new RecordAdapter();
    }
}
