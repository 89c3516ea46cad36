package com.tencent.wecall.audio.adapter;

/**
 * Where the audio adapter keeps the record settings it found to work.
 */
public interface IConfigAccessor {
    int getInt(String key);

    boolean getBoolean(String key, boolean defaultValue);

    void setInt(String key, int value);

    void setBoolean(String key, boolean value);
}
