package com.tencent.wecall.audio.adapter;

/**
 * An audio adapter: the built-in one, or one downloaded as a jar. It makes the record adapter and
 * is given the app's assist.
 */
public interface IAudioAdapter {
    int getVersion();

    IRecordAdapter getRecordAdapter();

    void setAssist(IAdapterAssist assist);
}
