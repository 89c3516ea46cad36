/*
 * Contract an audio adapter fulfils: report its version, hand out a record adapter and accept the
 * assist it calls back into.
 */
package com.tencent.wework.audio.adapter;

import com.tencent.wecall.audio.adapter.IAdapterAssist;
import com.tencent.wecall.audio.adapter.IRecordAdapter;

public interface IAudioAdapter {
    int getVersion();
    IRecordAdapter getRecordAdapter();
    void setAssist(IAdapterAssist assist);
}
